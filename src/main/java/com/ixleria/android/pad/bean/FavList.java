/*
 * Gson target for a favourites payload, holding a map from integer keys to lists of Fav and a map
 * from integer keys to strings. The static parser pulls the "obj" string out of a JSON envelope,
 * lets Gson fill a FavList from it, and returns only the list under key 0.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavList {
   
   private Map<Integer, List<Fav>> productMap;
    
   private Map<Integer, String> userCollectList;
    
public Map<Integer, String> getUserCollectList() {
	return userCollectList;
}

public void setUserCollectList(Map<Integer, String> userCollectList) {
	this.userCollectList = userCollectList;
}

public Map<Integer, List<Fav>> getProductMap() {
	return productMap;
}

public void setProductMap(Map<Integer, List<Fav>> productMap) {
	this.productMap = productMap;
}

public static List<Fav> fromJsonToListByObj(String json) {		
	
		 List<Fav> list = null;  
		 
		 // A malformed envelope or a missing "obj" key raises JSONException, which is printed and
		 // leaves the result null.
		 try {  
			 JSONObject jsonObject = new JSONObject(json);  
			 Gson gson = new Gson();  
		     FavList tempList = gson.fromJson(jsonObject.getString("obj"), FavList.class);  
		     Map<Integer,List<Fav>> maps=tempList.getProductMap();
		     // Only key 0 is read; a map without that key yields null.
		     list = maps.get(0);   
			  
			} catch (JSONException e) {  
              e.printStackTrace();  
              
			}  
		return list;  
		
}

}
