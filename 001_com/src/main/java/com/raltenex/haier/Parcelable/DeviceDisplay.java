/*
 * Represents one discovered device as the app lists it, and lets the app hand it between Android
 * components as a Parcelable. It can wrap a Cling RemoteDevice, which supplies the model number,
 * model description, display string and model name used to choose a controller version. The app
 * fills in the other fields itself, such as serial number, nickname, IP, port, status and source
 * type. writeToParcel and CREATOR must read and write in the same order, and only eight values go
 * into a parcel, so a parcelled copy has no RemoteDevice, protocol infos, TV/media flags, connect
 * flag or update time. Two instances are equal when their serial numbers match.
 */
package com.raltenex.haier.Parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.ProtocolInfos;

public class DeviceDisplay implements Parcelable {
    /**
     * Maps a model prefix, the model name text before its first comma, to a controller version
     * string; choseVersion reads it. It is filled once when the class loads, and because it is
     * public and mutable, every instance shares any later changes to it.
     */
    public static Map<String,String> controlerVersion=new HashMap<String,String>();
    static{
    	controlerVersion.put("LD65H9000", "U06");
    	controlerVersion.put("LD65H9100", "U06B");
    	controlerVersion.put("LD65H9000H", "U06C");
    	controlerVersion.put("LD58H9000H", "U06");
    	controlerVersion.put("LD50H9000", "U06");
    	controlerVersion.put("LD50H9000H", "U06");
    	controlerVersion.put("LD50H7000", "A06");
    	controlerVersion.put("LU42H7300", "A06");
    	controlerVersion.put("K42H7000P", "A06");
    	controlerVersion.put("U42H7030", "A06");
    	controlerVersion.put("LD55H7000", "A06");
    	controlerVersion.put("LU55K5000", "A06");
    	controlerVersion.put("K55K5000U", "A06");
    	controlerVersion.put("LD55U9000", "U06B");
    	controlerVersion.put("LD49U9000", "U06B");
    	controlerVersion.put("LE55A7000", "HTR-A07");
    	controlerVersion.put("LE48A7000", "HTR-A07");
    	controlerVersion.put("LE42A7000", "HTR-A07");
    	controlerVersion.put("H7030", "A01B");
    	controlerVersion.put("65H9000H", "A06C");
    };
    private boolean isTvDev;
    public boolean isTvDev() {
		return isTvDev;
	}
	public void setTvDev(boolean isTvDev) {
		this.isTvDev = isTvDev;
	}
	public boolean isMediaDev() {
		return isMediaDev;
	}
	public void setMediaDev(boolean isMediaDev) {
		this.isMediaDev = isMediaDev;
	}

