/*
 * A category tree node: subsetList nests children of the same type, so Java serialization of one
 * node writes its whole subtree. With only getters, fields are filled solely by deserialization.
 */
package com.ixleria.android.pad.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 产品分类（树），subsetList为子分类
 */
public class AllProductCategory implements Serializable {

	private String id;
	private String name;
	private String fullPath;
	private boolean parent;
	private boolean selected;
	private ArrayList<AllProductCategory> subsetList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFullPath() {
		return fullPath;
	}

	public boolean isParent() {
		return parent;
	}

	public boolean isSelected() {
		return selected;
	}

	public ArrayList<AllProductCategory> getSubsetList() {
		return subsetList;
	}
}
