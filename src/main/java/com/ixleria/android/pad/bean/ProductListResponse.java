/*
 * Extends BeanResponse with a typed obj member that holds a ProductList.
 */
package com.ixleria.android.pad.bean;

/**
 * 产品列表类
 *
 */
public class ProductListResponse extends BeanResponse {
    private ProductList obj;

    public ProductList getObj() {
        return obj;
    }

    public void setObj(ProductList obj) {
        this.obj = obj;
    }

}
