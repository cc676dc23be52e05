/*
 * Serializable category node that Gson fills from JSON, where each category may hold child
 * categories of the same type, forming a tree. The static parser takes an envelope whose "obj"
 * member is the category array and returns the top-level list.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品类别bean
 * 
 */
public class ProductCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String categoryName;
	/**
	 * Gson leaves this null when a category's JSON has no children member, so a leaf may hold null
	 * rather than an empty list.
	 */
	private ArrayList<ProductCategory> children;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public ArrayList<ProductCategory> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<ProductCategory> children) {
		this.children = children;
	}
	
	/**
	 * 从json转换成需要的对象
	 */
	public static ArrayList<ProductCategory> fromJsonToObj(String json) {		
		
		ArrayList<ProductCategory> list = null;    
		try {   
			JSONObject jsonObject = new JSONObject(json);  
			Gson gson = new Gson();     
			// Only JSONException is caught; it is printed and the method returns null.
			list = gson.fromJson(jsonObject.getString("obj"), new TypeToken<ArrayList<ProductCategory>>(){}.getType()); 
			
		} catch (JSONException e) {  
			e.printStackTrace();  
		}  
		return list;
	}

}
