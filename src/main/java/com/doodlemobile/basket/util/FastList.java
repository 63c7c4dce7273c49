/*
 * Fixed-capacity singly linked list stored in parallel arrays; push adds at the head, and freed
 * slots are chained through recycle for reuse. To iterate, start at first() and advance with
 * next(i) until -1, or use the index that release returns after a removal.
 */
package com.doodlemobile.basket.util;

public class FastList<Type> {
	protected Object[] list;
	protected int[] next;
	
	public static final int DEFAULT_FASTLIST_SIZE = 256;
	
	int recycle = -1;
	int first = -1;
	int top = 0;
	int count = 0;
	
	
	public FastList(int maxObjs) {
		list = new Object[maxObjs];
		next = new int[maxObjs];
		
	}
	
	public FastList()
	{
		this(DEFAULT_FASTLIST_SIZE);
	}
	
	public int getCount() {
		return count;
	}
	
	public void clear()
	{
		int cur = first;
		while(cur != -1)
		{
			list[cur] = null;
			cur = next[cur];
		}
		first = -1;
		recycle = -1;
		top = 0;
		count = 0;
	}
	
	public void push(Type obj) {
		int index;
		if (recycle >= 0) {
			index = recycle;
			recycle = next[recycle];
		} else {
			// If no recycled slot exists and top equals the capacity, this index runs past the
			// arrays and the store below throws.
			index = top++;
		}
		list[index] = obj;
		next[index] = first;
		first = index;
		count++;
	}
	
	public int first()
	{
		return first;
	}
	
	public int next(int index)
	{
		return next[index];
	}
	
	/**
	 * Removes the node after prev, or the head when prev is negative, and returns the index that
	 * follows it so a loop can go on.
	 */
	public int release(int prev)
	{
		int index = prev < 0 ? first : next[prev];
		int nx   = next[index];
		
		if (prev < 0)
			first = nx;
		else
			next[prev] = nx;
		
		list[index] = null;
		next[index] = recycle;
		recycle = index;
		count--;
		return nx;
	}
	
	@SuppressWarnings("unchecked")
	public Type get(int index)
	{
		return (Type) list[index];
	}
	
}
