/*
 * Sorts a screen width or density-independent size into numbered buckets, then turns those buckets
 * into fixed list heights and progress bar widths. selectScreenHeight builds on adaptSWcreen,
 * while progressWidth takes a style number from the caller.
 */
package com.raltenex.haier.tvrc.utils;

public class Utils {

    /**
     * screen width 选择对应的分辨率尺寸
     */
    public static int selectStyle(int ScreenWidth) {
        // Buckets are tested from the widest down, each lower bound inclusive; for example 600
        // returns 5 and 239 falls through to 0.
        if (ScreenWidth >= 720) {
            return 6;
        }
        if (ScreenWidth >= 600 && ScreenWidth < 720) {
            return 5;
        }
        if (ScreenWidth >= 540 && ScreenWidth < 600) {
            return 4;
        }

        if (ScreenWidth >= 480 && ScreenWidth < 540) {
            return 3;
        }

        if (ScreenWidth >= 320 && ScreenWidth < 480) {
            return 2;
        }

        if (ScreenWidth >= 240 && ScreenWidth < 320) {
            return 1;
        }
        return 0;
    }


    public static int adaptSWcreen(float dip) {

        // The tests run in this order and return at the first match, so the 300-319 span of the
        // next test is already taken here: 310 returns 1, while 330 returns 2.
        if (dip < 320f && dip >= 240f) {
            return 1;
        }

        if (dip < 360f && dip >= 300) {
            return 2;
        }

        if (dip < 480f && dip >= 360f) {
            return 3;
        }

        if ((dip < 600f && dip >= 480f)) {
            return 4;
        }

        if (dip < 720f && dip >= 600f) {
            return 5;
        }

        if (dip < 842f && dip >= 720f) {
            return 6;
        }
        if (dip < 900f && dip >= 842f) {
            return 7;
        }

        if (dip >= 900f) {
            return 8;
        }

        // Values below 240, negatives included, match no test and yield 0.
        return 0;

    }

    /**
     * 根据屏幕dip来获取列表高度
     */
    public static int selectScreenHeight(float dip) {
        int selectHeight = 0;
        // Bucket 0 has no case, so selectHeight stays 0; for example dip 400 gives bucket 3 and a
        // height of 170.
        switch (adaptSWcreen(dip)) {
            case 1:
                selectHeight = 100;
                break;
            case 2:
                selectHeight = 120;
                break;
            case 3:
                selectHeight = 170;
                break;
            case 4:
                selectHeight = 180;
                break;
            case 5:
                selectHeight = 180;
                break;
            case 6:
                selectHeight = 120;
                break;
            case 7:
                selectHeight = 200;
                break;
            case 8:
                selectHeight = 200;
                break;
        }

        return selectHeight;
    }

    /**
     * 根据style屏幕尺寸计算进度条的长度
     */
    public static int progressWidth(int style) {
        int width = 0;
        // Styles 1 to 4 have their own widths; any other value, including 0, 5 and 6 from
        // selectStyle, gets 320.
        switch (style) {

            case 1:
                width = 160;
                break;
            case 2:
                width = 260;
                break;
            case 3:
                width = 340;
                break;
            case 4:
                width = 460;
                break;
            default:
                width = 320;
                break;
        }
        return width;
    }

}
