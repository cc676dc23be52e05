package com.ixleria.android.pad.ui.allcourse;

import com.ixleria.android.pad.bean.AllProductCategory;
import com.ixleria.android.pad.bean.ProductCategory;

public interface OnCategoryItemClickListener {

    /**
     * Called for a ProductCategory selection; onAllCategoryClick handles the AllProductCategory
     * form.
     */
    void onClick(ProductCategory category);

    void onAllCategoryClick(AllProductCategory category);
}
