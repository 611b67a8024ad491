/*
 * Carries the descriptive text of one program group as eight String fields, each with a plain
 * getter and setter. No field is validated or defaulted, so each reads null until its setter runs,
 * and setters store null or empty text unchanged. Its pgrp_id field has the same name and type as
 * the one in PgmInfo.
 */
package com.raltenex.haier.filefly.business.onlineepg.bean;

public class PgrpInfo {
    private String pgrp_id; //节目组ID
    private String pgrp_name; //节目组名称
    private String pgrp_logo;//节目图标
    private String pgrp_actor;//主演
    private String pgrp_director;//导演
    /**
     * portal_name is plain text like the rest; nothing here checks it against any PortalInfo
     * entry.
     */
    private String portal_name;
    private String pgrp_desc;//描述
    /**
     * This value is held as a String, so any arithmetic on it needs a parse that tolerates null or
     * non-numeric text.
     */
    private String pgrp_jishu;//集数

    public String getPgrp_id() {
        return pgrp_id;
    }

    public void setPgrp_id(String pgrp_id) {
        this.pgrp_id = pgrp_id;
    }

    public String getPgrp_name() {
        return pgrp_name;
    }

    public void setPgrp_name(String pgrp_name) {
        this.pgrp_name = pgrp_name;
    }

    public String getPgrp_logo() {
        return pgrp_logo;
    }

    public void setPgrp_logo(String pgrp_logo) {
        this.pgrp_logo = pgrp_logo;
    }

    public String getPgrp_actor() {
        return pgrp_actor;
    }

    public void setPgrp_actor(String pgrp_actor) {
        this.pgrp_actor = pgrp_actor;
    }

    public String getPgrp_director() {
        return pgrp_director;
    }

    public void setPgrp_director(String pgrp_director) {
        this.pgrp_director = pgrp_director;
    }

    public String getPortal_name() {
        return portal_name;
    }

    public void setPortal_name(String portal_name) {
        this.portal_name = portal_name;
    }

    public String getPgrp_desc() {
        return pgrp_desc;
    }

    public void setPgrp_desc(String pgrp_desc) {
        this.pgrp_desc = pgrp_desc;
    }

    public String getPgrp_jishu() {
        return pgrp_jishu;
    }

    public void setPgrp_jishu(String pgrp_jishu) {
        this.pgrp_jishu = pgrp_jishu;
    }
    

}
