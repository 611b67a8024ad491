/*
 * A mutable bean for one channel: channel_id and protal_id can only be set here and only
 * channel_name can be read back. Every field stays null until its setter runs.
 */
package com.raltenex.haier.filefly.business.onlineepg.bean;

/**
 * Holds one channel (programme category) of a program source. The protal_ spelling follows
 * PortalInfo.
 */
public class ChannelInfo {
    private String channel_id; // 频道id
    private String channel_name;// 频道名称
    private String protal_id;// 节目源id

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
    public String getChannel_name() {
        return channel_name;
    }
    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }
    public void setProtal_id(String protal_id) {
        this.protal_id = protal_id;
    }

}
