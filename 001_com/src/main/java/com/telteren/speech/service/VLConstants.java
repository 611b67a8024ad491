package com.telteren.speech.service;

/**
 * Shared constants: callback type codes passed to StatusListener.finished, and the confidence
 * cutoff VLBinder applies to recognition results.
 */
public class VLConstants {
    public static final String CHANNEL_NAME = "channel_";
    public static final int TIME_GAP = 500;
    public static final int STATUS_ = 17;
    public static final int TYPE_RECORD = 0X01;// 录制
    public static final int TYPE_RECOGNIZE = 0X02;// 识别
    public static final int CONFIDENCESCORE = 50;


}
