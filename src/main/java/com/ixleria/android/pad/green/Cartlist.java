/*
 * greenDAO entity for one CARTLIST row; every field is a nullable reference, and id stays null
 * until an insert has SQLite assign it, after which CartlistDao writes it back.
 */
package com.ixleria.android.pad.green;

/**
 * Entity mapped to table CARTLIST.
 */
public class Cartlist {

    /**
     * A non-null id is inserted as given instead of being assigned.
     */
    private Long id;
    private Long product_id;
    private String user_id;
    private String content_product;

    public Cartlist() {
    }

    public Cartlist(Long id) {
        this.id = id;
    }

    /**
     * Full constructor in column order, as CartlistDao.readEntity calls it.
     */
    public Cartlist(Long id, Long product_id, String user_id, String content_product) {
        this.id = id;
        this.product_id = product_id;
        this.user_id = user_id;
        this.content_product = content_product;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Long product_id) {
        this.product_id = product_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent_product() {
        return content_product;
    }

    public void setContent_product(String content_product) {
        this.content_product = content_product;
    }

}
