/*
 * Response wrapper whose obj field holds the list of bound social-account entries.
 */
package com.ixleria.android.pad.bean;

import java.util.List;

/**
 * 新浪微信的绑定信息
 */
public class SnsBindInfoResponse extends BeanResponse{

    /**
     * Null when the payload has no obj.
     */
    private List<SnsBindInfo> obj;

    public void setObj(List<SnsBindInfo> obj) {
        this.obj = obj;
    }

    public List<SnsBindInfo> getObj() {
        return obj;
    }
}
