/*
 * Read-only favourite product: ids, names, two prices, image URL, collect count, teacher list and
 * a free-listen URL. Only getters exist, so values come from deserialization, and any key left
 * unfilled stays at its Java default: 0 for ints, 0f for floats, null for strings and teachers.
 */
package com.ixleria.android.pad.bean;

import java.util.ArrayList;

/**
 * 收藏的产品
 */
public class Fav {

	private int productId;
	private int versionId;
	private int categoryId;
	private String categoryName;
	private String productName;
	private float price;
	private float purchasePrice;
	private String productImgUrl;
	private int collectCount;
	private ArrayList<Teacher> teachers;
	private String freeListenURL;

	public int getProductId() {
		return productId;
	}

	public int getVersionId() {
		return versionId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getProductName() {
		return productName;
	}

	public float getPrice() {
		return price;
	}

	public float getPurchasePrice() {
		return purchasePrice;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public ArrayList<Teacher> getTeachers() {
		return teachers;
	}

	public String getFreeListenURL() {
		return freeListenURL;
	}
}
