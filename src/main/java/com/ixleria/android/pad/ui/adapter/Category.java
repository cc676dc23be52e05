/*
 * Pairs each account category with a string resource id for its label and a key string, and finds
 * a category by its key. The constants form two groups of five, one for the enabled keys and one
 * for the overdue keys.
 */
package com.ixleria.android.pad.ui.adapter;

import com.ixleria.android.pad.R;

enum Category {
    PERIODACCOUNTSENABLEDS(R.string.periodAccountsEnableds, "periodAccountsEnabled"),
    AJKFACCOUNTSENABLEDS(R.string.ajkfAccountsEnableds, "ajkfAccountsEnabled"),
    DONGBIKAACCOUNTSENABLEDS(R.string.dongbikaAccountsEnableds, "dongbikaAccountsEnabled"),
    ZHIBOACCOUNTSENABLEDS(R.string.zhiboAccountsEnableds, "zhiboAccountsEnabled"),
    YIDONGACCOUNTSENABLEDS(R.string.yidongAccountsEnableds, "yidongAccountsEnabled"),

    PERIODACCOUNTSOVERDUES(R.string.periodAccountsOverdues, "periodAccountsOverdue"),
    AJKFACCOUNTSOVERDUES(R.string.ajkfAccountsOverdues, "ajkfAccountsOverdue"),
    DONGBIKAACCOUNTSOVERDUES(R.string.dongbikaAccountsOverdues, "dongbikaAccountsOverdue"),
    ZHIBOACCOUNTSOVERDUES(R.string.zhiboAccountsOverdues, "zhiboAccountsOverdue"),
    YIDONGACCOUNTSOVERDUES(R.string.yidongAccountsOverdues, "yidongAccountsOverdue"),;

    private int resId;
    private String key;

    Category(int resId, String key) {
        this.resId = resId;
        this.key = key;
    }

    public int getResId() {
        return resId;
    }

    public String getKey() {
        return key;
    }

    /**
     * Scans all constants in order, comparing keys with equals. An unknown key, or null, returns
     * null, so callers must check the result. For example, "zhiboAccountsOverdue" returns
     * ZHIBOACCOUNTSOVERDUES.
     */
    public static Category valuesOf(String key) {
        for (Category temp : Category.values()) {
            if (temp.getKey().equals(key)) return temp;
        }
        return null;
    }
}
