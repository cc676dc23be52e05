/*
 * Holds one GREEN__COURSE_SERVICE record as a plain bean whose fields are all boxed, so any field
 * may be null, matching the table's nullable columns. Green_CourseServiceDao binds these objects
 * into rows and builds them back from cursors.
 */
package com.ixleria.android.pad.green;

public class Green_CourseService {

    private String url;
    //表示service的Id
    private Long id;
    private Long lastUnitId;
    private Boolean needSelect;
    private Long productId;
    private Long account_id;
    private Long lastCourseId;
    /**
     * A Long here, unlike the String onlineProgress of Green_Course, and stored in an INTEGER
     * column.
     */
    private Long onlineProgress;

    public Green_CourseService() {
    }

    /**
     * Sets only id and leaves every other field null.
     */
    public Green_CourseService(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order, with url first and id second, which the DAO's
     * readEntity relies on when it calls this constructor positionally.
     */
    public Green_CourseService(String url, Long id, Long lastUnitId, Boolean needSelect, Long productId, Long account_id, Long lastCourseId, Long onlineProgress) {
        this.url = url;
        this.id = id;
        this.lastUnitId = lastUnitId;
        this.needSelect = needSelect;
        this.productId = productId;
        this.account_id = account_id;
        this.lastCourseId = lastCourseId;
        this.onlineProgress = onlineProgress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLastUnitId() {
        return lastUnitId;
    }

    public void setLastUnitId(Long lastUnitId) {
        this.lastUnitId = lastUnitId;
    }

    public Boolean getNeedSelect() {
        return needSelect;
    }

    public void setNeedSelect(Boolean needSelect) {
        this.needSelect = needSelect;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(Long account_id) {
        this.account_id = account_id;
    }

    public Long getLastCourseId() {
        return lastCourseId;
    }

    public void setLastCourseId(Long lastCourseId) {
        this.lastCourseId = lastCourseId;
    }

    public Long getOnlineProgress() {
        return onlineProgress;
    }

    public void setOnlineProgress(Long onlineProgress) {
        this.onlineProgress = onlineProgress;
    }
}
