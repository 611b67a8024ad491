/*
 * Holds what the app shows and tracks about one discovered device, which is either a UPnP device
 * wrapped from Cling or a user-defined entry, and passes its plain fields between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order. The wrapped Device, the protocol infos and the update time are not written, so a restored
 * copy has them null or zero. Equality depends on the serial number alone.
 */
package com.raltenex.haier.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Iterator;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.ProtocolInfos;

public class DeviceDisplay implements Parcelable
{
	// 设备的描述信息，User Defined
	// 设备序列号
	private String serialNumber;
	// 昵称
	private String nickname;

	// 设备IP
	private String ip;
	private String port;
	private String deviceName;
	private String status;
	/**
	 * isConnected() treats SOURCE_TYPE_SELF as connected whatever the stored flag holds.
	 */
	private int sourcetype;//1为UPnP，2为自定义
	private String tvService;
	public static final int SOURCE_TYPE_UPNP = 1;
	public static final int SOURCE_TYPE_SELF = 2;
	private ProtocolInfos sourceProtocolInfos;
	/**
	 * isSupportFormat searches only this sink list, never the source list.
	 */
	private ProtocolInfos sinkProtocolInfos;
	// 最近一次更新(其它)属性的时间
	private long updateTime;
	private boolean isConnected = false;

	private Device device;

	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}

	public DeviceDisplay()
	{
	}

	public DeviceDisplay(Device device)
	{
		this.device = device;
	}


	/**
	 * Reads fields in the order writeToParcel writes them. Status is restored with the connected
	 * flag forced to true, so every unparceled device reports connected.
	 */
	public static final Creator<DeviceDisplay> CREATOR = new Creator<DeviceDisplay>() {

		@Override
		public DeviceDisplay[] newArray(int size) {
			return new DeviceDisplay[size];
		}

		@Override
		public DeviceDisplay createFromParcel(Parcel source) {
			DeviceDisplay deviceDisplay = new DeviceDisplay();
			deviceDisplay.setSerialNumber(source.readString());
			deviceDisplay.setNickname(source.readString());
			deviceDisplay.setIp(source.readString());
			deviceDisplay.setPort(source.readString());
			deviceDisplay.setDeviceName(source.readString());
			deviceDisplay.setStatus(source.readString(),true);
			deviceDisplay.setSourcetype(source.readInt());
			deviceDisplay.setTvService(source.readString());

			return deviceDisplay;
		}
	};


	public String getTvService() {
		return tvService;
	}
	public void setTvService(String tvService) {
		this.tvService = tvService;
	}
	public ProtocolInfos getSourceProtocolInfos() {
		return sourceProtocolInfos;
	}
	public void setSourceProtocolInfos(ProtocolInfos sourceProtocolInfos) {
		this.sourceProtocolInfos = sourceProtocolInfos;
	}
	public ProtocolInfos getSinkProtocolInfos() {
		return sinkProtocolInfos;
	}
	public void setSinkProtocolInfos(ProtocolInfos sinkProtocolInfos) {
		this.sinkProtocolInfos = sinkProtocolInfos;
	}
	/**
	 * Returns true at the first sink entry whose content format equals format, ignoring case. It
	 * returns false when nothing matches or the sink list is null. The log shows the MIME type,
	 * but the match uses getContentFormat. format must be non-null once the list has entries.
	 */
	public boolean isSupportFormat(String format)
	{
		boolean flag = false;
		if(this.sinkProtocolInfos != null)
		{
			Log.i("DeviceDisplay","not null.");
			Iterator<ProtocolInfo> infos = this.sinkProtocolInfos.iterator();
			while(infos.hasNext())
			{
				ProtocolInfo info = infos.next();
				Log.i("DeviceDisplay",format+":::"+info.getContentFormatMimeType());
				
				if(format.equalsIgnoreCase(info.getContentFormat()))
				{
					flag = true;
					break;
				}
			}
		}else
		{
			Log.i("DeviceDisplay","sinkProtocolInfos is null.");
		}
		
		return flag;
	}

	public int getSourcetype() {
		return sourcetype;
	}
	public void setSourcetype(int sourcetype) {
		this.sourcetype = sourcetype;
	}
	/**
	 * User-defined sources always count as connected; UPnP sources report the stored flag.
	 */
	public boolean isConnected() {
		if(sourcetype == SOURCE_TYPE_SELF)
		{
			return true;
		}
		return isConnected;
	}

	public void setConnected(boolean connected) {
		isConnected = connected;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getStatus() {
		return status;
	}
	/**
	 * Status and the connection flag are always set together; no single-argument status setter
	 * exists.
	 */
	public void setStatus(String status, boolean isConnected) {
		this.status = status;
		this.isConnected = isConnected;
	}
	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public long getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}

	public void setDevice(org.teleal.cling.model.meta.Device device)
	{
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

	/**
	 * A constant hash stays consistent with the serial-number equality below, because equal
	 * objects always share it.
	 */
	@Override
	public int hashCode()
	{
		return 0;
	}

	/**
	 * Two objects of the same class are equal when their serial numbers match; two null serials
	 * also count as equal. Every other field is ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceDisplay other = (DeviceDisplay) obj;
		if (other.serialNumber == null)
			return serialNumber == null;
		return other.serialNumber.equals(serialNumber);
	}

	/**
	 * Returns the nickname, which may be null even when getDisplayname has a fallback to show.
	 */
	@Override
	public String toString()
	{
		return nickname;
	}


	/**
	 * Falls back in order to nickname, deviceName, ip, then the wrapped device's display string,
	 * and finally "....". For example, a null nickname with deviceName "TV" gives "TV". A device
	 * that is not fully hydrated gets " *" appended to its display string.
	 */
	public String getDisplayname()
	{
		if (this.nickname != null)
		{
			return nickname;
		}
		if (this.deviceName != null)
		{
			return deviceName;
		}
		if (this.ip != null)
		{
			return ip;
		}
		if (device != null)
		{
			return (device.isFullyHydrated() ? device.getDisplayString() : device.getDisplayString() + " *");
		}

		return "....";
	}


	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Keep this order in step with createFromParcel; sourcetype is the only int written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serialNumber);
		dest.writeString(this.nickname);
		dest.writeString(this.ip);
		dest.writeString(this.port);
		dest.writeString(this.deviceName);
		dest.writeString(this.status);
		dest.writeInt(this.sourcetype);
		dest.writeString(this.tvService);
	}
}
