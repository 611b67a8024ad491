/*
 * Tracks UPnP renderers reported by the Cling registry and adopts the one device whose descriptor
 * host equals the target host. It stores that device in the shared device map and the activity.
 * remoteDeviceFilter passes MediaRenderer or tvdevice types from Haier or RalteNex makers while
 * nothing is selected. deviceAdded stores or refreshes devices through the subclass DAO and list
 * adapter, picks control service ids with setServices, then starts the device. Removal of the
 * target reports a failed play, drops the map entry, marks the selection disconnected and searches
 * again. checkIP and DeviceSelected are the state these paths share.
 */
package com.raltenex.haier.filefly.upnp.listener;

import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.dao.MediaRenderDao;
import com.raltenex.haier.filefly.ui.activity.local.main.FileFlyMainActivity;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;
import com.raltenex.haier.filefly.upnp.MediaRenderType;
import com.raltenex.haier.filefly.upnp.model.DeviceDisplayHelp;

import java.net.URL;

import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

public abstract class MediaRenderRegistryListener extends DefaultRegistryListener {
	
	/**
	 * Target descriptor host; it stays empty with the two-argument constructor, which turns off
	 * the removal handling in remoteDeviceRemoved.
	 */
	private String checkIP = "";
	/**
	 * Set when the target is adopted; while true, remoteDeviceFilter rejects every device, and
	 * remoteDeviceRemoved clears it again.
	 */
	private boolean DeviceSelected = false;
	private FileFlyMainActivity activity;
	private RaltenexUpnpServices upnpService;

	public MediaRenderRegistryListener(FileFlyMainActivity act, RaltenexUpnpServices upnp) {
		activity = act;
		upnpService = upnp;
	}
	/**
	 * tvIP is the descriptor host of the one TV this listener adopts or drops; null (started
	 * without a TV) leaves no target host.
	 */
	public MediaRenderRegistryListener(FileFlyMainActivity act, RaltenexUpnpServices upnp, String tvIP) {
		// Null becomes empty so that later equals calls on checkIP cannot throw.
		checkIP = tvIP == null ? "" : tvIP;
		activity = act;
		upnpService = upnp;
		Log.e("MediaRender", "MediaRenderRegistryListener: checkIP="+tvIP);
	}

