/*
 * A mutable bean for one star: star_id can be set but not read here, while star_name has both a
 * getter and a setter.
 */
package com.raltenex.haier.filefly.business.onlineepg.bean;

/**
 * Holds one star (actor) of the EPG star list.
 */
public class StarInfo {
    private String star_id; // 明星id
    private String star_name;// 明星名称

    public void setStar_id(String star_id) {
        this.star_id = star_id;
    }
    public String getStar_name() {
        return star_name;
    }
    public void setStar_name(String star_name) {
        this.star_name = star_name;
    }

}
