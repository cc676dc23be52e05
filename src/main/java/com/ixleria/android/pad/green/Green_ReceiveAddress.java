/*
 * Plain data holder for one delivery address row, with fields, getters and setters only and no DAO
 * links of its own; Green_ReceiveAddressDao builds instances from cursor rows and binds their
 * fields into statements. Every field is boxed, so null stands for a missing column value.
 */
package com.ixleria.android.pad.green;

/**
 * Entity mapped to table "GREEN__RECEIVE_ADDRESS".
 */
public class Green_ReceiveAddress {

    /**
     * The key; null before insert, and the DAO writes the new row id into it after an insert.
     */
    private Long receive_id;
    private Long user_id;
    private String receive_name;
    private String receive_phone;
    private String receive_province;
    private String receive_city;
    private String receive_region;
    private String receive_address;
    private String zip_code;
    /**
     * Boxed Boolean with three states: true, false, or null when the column is NULL.
     */
    private Boolean _default;

    public Green_ReceiveAddress() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public Green_ReceiveAddress(Long receive_id) {
        this.receive_id = receive_id;
    }

    /**
     * Parameter order matches the column order 0 to 9 that Green_ReceiveAddressDao.readEntity
     * passes values in, so reordering parameters here requires the same change there.
     */
    public Green_ReceiveAddress(Long receive_id, Long user_id, String receive_name, String receive_phone, String receive_province, String receive_city, String receive_region, String receive_address, String zip_code, Boolean _default) {
        this.receive_id = receive_id;
        this.user_id = user_id;
        this.receive_name = receive_name;
        this.receive_phone = receive_phone;
        this.receive_province = receive_province;
        this.receive_city = receive_city;
        this.receive_region = receive_region;
        this.receive_address = receive_address;
        this.zip_code = zip_code;
        this._default = _default;
    }

    public Long getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(Long receive_id) {
        this.receive_id = receive_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getReceive_phone() {
        return receive_phone;
    }

    public void setReceive_phone(String receive_phone) {
        this.receive_phone = receive_phone;
    }

    public String getReceive_province() {
        return receive_province;
    }

    public void setReceive_province(String receive_province) {
        this.receive_province = receive_province;
    }

    public String getReceive_city() {
        return receive_city;
    }

    public void setReceive_city(String receive_city) {
        this.receive_city = receive_city;
    }

    public String getReceive_region() {
        return receive_region;
    }

    public void setReceive_region(String receive_region) {
        this.receive_region = receive_region;
    }

    public String getReceive_address() {
        return receive_address;
    }

    public void setReceive_address(String receive_address) {
        this.receive_address = receive_address;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public Boolean get_default() {
        return _default;
    }

    public void set_default(Boolean _default) {
        this._default = _default;
    }

}
