/*
 * A stand-in of the Baidu location SDK (an outside SDK that no registry serves): only the classes
 * and members that the program calls, written from its callers. The options are kept as set; the
 * stand-in has no GPS or network fix to tune with them.
 */
package com.baidu.location;

public class LocationClientOption {
    /** The location modes the program asks for. */
    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode;
    private String coorType;
    private int timeOut;
    private boolean isNeedAddress;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** In milliseconds. */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