	@Override
	public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
	}

	@Override
	public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
		Log.i("MediaRender", "remoteDeviceDiscoveryFailed: " 
				+ device.getType().toString()
				+ "---"
				+ device.getDetails().getModelDetails().getModelDescription()
				);
		// A failed discovery is handled like a removal, so for the target host the selection is
		// dropped and a new search runs.
		remoteDeviceRemoved(registry, device);
	}

	@Override
	public void remoteDeviceAdded(final Registry registry, final RemoteDevice device) {
		// Every added device goes on to deviceAdded, which refreshes known devices and adopts new
		// ones only when their host matches checkIP.
		deviceAdded(device,true);
	}

	@Override
	public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
		String ip  = device.getIdentity().getDescriptorURL().getHost();
		Log.e("MediaRender", "remoteDeviceRemoved: ip="+ip+", checkIP="+checkIP);
		// An empty checkIP skips everything; otherwise only removals whose descriptor host is the
		// target are handled.
		if (!checkIP.equals("") && checkIP.equals(ip)) {
			RemoteDevice dev = device;
			boolean bFind = false;
			// A composite device counts only if an embedded device has display type MediaRenderer;
			// a plain device may also be a tvdevice.
			if (dev.hasEmbeddedDevices()) {
				for(final RemoteDevice d : dev.getEmbeddedDevices()) {
					if(d.getType().getDisplayString().equals("MediaRenderer")){
						dev=d;
						bFind = true;
						break;
					}
				}
			} else {
				if(dev.getType().getDisplayString().equals("MediaRenderer")
						|| dev.getType().getDisplayString().equals("tvdevice")) {
					bFind = true;
				}
			}
			if (bFind) {
				// Tells the service handler that playback failed (arg1 FAILED) because the
				// renderer went away.
				Message msg = new Message();
				msg.what = FileFlyConstants.AV_PLAY;
				msg.arg1 = FileFlyConstants.FAILED;
				msg.arg2 = 0;
				upnpService.getHandler().sendMessage(msg);
								
				// if seclectedDevice exist in the list when this device removed
				if(null != DeviceDisplayHelp.deviceMap){
					// The key is built from the removed root device, not from dev, so it matches
					// the key deviceAdded stored even when dev was swapped for an embedded
					// renderer.
					String serialNumber = GetSerialNumber(device);
					DeviceDisplay dd = DeviceDisplayHelp.deviceMap.get(serialNumber);
					if (dd != null) {
						DeviceDisplayHelp.deleteDevice(dd);
					}
				}
				upnpService.selectedDevice(null);
				
				activity.onSelectedDevice.setStatus(DeviceDisplay.Status.DISCONNECTED, false);
				
				// Clearing the flag opens remoteDeviceFilter again, and the MediaRenderer search
				// lets the target be found and adopted once it comes back.
				DeviceSelected = false;
				
				MediaRenderType udaType = new MediaRenderType("MediaRenderer");
				upnpService.searchDevice(new UDADeviceTypeHeader(udaType));
				Log.e("MediaRender", "remoteDeviceRemoved success: " + dev.toString());
			}
			
		}
	}
	
	/**
	 * Picks control service ids from the renderer part of a device and writes them into
	 * FileFlyConstants statics. A composite device uses the first embedded MediaRenderer's
	 * services. playActionEnable is set to true only for a non-composite MediaRenderer or
	 * tvdevice.
	 */
	private void setServices(RemoteDevice device) {
		RemoteService[] services = null;
		if (device.hasEmbeddedDevices()) {
			for(final RemoteDevice d : device.getEmbeddedDevices()) {
				if(d.getType().getDisplayString().equals("MediaRenderer")){
					services = d.getServices();
					break;
				}
			}
		} else if (device.getType().getDisplayString().equals("MediaRenderer")) {
			services = device.getServices();
			
			FileFlyConstants.playActionEnable=true;
			System.out.println("-------------playActionEnable set to true!!!");
		}
		else if(device.getType().getDisplayString().equals("tvdevice")) {
			services = device.getServices();			
			FileFlyConstants.playActionEnable=true;
			System.out.println("-------------playActionEnable set to true!!!");
		}
		
		// Lookup order: both RalteNex extensions together win. Otherwise a Haier rendering extension
		// is used. Otherwise any id containing the generic names is used.
		if(services != null) {
			ServiceId RalteNexRenderingControlExtensionId = null;
			ServiceId RalteNexConnectionManagerExtensionId = null;
			ServiceId HaierRenderingControlExtensionId = null;
			for(int i = 0; i < services.length; i++) {
				ServiceId id = services[i].getServiceId();
				if(id != null){
					if(id.toString().contains("RalteNexRenderingControlExtension")){
						RalteNexRenderingControlExtensionId = id;
					} else if(id.toString().contains("RalteNexConnectionManagerExtension")){
						RalteNexConnectionManagerExtensionId = id;
					} else if(id.toString().contains("HaierRenderingControlExtension")){
						Log.w("RenderService","there is no bq extension service found,has found haier sevice! " + id.toString());
						HaierRenderingControlExtensionId = id;
					}
				}
			}
			
			// Both RalteNex ids must be present; finding one alone falls through to the Haier or
			// generic branch. ServiceControlFlag records whether the RalteNex pair was chosen.
			if((RalteNexRenderingControlExtensionId != null) && (RalteNexConnectionManagerExtensionId != null)){
				FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION = RalteNexRenderingControlExtensionId;
				FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION = RalteNexConnectionManagerExtensionId;
				FileFlyConstants.ServiceControlFlag = true;
				Log.i("MediaRender", "HaierFileFly setServices Raltenex: " + RalteNexRenderingControlExtensionId.toString()
						+ ", " + RalteNexConnectionManagerExtensionId.toString());
			} else if(HaierRenderingControlExtensionId != null) {
				FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION_HAIER = HaierRenderingControlExtensionId;
				FileFlyConstants.ServiceControlFlag = false;
			} else {
				// When nothing matches here, values already in the static fields are kept, so the
				// null check below can pass on ids left by an earlier device.
				for(int i = 0; i < services.length; i++) {
					ServiceId id = services[i].getServiceId();
					if(id.toString().contains("RenderingControlExtension")){
						FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION = id;
					} else if(id.toString().contains("ConnectionManagerExtension")){
						FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION = id;
					}
				}
				if(FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION == null || 
						FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION == null) {
					Log.e("MediaRender", "HaierFileFly setServices failed: SERVICE_RENDERING_CONTROL_EXTENSION or SERCICE_CONNECTION_MANAGER_EXTENSION is null");
				}
			}
		} else {
			Log.e("MediaRender", "HaierFileFly setServices failed: device="+device.toString());
		}
	}
	
	@Override
	public boolean remoteDeviceFilter(RemoteDevice device) {
		// Accepts a device only while nothing is selected. Types match by substring of the type's
		// toString. Embedded devices are checked for MediaRenderer only; root devices are also
		// checked for tvdevice. Example: a root tvdevice made by Haier returns true; the same type
		// from another maker returns false.
		boolean result = false;
		
		if(!DeviceSelected){
			boolean bFind=false;
			if (device.hasEmbeddedDevices()) {
				for(final RemoteDevice d : device.getEmbeddedDevices()) {
					if(d.getType().toString().contains("MediaRenderer")){
						bFind=true;
						break;
					}
				}
			} else {
				bFind = device.getType().toString().contains("MediaRenderer");
				// TV and other haier devices
				if(!bFind){
					bFind = device.getType().toString().contains("tvdevice");
				}
			}
			
			if(!bFind)
			{
				Log.w("MediaRender", "Invalid DeviceType: DeviceFilter=MediaRenderer" + 
						   ", Device=" + device.toString());
			}
			else
			{
				// The manufacturer must contain "Haier" or "RalteNex". Every other renderer is
				// rejected even when the type matches.
				if (!device.getDetails().getManufacturerDetails().getManufacturer().contains("Haier")) {
					//here is to select Raltenex server
					if (!device.getDetails().getManufacturerDetails().getManufacturer().contains("RalteNex")) {
							Log.w("MediaRender", "Invalid Manufacturer: ManufacturerFilter=Haier"
								   + ", Device=" + device.toString());
							return result;
					}else{
						System.out.println("--------------------981 devices! ");
					}
				}else{
					result = true;
				}					
				
				result = true;
			}
		}
		return result;	
	}
	
	public void deviceAdded(RemoteDevice device,boolean isOk){
		// Key from GetSerialNumber, for example "TV: host", used both as the map lookup and, when
		// non-empty, as the displayed name.
		String serialNumber = GetSerialNumber(device);
		String deviceName;
		if (serialNumber == null || serialNumber.length() <= 0) {
			deviceName = device.getDetails().getFriendlyName();
		} else {
			deviceName = serialNumber;
		}
		DeviceDisplay deviceDisplay = DeviceDisplayHelp.deviceMap.get(serialNumber);
		// A device already in the map is refreshed and reselected whatever its host, without
		// running setServices or startDevice again.
		if (deviceDisplay != null) {
			Log.e("MediaRender", "deviceAdded: checkIP="+checkIP+", deviceDisplay != null");
			// Device is already in the list, refresh
			deviceDisplay.setStatus(DeviceDisplay.Status.CONNECTED, true);
			deviceDisplay.setDevice(device);
			refershActivityUI(deviceDisplay);
			activity.onSelectedDevice = deviceDisplay;
			activity.ondeletedeviceDisplay= deviceDisplay;
		} else {
			URL url = device.getIdentity().getDescriptorURL();
			String ip = url.getHost();
			Log.e("MediaRender", "deviceAdded: ip="+ip+", checkIP="+checkIP);
			// New devices are adopted only when their descriptor host equals checkIP.
			if (checkIP.equals(ip)) {
				// Add it to the list
				deviceDisplay = getDBManager().addDevice(serialNumber, deviceName, deviceName, ip);
				// addDevice may return null; the activity fields then get null, but service setup
				// and startDevice still run.
				if (deviceDisplay != null) {
					deviceDisplay.setStatus(DeviceDisplay.Status.CONNECTED, true);
					deviceDisplay.setDevice(device);
					// Remember all devices
					DeviceDisplayHelp.addDevice(deviceDisplay);
					refershActivityUI(deviceDisplay);
				}
				activity.onSelectedDevice = deviceDisplay;
				activity.ondeletedeviceDisplay= deviceDisplay;
				// setServices runs before startDevice so the static service ids are ready; setting
				// DeviceSelected then makes remoteDeviceFilter reject further devices.
				setServices(device);
				DeviceSelected = true;
				activity.startDevice();
			}
		}
	}

	private String GetSerialNumber(RemoteDevice device) {
		// Unique name: "<friendly name>: <host>"
		StringBuilder devUniqueName = new StringBuilder();
		// Two devices with the same friendly name on different hosts get different keys; a renamed
		// device on the same host gets a new key.
		devUniqueName.append(device.getDetails().getFriendlyName());
		devUniqueName.append(": ");
		URL url = device.getIdentity().getDescriptorURL();
		devUniqueName.append(url.getHost());
		return devUniqueName.toString();
	}

	// Parse IP address from UPnP device object, modelDescription holds the IP
	private String parseIp(RemoteDevice device) {
		String ip = "";
		try {	
						
			String otherPath = device.getDetails().getModelDetails()
					.getModelDescription().toString();			
			String pathTemp = otherPath;			
			if (pathTemp.length() > 5) {
				// Returns the second colon-separated part, so "abc:def" gives "def"; a description
				// over 5 characters with no colon throws on parts[1], is caught and leaves "".
				String[] parts = pathTemp.split(":");				
				if(parts.length>0){
					ip = parts[1];	
				}
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return ip;
	}
	
	// delete and add just for refresh activity ui
	private void refershActivityUI(final DeviceDisplay deviceDisplay) {
		// The adapter is changed on the UI thread. Removing and reinserting at the same position
		// redraws the row in place, and an item not yet listed is appended.
		if (getListAdapter() != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					int position = getListAdapter().getPosition(deviceDisplay);
					if (position >= 0) {
						getListAdapter().remove(deviceDisplay);
						getListAdapter().insert(deviceDisplay, position);
					} else {
						getListAdapter().add(deviceDisplay);
					}
				}
			});
		}
	}

	/**
	 * A known device is marked disconnected and the service selection is cleared; for an unknown
	 * device the selection is cleared only if its host is the target.
	 */
	public void deviceRemoved(RemoteDevice device) {
		String serialNumber = GetSerialNumber(device);
		DeviceDisplay deviceDisplay = DeviceDisplayHelp.deviceMap.get(serialNumber);
		if (deviceDisplay != null) {
			deviceDisplay.setStatus(DeviceDisplay.Status.DISCONNECTED, false);
			if(upnpService != null){
				Log.i("MediaRender", "selected device null");
				upnpService.selectedDevice(null);
			} else {
				Log.i("MediaRender", "upnpservice is null");
			}
			refershActivityUI(deviceDisplay);
		} else {
			URL url = device.getIdentity().getDescriptorURL();
			String ip = url.getHost();
			if (checkIP.equals(ip)) {
				Log.e("MediaRender", "MediaRenderRegistryListener::deviceRemoved: selected device is null");
				upnpService.selectedDevice(null);
			}
		}
	}

	/**
	 * Subclass supplies the adapter behind the device list; returning null skips every UI refresh.
	 */
	protected abstract ArrayAdapter<DeviceDisplay> getListAdapter();

	/**
	 * Subclass supplies the DAO that creates DeviceDisplay entries for newly adopted devices.
	 */
	protected abstract MediaRenderDao getDBManager();
}
