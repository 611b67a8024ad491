/*
 * A stand-in of the Baidu location SDK (an outside SDK that no registry serves): only the classes
 * and members that the program calls, written from its callers. There is no GPS here: LocationClient
 * builds each location from the setting baidu.location (see LocationClient).
 */
package com.baidu.location;

/** One location result: its type code and the address parts; a part that is not known is null. */
public class BDLocation {
    private final int locType;
    private final String province;
    private final String city;
    private final String district;

    BDLocation(int locType, String province, String city, String district) {
        this.locType = locType;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
