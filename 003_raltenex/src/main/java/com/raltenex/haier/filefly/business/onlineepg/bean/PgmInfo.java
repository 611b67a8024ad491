/*
 * Holds one program entry as six String fields, each with a plain getter and setter; nothing is
 * parsed, checked or defaulted, so each field reads null until set and any value, including null
 * or empty text, is stored as given.
 */
package com.raltenex.haier.filefly.business.onlineepg.bean;

public class PgmInfo {
    private String pgrp_id; // 节目组ID
    
    private String pgm_id;
    
    
    
    private String pgm_name;
    
    
    
    private String pgm_url;
    
    
    
    /**
     * Size and length are kept as text, so any numeric use needs the caller to parse them and cope
     * with null or non-numeric values.
     */
    private String pgm_size;
    
    
    
    private String pgm_lenght;

    public String getPgrp_id() {
        return pgrp_id;
    }

    public void setPgrp_id(String pgrp_id) {
        this.pgrp_id = pgrp_id;
    }

    public String getPgm_id() {
        return pgm_id;
    }

    public void setPgm_id(String pgm_id) {
        this.pgm_id = pgm_id;
    }

    public String getPgm_name() {
        return pgm_name;
    }

    public void setPgm_name(String pgm_name) {
        this.pgm_name = pgm_name;
    }

    public String getPgm_url() {
        return pgm_url;
    }

    public void setPgm_url(String pgm_url) {
        this.pgm_url = pgm_url;
    }

    public String getPgm_size() {
        return pgm_size;
    }

    public void setPgm_size(String pgm_size) {
        this.pgm_size = pgm_size;
    }

    public String getPgm_lenght() {
        return pgm_lenght;
    }

    public void setPgm_lenght(String pgm_lenght) {
        this.pgm_lenght = pgm_lenght;
    }
}