	private boolean isMediaDev;

	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getConnectFlag() {
		// When no flag has been set, this stores "noconnect" in the field and returns it, so later
		// calls return the same object without checking null again.
		if(this.connectFlag==null){
			connectFlag="noconnect";
		}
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
	private int port;
	private String connectFlag;
	private String tvService;
    public enum Status {
	   UNKNOWN, CONNECTED, DISCONNECTED, ONLINE
    };

    private Status status;

    private String nickname;

    private String deviceName;

    private String serialNumber;

    private String ip;

    private long updateTime;

    private boolean isConnected = false;

    private ProtocolInfos sourceProtocolInfos;

    private ProtocolInfos sinkProtocolInfos;

    private RemoteDevice device;

    private int sourcetype;

    /**
     * Source type values for setSourcetype. isConnected and toString test against the literal 2,
     * which is the same value as SOURCE_TYPE_SELF.
     */
    public static final int SOURCE_TYPE_UPNP =1;

    public static final int SOURCE_TYPE_SELF =2;

    public DeviceDisplay(RemoteDevice device) {
	this.device = device;
    }

    public DeviceDisplay() {
	super();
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

    public boolean isSupportFormat(String mimetype) {
	boolean isSupport = false;
	// Returns false when no sink protocol infos are set. Otherwise it scans the infos and stops at
	// the first one whose content format matches mimetype, ignoring case, so "VIDEO/MP4" matches
	// "video/mp4".
	if (sinkProtocolInfos != null) {
	    Iterator<ProtocolInfo> iterator = sinkProtocolInfos.iterator();
	    while (iterator.hasNext()) {
		ProtocolInfo pInfo = iterator.next();
		if (mimetype.equalsIgnoreCase(pInfo.getContentFormat())) {
		    isSupport = true;
		    break;
		}
	    }
	}
	return isSupport;
    }

    public int getSourcetype() {
	return sourcetype;
    }

    public void setSourcetype(int sourcetype) {
	this.sourcetype = sourcetype;
    }

    public boolean isConnected() {
   	// A device with source type 2 always counts as connected, whatever setConnected or setStatus
   	// stored.
   	if (sourcetype == 2) {
   		return true;
   	}
   	return isConnected;
    }

    public void setConnected(boolean isConnected) {
       this.isConnected = isConnected;
    }
    public String getSerialNumber() {
		return serialNumber;
	}
	public String getModelDescription(){
		// Without a wrapped device, or when the device reports no description, this returns an
		// empty string rather than null.
		if(this.device==null){
			return "";
		}
		String description=this.device.getDetails().getModelDetails().getModelDescription();
		return description!=null?description:"";
	}
	
	public String getModeNumber(){
		// Returns an empty string when no RemoteDevice is wrapped; otherwise it returns the model
		// number from the device's model details.
		return this.device!=null?this.device.getDetails().getModelDetails().getModelNumber().toString():"";
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
    public Status getStatus() {
	return status;
    }
    public String choseVersion(){
    	// The RemoteDevice is used here without a null check, so a device must be set before this
    	// is called.
    	String TVmodel =this.device.getDetails().getModelDetails().getModelName().toString();
    	TVmodel.split(",");
    	String type = "";
    	// the model name is expected as "<model>,<...>"; the model maps to a controller version
    	if (TVmodel.indexOf(",") == -1) {
    		type="other";
    	}else{
    		// Example: the model name "LD65H9000,abc" gives the prefix "LD65H9000", which maps to
    		// "U06". A prefix missing from the map, or a name with no comma, gives "other".
    		type = TVmodel.substring(0, TVmodel.indexOf(","));
    		if(controlerVersion.containsKey(type)){
    			type= controlerVersion.get(type);
    		}else{
    			type="other";
    		}
    	}
    	return type;
    }

    public void setStatus(Status status, boolean isconnect) {
	// Sets the status and the connected flag together; createFromParcel uses this to mark every
	// unparcelled device as connected.
	this.status = status;
	this.isConnected = isconnect;
    }

    public String getNickname() {
	return nickname==null?"":nickname;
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

    public void setDevice(RemoteDevice device) {
	this.device = device;
    }

    public RemoteDevice getDevice() {
	return device;
    }

    @Override
    public int hashCode() {
	// Returns the same hash for every instance. This agrees with equals, since equal devices get
	// equal hashes, but every DeviceDisplay falls into one hash bucket.
	return 0;
    }

    @Override
    public boolean equals(Object o) {
	if (this == o)
	    return true;
	if (o == null || getClass() != o.getClass())
	    return false;

	DeviceDisplay that = (DeviceDisplay) o;

	// Compares only the serial numbers, so two displays of the same device with different
	// nicknames or IPs are equal.
	return that.serialNumber.equals(this.serialNumber);
    }

    @Override
    public String toString() {
    	// Devices with source type 2 print as their nickname; all others print as their serial
    	// number.
    	if(sourcetype == 2){
    		return nickname;
    	}else{
    		return serialNumber;
    	}
    }

    public String getDisplayname() {
    	// Tries each source in order: nickname, then device name, then IP, then the RemoteDevice.
    	// For example, with no nickname but a device name set, the device name is returned even if
    	// an IP is known. A device that is not fully hydrated gets " *" appended to its display
    	// string.
    	if (nickname != null) {
    	    return nickname;
    	} else if (deviceName != null){
    		return deviceName;
    	}else if(ip != null){
    		return ip;
    	}else if ( this.device == null ) {
    	    return "....";
    	} else if (this.device.isFullyHydrated()) {
    	    return this.device.getDisplayString();
    	} else {
    	    return this.device.getDisplayString() + " *";
    	}
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    		dest.writeString(serialNumber);
            dest.writeString(nickname);
            dest.writeString(ip);
            dest.writeString(port+"");
            dest.writeString(deviceName);
            // The status is written by its enum name and read back with Status.valueOf, so a
            // status must be set before parcelling.
            dest.writeString(status.toString());
            dest.writeInt(sourcetype);
            dest.writeString(tvService);
    }

    public static final Parcelable.Creator<DeviceDisplay> CREATOR = new Parcelable.Creator<DeviceDisplay>() {
	@Override
	public DeviceDisplay createFromParcel(Parcel source) {
	            DeviceDisplay device = new DeviceDisplay();
	 	    	device.setSerialNumber(source.readString());
	            device.setNickname(source.readString());
	            device.setIp(source.readString());
	            // The port was written as text, so it is parsed back to an int here.
	            device.setPort(Integer.parseInt(source.readString()));
	            device.setDeviceName(source.readString());
	            // Whatever connected flag was written is replaced: every device read from a parcel
	            // is marked connected.
	            device.setStatus(Status.valueOf(source.readString()), true);
	            device.setSourcetype(source.readInt());
	            device.setTvService(source.readString());
	            return device;
	}

	@Override
	public DeviceDisplay[] newArray(int size) {
	    return new DeviceDisplay[size];
	}
    };
}
