/*
 * fromJson maps the given text directly, not an "obj" wrapper, so callers pass the inner result
 * object; totalPages stays text.
 */
package com.ixleria.android.pad.bean;

import com.google.gson.Gson;

/**
 * 搜索结果的数量和页数（"obj"中的"result"）
 */
public class SearchResult {

	private int count;
	private String totalPages;

	public static SearchResult fromJson(String json) {
		return new Gson().fromJson(json, SearchResult.class);
	}

	public int getCount() {
		return count;
	}

	public String getTotalPages() {
		return totalPages;
	}
}
