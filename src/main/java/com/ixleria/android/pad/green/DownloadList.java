/*
 * Plain data holder for one download record, carrying its key, content and product identifiers,
 * type and status codes, a user id, a root path and product display fields. DaoSession builds a
 * DownloadListDao for it and registers it under this class.
 */
package com.ixleria.android.pad.green;

/**
 * 用户下载列表
 */
public class DownloadList {

    /**
     * The key is a boxed Long, so a record can exist without an id. Every other numeric field is
     * primitive and reads as 0 until it is set.
     */
    private Long id;
    private long cu_id;
    private int download_type;
    private int download_status;
    private String user_id;
    private long service_id;
    private long account_id;
    private String download_root;
    private long product_id;
    private String product_img;
    private String product_name;

    /**
     * Leaves every field at its default: null for id and the strings, 0 for the numbers.
     */
    public DownloadList() {
    }

    /**
     * Sets only the key; the remaining fields keep their defaults, as in the no-argument
     * constructor.
     */
    public DownloadList(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order exactly. Adjacent arguments of the same type, such as
     * download_type and download_status or service_id and account_id, still compile if swapped, so
     * callers must keep the order.
     */
    public DownloadList(Long id, long cu_id, int download_type, int download_status, String user_id, long service_id, long account_id, String download_root, long product_id, String product_img, String product_name) {
        this.id = id;
        this.cu_id = cu_id;
        this.download_type = download_type;
        this.download_status = download_status;
        this.user_id = user_id;
        this.service_id = service_id;
        this.account_id = account_id;
        this.download_root = download_root;
        this.product_id = product_id;
        this.product_img = product_img;
        this.product_name = product_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCu_id() {
        return cu_id;
    }

    public void setCu_id(long cu_id) {
        this.cu_id = cu_id;
    }

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getService_id() {
        return service_id;
    }

    public void setService_id(long service_id) {
        this.service_id = service_id;
    }

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public String getDownload_root() {
        return download_root;
    }

    public void setDownload_root(String download_root) {
        this.download_root = download_root;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public String getProduct_img() {
        return product_img;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

}
