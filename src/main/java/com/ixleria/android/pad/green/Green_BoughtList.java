/*
 * Entity pairing a user id string with one text value of bought-list content. Green_BoughtListDao
 * stores user_id as the USER_ID primary key and boughtList_content as BOUGHT_LIST_CONTENT, and
 * reads NULL columns back as null fields.
 */
package com.ixleria.android.pad.green;

/**
 * 用户已购课程列表
 */
public class Green_BoughtList {

    private String user_id;
    private String boughtList_content;

    public Green_BoughtList() {
    }

    public Green_BoughtList(String user_id) {
        this.user_id = user_id;
    }

    public Green_BoughtList(String user_id, String boughtList_content) {
        this.user_id = user_id;
        this.boughtList_content = boughtList_content;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBoughtList_content() {
        return boughtList_content;
    }

    public void setBoughtList_content(String boughtList_content) {
        this.boughtList_content = boughtList_content;
    }

}
