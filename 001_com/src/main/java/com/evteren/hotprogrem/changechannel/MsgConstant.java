/*
 * Distinct int result codes for booking, channel-change and data-request outcomes, numbered 100001
 * to 100017.
 */
package com.evteren.hotprogrem.changechannel;

public class MsgConstant {
	/**
	 * 预约成功
	 */
	public static final int YU_YUE_SUC = 100001;
	/**
	 * 该节目已经预约过
	 */
	public static final int YU_YUE_FAIL_ALREADY = 100002;
	/**
	 * 预约失败
	 */
	public static final int YU_YUE_FAIL = 100003;
	/**
	 * 取消预约成功
	 */
	public static final int Q_YU_YUE_SUC = 100004;
    /**
     * 取消预约失败
     */
    public static final int Q_YU_YUE_FAIL = 100005;
    /**
     * 切台成功
     */
    public static final int CHANGE_SUC = 100006;
    /**
     * 切台失败
     */
    public static final int CHANGE_FAIL = 100007;
	/**
	 * 剧情单元数据请求成功
	 */
	public static final int ACTOR_DATA_SUC = 100008;
	/**
	 * 图片数据请求成功
	 */
	public static final int PICTURE_DATA_SUC = 100009;
	/**
	 * 本地ID
	 */
    public static final int LOCAL_ID = 100010;
    /**
     * 升级应用
     */
    public static final int UPDATE_APP_TRUE = 100011;
    /**
     * 节目数据请求成功
     */
    public static final int PROGRAM_DATA_SUC = 100012;
    /**
     * 节目数据请求失败
     */
    public static final int PROGRAM_DATA_FAIL = 100013;
    /**
     * 预约提醒
     */
    public static final int APPOINT_REMIND = 100014;
    
    /**
     * VDUtil.notifyToChangeChannel returns this when Constant.nonsupport() reports the current
     * platform.
     */
    public static final int CHANGE_SUPPORT_NOT = 100015;
    
    /**
     * VDUtil.notifyToChangeChannel returns this when the looked-up local channel ID is below 1.
     */
    public static final int NOT_CHANNEL = 100016;

    public static final int ACTOR_DATA_FAIL = 100017;
}
