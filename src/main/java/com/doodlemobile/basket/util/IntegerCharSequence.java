package com.doodlemobile.basket.util;

/**
 * To collect digits of a number into char array
 * and provides CharSequence interface to
 * merge a CharSequence prefix and the digits
 * This class is used in provide classes which
 * operates work on Strings
 * This class is desinged as a micro-container, helps
 * to reduce heap garbage and object-creation time
 * while the functions provided is very limited
 *
 */
public class IntegerCharSequence implements CharSequence
{
    protected char[] chars;
    protected String prefix;
    protected long value = -1;
    protected int basep = 0;
    protected int maxsize;
    protected boolean fillZero;
    
    public IntegerCharSequence(String prefix, int maxsize,
            boolean fillZero)
    {
        super();
        this.prefix = prefix;
        chars = new char[maxsize];
        this.maxsize = maxsize;
        this.fillZero = fillZero;
        setValue(0);
    }
    
    public IntegerCharSequence setValue(long value) 
    {
        if(value == this.value) return this;
        this.value = value;
        boolean positive = true;
        if(value < 0) 
        {
            positive = false;
            value = -value;
        }
        for(int i = 0; i < maxsize; i++)
        {
            chars[maxsize - 1 - i] = (char)('0' + value % 10);
            value /= 10;
            if(value == 0 && !fillZero) {
                basep = maxsize - 1 - i;
                break;
            }
        }
        
        if(!positive) 
        {
            if(basep > 0) basep--;
            chars[basep] = '-';
        }
        return this;
    }

    @Override
    public char charAt(int index) {
        return index < prefix.length() ? prefix.charAt(index)
                : chars[index - prefix.length() + basep];
    }

    @Override
    public int length() {
        return prefix.length() + maxsize - basep;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        throw new UnsupportedOperationException();
    }
    
    public int getValue()
    {
    	return (int)value;
    }
    
    public long getLongValue()
    {
    	return value;
    }

}
