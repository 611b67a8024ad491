/*
 * Holds what the app knows about one device and carries it between Android components as a
 * Parcelable. The sourcetype value switches behaviour: self-added entries always report connected
 * and print their nickname, while others print their serial number. getDisplayname returns the
 * first non-null label among nickname, device name, IP and the wrapped UPnP Device. Parcelling
 * writes eight fields in a fixed order that CREATOR reads back in the same order. isConnected,
 * connectFlag, updateTime and the Device are not written, and a restored entry comes back marked
 * connected.
 */
package com.raltenex.haier.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import org.teleal.cling.model.meta.Device;

public class DeviceDisplay implements Parcelable{
	
	/**
	 * Values for sourcetype. Any other value, including the default 0, takes the non-self
	 * branches.
	 */
	public static final int SOURCE_TYPE_UPNP = 1;
	public static final int SOURCE_TYPE_SELF = 2;
	
	private int sourcetype;
	private boolean isConnected = false;
	private String serialNumber;
	private String nickname;
	private String ip;
	private String port;
	private String deviceName;
	private String connectFlag;
	private String status;
	private String tvService;
	private long updateTime;

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getConnectFlag() {
		// A null flag is replaced by a fixed placeholder text and stored, so later calls return
		// that text even if no setter has run.
		if(connectFlag == null)connectFlag = "未连接";
		return connectFlag;
	}

	public void setConnectFlag(String connectFlag) {
		this.connectFlag = connectFlag;
	}

	public String getTvService() {
		return tvService;
	}

	public void setTvService(String tvService) {
		this.tvService = tvService;
	}

	private Device device;

	public DeviceDisplay() {
		super();
	}

	public DeviceDisplay(Device device) {
		super();
		this.device = device;
	}

	public int getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(int sourcetype) {
		this.sourcetype = sourcetype;
	}

	public boolean isConnected() {
		// For self-added entries the stored isConnected flag is ignored.
		if(sourcetype == SOURCE_TYPE_SELF)return true;
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Status and connection state are set together; setConnected is the only other way to change
	 * isConnected.
	 */
	public void setStatus(String status,boolean isConnected) {
		this.status = status;
		this.isConnected = isConnected;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return this.device;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DeviceDisplay deviceDisplay = (DeviceDisplay) o;
		// Identity rests on the serial number alone, so entries that differ in every other field
		// still compare equal.
		if(deviceDisplay.serialNumber.equals(this.serialNumber))return true;
		return false;
	}
	
	@Override
	public String toString() {
		if(sourcetype==SOURCE_TYPE_SELF){
			return nickname;
		}else{
			return serialNumber;
		}
	}
	
	public String getDisplayname() {
		if (nickname != null) {
			return nickname;
		} else if (deviceName != null) {
			return deviceName;
		} else if (ip != null) {
			return ip;
		} else if (device != null) {
			// A device that is not yet fully hydrated gets " *" appended to its display string.
			return device.isFullyHydrated() ? device.getDisplayString()
					: device.getDisplayString() + " *";
		} else {
			return "....";
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel fields are positional, so this write order must match the read order in
		// createFromParcel exactly.
		dest.writeString(serialNumber);
		dest.writeString(nickname);
		dest.writeString(ip);
		dest.writeString(port);
		dest.writeString(deviceName);
		dest.writeString(status);
		dest.writeInt(sourcetype);
		dest.writeString(tvService);
	}
	
	public static final Parcelable.Creator<DeviceDisplay> CREATOR = new Creator<DeviceDisplay>(){
		@Override
		public DeviceDisplay createFromParcel(Parcel source) {
			DeviceDisplay deviceDisplay=new DeviceDisplay();
			deviceDisplay.setSerialNumber(source.readString());
			deviceDisplay.setNickname(source.readString());
			deviceDisplay.setIp(source.readString());
			deviceDisplay.setPort(source.readString());
			deviceDisplay.setDeviceName(source.readString());
			// Because true is passed here, restored entries are always flagged connected, whatever
			// they were before parcelling.
			deviceDisplay.setStatus(source.readString(),true);
			deviceDisplay.setSourcetype(source.readInt());
			deviceDisplay.setTvService(source.readString());
			return deviceDisplay;
		}
		@Override
		public DeviceDisplay[] newArray(int size) {
			return new DeviceDisplay[size];
		}
	};

}
