/*
 * Wraps a server reply as a JSON object with the three keys msg, code and data, built either from
 * raw response bytes or from an already parsed JSONObject. Each accessor casts the stored value
 * and, on any exception, prints the stack trace and returns a default (0 for the code, null
 * otherwise) instead of throwing; toBytes serializes the map back to bytes.
 */
package com.doodlemobile.gamecenter.api;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Response extends JSONObject{
	
	public final static String MSG = "msg";
	public final static String DATA = "data";
	public final static String CODE = "code";
	
	public Response(byte[] b){
		try{
			// Bytes are decoded with the platform default charset; unparseable input or a
			// non-object leaves this map empty, and a cast failure partway leaves only the keys
			// copied before it.
			JSONObject response = (JSONObject)JSONValue.parse((new String(b)));
			
			this.put(MSG, (String)response.get(MSG));
			this.put(CODE, (Long)response.get(CODE));
			this.put(DATA, response.get(DATA));
		}catch(Exception e){
			e.printStackTrace();
		}
		return;
	}
	
	public Response(JSONObject response) {
		try{
			this.put(MSG, (String)response.get(MSG));
			this.put(CODE, (Long)response.get(CODE));
			this.put(DATA, response.get(DATA));
		}catch(Exception e){
			e.printStackTrace();
		}
		return;
	}
	

	public void setCode(int code){
		try{
			this.put(CODE, (long) code);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public long getCode(){
		// Stays 0 when the code is absent or is not a Long.
		long ret = 0;
		try{
			ret = (Long)this.get(CODE);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public void setMsg(String msg){
		try{
			this.put(MSG, msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String getMsg(){
		String ret = null;
		try{
			ret = (String)this.get(MSG);	
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public void setData(JSONObject data){
		try{
			this.put(DATA, data);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public JSONObject getData(){
		JSONObject ret = null;
		try{
			ret = (JSONObject)this.get(DATA);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public Object getData(String name){
		Object ret = null;
		try{
			JSONObject data = this.getData();
			ret = data.get(name);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public String getDataAsString(String name){
		String ret = null;
		try{
			JSONObject data = this.getData();
			ret = (String)data.get(name);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public byte[] toBytes(){
		return this.toString().getBytes();
	}
	
}
