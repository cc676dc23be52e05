/*
 * Data holder that pairs a ProductResult with a list of ProductNew children; ProductListResponse
 * carries it as its obj member.
 */
package com.ixleria.android.pad.bean;

import java.util.ArrayList;

public class ProductList {
    
    private ProductResult result;
    private ArrayList<ProductNew> productChild;
    public ArrayList<ProductNew> getProductChild() {
        return productChild;
    }
    public void setProductChild(ArrayList<ProductNew> productChild) {
        this.productChild = productChild;
    }
    public ProductResult getResult() {
        return result;
    }
    public void setResult(ProductResult result) {
        this.result = result;
    }

    
}
