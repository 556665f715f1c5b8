/*
 * Ordered key-value store for building JSON requests. The list keeps key order and the map keeps
 * values; adding an existing key moves it to the end with the new value.
 */
package com.torvetra.settings.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonParameters {

	private List<String> list = null;
	
	private Map<String, Object> map = null;
	
	public JsonParameters(){
		list = new ArrayList<String>();
		map = new HashMap<String, Object>();
	}
	
	public void add(String key, Object value){
		// contains and remove scan the list, so each add takes time linear in the number of keys.
		if(list.contains(key)){
			list.remove(key);
		}
		
		list.add(key);
		map.put(key, value);
	}
	
	public String getKey(int id){
		return list.get(id);
	}
	
	public Object getValue(String key){
		return map.get(key);
	}
	
	public int size(){
		return list.size();
	}
	
	/**
	 * ProtocolUtil's packet builders throw IllegalArgumentException when this returns false.
	 */
	public boolean validate(){
		return list.size() == map.size();
	}
	
	public void clear(){
		list.clear();
		map.clear();
	}
}
