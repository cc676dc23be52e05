/*
 * Plain entity for one row of the CATGORY_LIST table. It holds a nullable Long that its DAO uses
 * as the primary key and a text content column. Its constructors, getters and setters are what the
 * DAO uses when reading and writing rows.
 */
package com.ixleria.android.pad.green;

/**
 * Entity mapped to table CATGORY_LIST.
 */
public class CatgoryList {

    /**
     * May be null before insert; after an insert the DAO writes the SQLite row id here.
     */
    private Long category_id;
    private String category_content;

    public CatgoryList() {
    }

    public CatgoryList(Long category_id) {
        this.category_id = category_id;
    }

    public CatgoryList(Long category_id, String category_content) {
        this.category_id = category_id;
        this.category_content = category_content;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_content() {
        return category_content;
    }

    public void setCategory_content(String category_content) {
        this.category_content = category_content;
    }

}
