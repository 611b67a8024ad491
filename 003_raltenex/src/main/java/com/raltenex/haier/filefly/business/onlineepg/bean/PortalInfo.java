/*
 * Holds three String fields for one portal entry with plain accessors; values are stored exactly
 * as set and read null until then.
 */
package com.raltenex.haier.filefly.business.onlineepg.bean;

public class PortalInfo {
    private String protal_id; // 节目源id
    private String protal_name;// 节目源名称
    private String protal_logo;// 节目图标
    
    public String getProtal_id() {
        return protal_id;
    }
    public void setProtal_id(String protal_id) {
        this.protal_id = protal_id;
    }
    public String getProtal_name() {
        return protal_name;
    }
    public void setProtal_name(String protal_name) {
        this.protal_name = protal_name;
    }
    public String getProtal_logo() {
        return protal_logo;
    }
    public void setProtal_logo(String protal_logo) {
        this.protal_logo = protal_logo;
    }
    
}
