/*
 * Turns Cling UPnP registry events into DeviceDisplay entries for Haier TV-control devices and
 * media renderers. Added devices pass the type, manufacturer and service filters, are wrapped in a
 * DeviceDisplay and registered with DeviceDisplayHelp. A device is marked connected and made the
 * selected device, with its renderer service ids published, when no IP is remembered in the
 * "preDeviceIp" preferences or its IP matches the remembered one. Removal drops the device from
 * the lists and clears the selection if its IP is the remembered one. Adding and removing are
 * synchronized on the listener and broadcast SELECT_DEVICE_ACTION; subclasses supply the adapters
 * and DAO.
 */
package com.raltenex.haier.tvrc.ui.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.tvrc.RollCall.RollCall;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import com.raltenex.haier.tvrc.ui.activity.main.TVControlHolder;
import com.raltenex.haier.tvrc.utils.db.TvrcDao;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;

import java.net.URL;
import java.util.ArrayList;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

/**
 * Each constructor sets either activity or service together with context. The preference lookups
 * dereference whichever of the two is set, so one of them must be non-null.
 */
public abstract class TvDeviceRegistryListener extends DefaultRegistryListener {
	private UpnpService upnpService;
	private Activity activity;
	private Service service;
	private Context context;

	public TvDeviceRegistryListener(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	public TvDeviceRegistryListener(Service service) {
		this.service = service;
		this.context = service;
	}

	/**
	 * Runs deviceRemoved on its own thread; it is started only for discovery failures.
	 */
	class DeviceRemoveThread extends Thread {
		private RemoteDevice device;

		public DeviceRemoveThread(RemoteDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			LogUtil.e("upnp run process", "deviceRemoved");

			deviceRemoved(device);
		}

	}

	class DeviceAddThread extends Thread {
		private RemoteDevice device;

		public DeviceAddThread(RemoteDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			deviceAdded(device);
		}

	}

	@Override
	public void remoteDeviceDiscoveryFailed(Registry registry,
			RemoteDevice device, Exception ex) {
		// A failed discovery is handled as a removal. Because it runs on a new thread, the
		// registry callback returns without waiting for the synchronized deviceRemoved.
		DeviceRemoveThread deviceRemoveThread = new DeviceRemoveThread(device);
		deviceRemoveThread.start();
	}

	/**
	 * Additions and removals run on the registry's calling thread, unlike discovery failures.
	 */
	@Override
	public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
		deviceAdded(device);
	}

	@Override
	public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
		deviceRemoved(device);
	}

	/**
	 * Accepts Haier devices of the given type; non-MediaRenderer devices must
	 * also not be a PC and must offer one of the filtered services.
	 */
	public boolean remoteDeviceFilter(RemoteDevice device, String type) {
		// When the device has embedded devices, only their types are checked and the root's own
		// type is ignored. For example, a root whose only embedded device is a tvdevice matches
		// "tvdevice" but not the root's own type.
		boolean bFind = false;
		if (device.hasEmbeddedDevices()) {
			for (RemoteDevice d : device.getEmbeddedDevices()) {
				if (d.getType().toString().contains(type)) {
					bFind = true;
					break;
				}
			}
		} else {
			bFind = device.getType().toString().contains(type);
		}

		// The manufacturer test uses contains, so any manufacturer string holding "Haier" passes.
		// MediaRenderer devices skip both the "PC" friendly-name test and the service-id filter.
		return bFind
				&& device.getDetails().getManufacturerDetails()
						.getManufacturer().contains("Haier")
				&& (type.equals("MediaRenderer") || (!device.getDetails()
						.getFriendlyName().contains("PC") && ServicesFiltered(device
						.getServices())));
	}

	/**
	 * Returns true when the filter list is empty or when at least one filter id equals a device
	 * service id by string. n counts the matched filter entries, but only n > 0 matters. Services
	 * with a null id are skipped.
	 */
	boolean ServicesFiltered(RemoteService[] Services) {
		ArrayList<ServiceId> ServiceFilter = TVRCConstant.SERVICEID_FILTER;

		if (ServiceFilter.size() != 0) {
			int n = 0;
			for (int i = 0; i < ServiceFilter.size(); i++) {
				for (int j = 0; j < Services.length; j++) {
					ServiceId id = Services[j].getServiceId();
					if (id != null) {
						if (ServiceFilter.get(i).toString()
								.equals(id.toString())) {
							n++;
							break;
						}
					}
				}
			}
			return (n > 0 ? true : false);
		}

		return true;
	}

	public synchronized void deviceAdded(RemoteDevice device) {
		// The tvdevice test runs first, so a device that matches both types is added only as a TV
		// device.
		if (remoteDeviceFilter(device, "tvdevice")) {
			upnpAddDevDo(device, true);
		} else if (remoteDeviceFilter(device, "MediaRenderer")) {
			upnpAddDevDo(device, false);
		}
	}

	private void upnpAddDevDo(RemoteDevice device, boolean isTvDevStatus) {
		// sp stays null when neither activity nor service is set, and the getString call below
		// would then throw.
		SharedPreferences sp = null;
		if (activity != null) {
			sp = activity.getSharedPreferences("preDeviceIp",
					Context.MODE_PRIVATE);
		} else if (service != null) {
			sp = service.getSharedPreferences("preDeviceIp",
					Context.MODE_PRIVATE);
		}
		// "0" means no device has been connected yet, so the first accepted device that is
		// discovered becomes connected.
		String preDeviceConnectIp = sp.getString("preIp", "0");

		String serialNumber = GetSerialNumber(device);
		String deviceName = device.getDetails().getFriendlyName();
		deviceName = DeviceDisplayHelp.transformCoding(deviceName);
		if (isTvDevStatus) {
			LogUtil.e("devfind", "Tv Dev name == " + deviceName);
		} else {
			LogUtil.e("devfind", "media Dev name == " + deviceName);
		}
		URL url = device.getIdentity().getDescriptorURL();
		String ip = url.getHost();
		int port = device.getIdentity().getDescriptorURL().getPort();
		String ipLastPart = ip.substring(ip.lastIndexOf(".") + 1);
		if (!isTvDevStatus && deviceName.equals("Haier Smart DLNA")) {
			deviceName = "海尔智能电视" + "@" + ipLastPart;
		}

		DeviceDisplay dd = getDisPlayDev(serialNumber, deviceName, ip, port);
		if (activity != null) {
			dd.setStatus(DeviceDisplay.Status.ONLINE, true);
		} else if (service != null) {
			dd.setStatus(DeviceDisplay.Status.ONLINE, true);
		}

		dd.setDevice(device);
		dd.setTvDev(isTvDevStatus);
		if (isTvDevStatus) {
			DeviceDisplayHelp.addDevice(dd);
		} else {
			DeviceDisplayHelp.addFileFlyDevice(dd);
		}

		// The result is used as dd's partner in the two-argument initServiceVal. For a TV device
		// it is also stored in displayDeviceMap in place of dd.
		DeviceDisplay onlineDevice = DeviceDisplayHelp.getOnlineDevice(ip,
				isTvDevStatus);
		// Roll call runs only while the device selection view flag is set, and it runs before the
		// save below, so the saved SerialNumber is then the UPnP serial.
		if (NewRemoteControlMainActivity.deviceSelectIsShowing) {
			// rollcall
			rollCall(device, dd);
		}
		
		// Both branches do the same work: mark dd connected, persist it as the remembered device,
		// publish its services, then start a looper thread. The second branch runs only when the
		// IP matches the stored preIp.
		if (preDeviceConnectIp.equals("0")) {
			if (activity != null) {
				dd.setStatus(DeviceDisplay.Status.CONNECTED, true);
			} else if (service != null) {
				dd.setStatus(DeviceDisplay.Status.CONNECTED, true);
			}
			saveDevInfoToSp(sp, ip, dd, isTvDevStatus);

			if (onlineDevice != null) {
				initServiceVal(isTvDevStatus, dd, onlineDevice);
			} else {
				initServiceVal(isTvDevStatus, dd);
			}

			if (context != null) {
				LooperThread looperThread = new LooperThread(dd);
				looperThread.start();
			}
		} else if (ip.equals(preDeviceConnectIp)) {
			if (activity != null) {
				dd.setStatus(DeviceDisplay.Status.CONNECTED, true);
			} else if (service != null) {
				dd.setStatus(DeviceDisplay.Status.CONNECTED, true);
			}
			saveDevInfoToSp(sp, ip,dd, isTvDevStatus);
			if (onlineDevice != null) {
				initServiceVal(isTvDevStatus, dd, onlineDevice);
			} else {
				initServiceVal(isTvDevStatus, dd);
			}
			if (context != null) {
				LooperThread looperThread = new LooperThread(dd);
				looperThread.start();
			}
		}

		// The remove followed by a put leaves exactly one entry per IP, holding the newest value.
		if (DeviceDisplayHelp.displayDeviceMap.containsKey(ip)) {
			DeviceDisplayHelp.displayDeviceMap.remove(ip);
		}

		if (isTvDevStatus) {
			// For a TV device that has a partner, the map keeps the partner, flagged as
			// media-capable, instead of the new entry.
			if (onlineDevice != null) {
				onlineDevice.setMediaDev(true);
				DeviceDisplayHelp.displayDeviceMap.put(ip, onlineDevice);
			} else {
				DeviceDisplayHelp.displayDeviceMap.put(ip, dd);
			}
		} else {
			DeviceDisplayHelp.displayDeviceMap.put(ip, dd);
		}

		dd.setMediaDev(onlineDevice != null ? true : false);

		// Both broadcasts let listening screens refresh the selection and the device list.
		if (context != null) {
			context.sendBroadcast(new Intent(Define.SELECT_DEVICE_ACTION));
			context.sendBroadcast(new Intent(Define.REFRESH_VIEW_DEVLIST));
		}
	}

	/**
	 * dd and onlineDevice take the remote-control role and the file-fly role according to
	 * isTvDevStatus. Tools.setServices always receives the TV side and setFileFlyServices the
	 * renderer side. controlerVersion is read only after the file-fly selection is set, so this
	 * order must be kept.
	 */
	private void initServiceVal(boolean isTvDevStatus, DeviceDisplay dd,
			DeviceDisplay onlineDevice) {
		if (isTvDevStatus) {
			DeviceDisplayHelp.setOnSelectedDevice(dd);
			DeviceDisplayHelp.setOnFileFlySelectedDevice(onlineDevice);
			TVControlHolder.controlerVersion = DeviceDisplayHelp
					.getOnFileFlySelectedDevice().choseVersion();
			Tools.setServices(dd.getDevice());
			setFileFlyServices(onlineDevice.getDevice());
		} else {
			DeviceDisplayHelp.setOnSelectedDevice(onlineDevice);
			DeviceDisplayHelp.setOnFileFlySelectedDevice(dd);
			TVControlHolder.controlerVersion = DeviceDisplayHelp
					.getOnFileFlySelectedDevice().choseVersion();
			Tools.setServices(onlineDevice.getDevice());
			setFileFlyServices(dd.getDevice());
		}
	}

	/**
	 * Only the role that dd fills is updated; the other selection keeps its previous value.
	 */
	private void initServiceVal(boolean isTvDevStatus, DeviceDisplay dd) {
		if (isTvDevStatus) {
			DeviceDisplayHelp.setOnSelectedDevice(dd);
			Tools.setServices(dd.getDevice());
		} else {
			DeviceDisplayHelp.setOnFileFlySelectedDevice(dd);
			TVControlHolder.controlerVersion = DeviceDisplayHelp
					.getOnFileFlySelectedDevice().choseVersion();
			setFileFlyServices(dd.getDevice());
		}
	}

	private DeviceDisplay getDisPlayDev(String serialNumber, String deviceName,
			String ip, int port) {
		// Nickname starts equal to the device name, and the source type is fixed at 1.
		DeviceDisplay dysplay = new DeviceDisplay();
		dysplay.setSerialNumber(serialNumber);
		dysplay.setNickname(deviceName);
		dysplay.setDeviceName(deviceName);
		dysplay.setIp(ip);
		dysplay.setPort(port);

		long time = System.currentTimeMillis();
		dysplay.setUpdateTime(time);
		dysplay.setSourcetype(1);
		return dysplay;
	}

	private void rollCall(RemoteDevice device, DeviceDisplay dd) {
		DeviceDisplay ddy = new DeviceDisplay();
		// ddy now refers to dd itself, so setting the serial number changes the entry already
		// stored in the DeviceDisplayHelp lists.
		ddy = dd;
		String SerialNumber = device.getDetails().getSerialNumber();
		ddy.setSerialNumber(SerialNumber);
		RollCall.rollCall(ddy);
	}

	private void saveDevInfoToSp(SharedPreferences sp, String ip,
			DeviceDisplay display, boolean isTvDev) {
		// Each key is committed separately, so the write is not atomic. getPreSelectDevice reads
		// these same keys back.
		sp.edit().putString("preIp", ip).commit();
		sp.edit().putString("SerialNumber", display.getSerialNumber())
				.commit();
		sp.edit().putString("Nickname", display.getNickname()).commit();
		sp.edit().putString("DeviceName", display.getDeviceName()).commit();
		sp.edit().putInt("Port", display.getPort()).commit();
		sp.edit().putLong("UpdateTime", display.getUpdateTime()).commit();
		sp.edit().putInt("Sourcetype", display.getSourcetype()).commit();
		sp.edit().putBoolean("isTVDev", isTvDev).commit();
	}

	/**
	 * Accepts tvdevice types from Haier or RalteNex, and the media renderers that deviceAdded takes.
	 * A RalteNex match also sets TVRCConstant.setDeviceName_neo as a side effect.
	 */
	public boolean remoteDeviceFilter(RemoteDevice device) {
		if (remoteDeviceFilter(device, "MediaRenderer")) {// 同址电视的媒体渲染设备
			return true;
		}
		boolean bFind = false;
		if (device.hasEmbeddedDevices()) {
			for (RemoteDevice d : device.getEmbeddedDevices()) {
				if (d.getType().toString().contains("tvdevice")) {
					bFind = true;
					break;
				}
			}
		} else {
			bFind = device.getType().toString().contains("tvdevice");
		}

		// A Haier match falls straight through to the service check. A RalteNex match sets the
		// flag before that check, so the flag stays set even when the check rejects the device.
		if (bFind) {
			if (device.getDetails().getManufacturerDetails()
					.getManufacturer().contains("Haier")) {
			} else if (device.getDetails().getManufacturerDetails()
					.getManufacturer().contains("RalteNex")) {
				TVRCConstant.setDeviceName_neo = true;
			} else
				return false;

			return ServicesFiltered(device.getServices());
		}

		return false;
	}

	private void refershActivityUI(final DeviceDisplay deviceDisplay) {
		if (getListAdapter() == null) {
			return;
		}
		// The "ip" from "userInfo" preferences decides whether this entry becomes the selected
		// device. That only happens when the stored value equals the entry's IP.
		String ip = context.getSharedPreferences("userInfo", 0).getString("ip",
				"");

		if (ip.equals(deviceDisplay.getIp())) {
			DeviceDisplayHelp.setOnSelectedDevice(deviceDisplay);
			TVControlHolder.controlerVersion = DeviceDisplayHelp
					.getOnFileFlySelectedDevice().choseVersion();
		}
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				public void run() {
					// getPosition depends on how DeviceDisplay defines equality. Removing and
					// inserting at the same index replaces the entry while keeping its place in
					// the list.
					int position = getListAdapter().getPosition(deviceDisplay);
					if (position >= 0) {
						// Device already in the list, re-set new value at same
						// position
						getListAdapter().remove(deviceDisplay);
						getListAdapter().insert(deviceDisplay, position);
					} else {
						getListAdapter().add(deviceDisplay);
					}

					context.sendBroadcast(new Intent(
							Define.SELECT_DEVICE_ACTION));
				}
			});
		}

	}

	/**
	 * Publishes the renderer's extension service ids through FileFlyConstants statics. With
	 * embedded devices, only the first embedded device whose display type is exactly
	 * "MediaRenderer" is used, and playActionEnable is not set. A root device must be
	 * MediaRenderer or tvdevice.
	 */
	public static void setFileFlyServices(RemoteDevice device) {
		RemoteService[] Services = null;
		if (device.hasEmbeddedDevices()) {
			for (RemoteDevice d : device.getEmbeddedDevices()) {
				if (d.getType().getDisplayString().equals("MediaRenderer")) {
					Services = d.getServices();
					break;
				}
			}
		} else {
			if (device.getType().getDisplayString().equals("MediaRenderer")
					|| device.getType().getDisplayString().equals("tvdevice")) {
				FileFlyConstants.playActionEnable = true;
				Services = device.getServices();
			}
		}
		if (Services != null) {
			ServiceId RalteNexRenderingControlExtensionId = null;
			ServiceId RalteNexConnectionManagerExtensionId = null;
			ServiceId HaierRenderingControlExtensionId = null;

			// If several ids match the same name, the last one wins. The RalteNex names are tested
			// before the Haier name.
			for (int i = 0; i < Services.length; i++) {
				ServiceId id = Services[i].getServiceId();
				if (id != null) {
					if (id.toString().contains(
							"RalteNexRenderingControlExtension")) {
						RalteNexRenderingControlExtensionId = id;
					} else if (id.toString().contains(
							"RalteNexConnectionManagerExtension")) {
						RalteNexConnectionManagerExtensionId = id;
					} else if (id.toString().contains(
							"HaierRenderingControlExtension")) {
						HaierRenderingControlExtensionId = id;
					}
				}
			}

			// The order of preference is both RalteNex extensions, then the Haier extension, then any
			// id containing the generic names. ServiceControlFlag records which set was chosen.
			if (RalteNexRenderingControlExtensionId != null
					&& RalteNexConnectionManagerExtensionId != null) {
				FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION = RalteNexRenderingControlExtensionId;
				FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION = RalteNexConnectionManagerExtensionId;
				FileFlyConstants.ServiceControlFlag = true;
			} else if (HaierRenderingControlExtensionId != null) {
				FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION_HAIER = HaierRenderingControlExtensionId;
				FileFlyConstants.ServiceControlFlag = false;
			} else {
				// Fallback: the last id containing each generic name is kept. The statics are
				// never reset, so values from an earlier device remain when nothing matches, and
				// ServiceControlFlag keeps its previous value.
				for (int i = 0; i < Services.length; i++) {
					ServiceId id = Services[i].getServiceId();
					if (id.toString().contains("RenderingControlExtension")) {
						FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION = id;
					} else if (id.toString().contains(
							"ConnectionManagerExtension")) {
						FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION = id;
					}
				}

				if (FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION != null
						|| FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION != null) {
				}
			}
		}
	}

	private String GetSerialNumber(RemoteDevice device) {
		return device.getDetails().getFriendlyName() + ": "
				+ device.getIdentity().getDescriptorURL().getHost();
	}

	public synchronized void deviceRemoved(RemoteDevice device) {
		if (device == null) {
			return;
		}
		String ip = device.getIdentity().getDescriptorURL().getHost();
		LogUtil.e("devfind", "dev ** remove");
		// Uses the same filter order as deviceAdded, so a device is removed from the list it was
		// added to.
		if (remoteDeviceFilter(device, "tvdevice")) {
			LogUtil.e("devfind", "tvdev remove ip-->" + ip);
			DeviceDisplayHelp.removeTvDevList(ip);
		} else if (remoteDeviceFilter(device, "MediaRenderer")) {
			LogUtil.e("devfind", "mediarendere dev remove ip-->" + ip);
			DeviceDisplayHelp.removeMediaDevList(ip);
		}

		DeviceDisplay selDev = getPreSelectDevice();
		// When the removed IP is the remembered one, both selections are cleared together under
		// syncObject. The preIp preference stays stored, so the device is reconnected if it
		// reappears at the same address. Its displayDeviceMap entry is kept in this case.
		if (ip.equals(selDev.getIp())) {
			synchronized (DeviceDisplayHelp.syncObject) {
				DeviceDisplayHelp.setOnSelectedDevice(null);
				TVControlHolder.controlerVersion = "other";
				DeviceDisplayHelp.setOnFileFlySelectedDevice(null);
			}

		} else {
			DeviceDisplayHelp.displayDeviceMap.remove(ip);
		}

		if (context != null) {
			context.sendBroadcast(new Intent(Define.SELECT_DEVICE_ACTION));
		}
	}

	/**
	 * Rebuilds the remembered device from "preDeviceIp" with status DISCONNECTED, and isTVDev
	 * defaults to true. If no IP is stored, the result has no IP set; if reading fails, the result
	 * is null.
	 */
	private DeviceDisplay getPreSelectDevice() {
		DeviceDisplay device = new DeviceDisplay();
		SharedPreferences preDeviceSpInfo = null;
		if (activity != null) {
			preDeviceSpInfo = activity.getSharedPreferences("preDeviceIp",
					Context.MODE_PRIVATE);
		} else if (service != null) {
			preDeviceSpInfo = service.getSharedPreferences("preDeviceIp",
					Context.MODE_PRIVATE);
		}

		String ip = preDeviceSpInfo.getString("preIp", "");
		if (!"".equals(ip)) {
			try {
				device.setIp(ip);
				device.setSerialNumber(preDeviceSpInfo.getString("SerialNumber", ""));
				device.setNickname(preDeviceSpInfo.getString("Nickname", ""));
				device.setDeviceName(preDeviceSpInfo.getString("DeviceName", ""));
				device.setPort(preDeviceSpInfo.getInt("Port", 0));
				device.setUpdateTime(preDeviceSpInfo.getLong("UpdateTime", 0));
				device.setSourcetype(preDeviceSpInfo.getInt("Sourcetype", 0));
				device.setStatus(DeviceDisplay.Status.DISCONNECTED, false);
				device.setTvDev(preDeviceSpInfo.getBoolean("isTVDev", true));
			} catch (Exception e) {
				device = null;
			}
		}

		return device;
	}

	private boolean checkTvMode(RemoteDevice device, String tvMode) {
		return device.getDetails().getModelDetails().getModelNumber()
				.toString().contains(tvMode);
	}

	/**
	 * Prepares a Looper so the Toast can be shown from a non-UI thread. Looper.loop keeps the
	 * thread running afterwards.
	 */
	class DeleteLooperThread extends Thread {

		private Context context;

		public DeleteLooperThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Looper.prepare();
			Toast.makeText(context, "当前连接电视断开！", Toast.LENGTH_SHORT).show();
			Looper.loop();
		}
	}

	/**
	 * The stored dd is not read by run. The thread only prepares a Looper and loops.
	 */
	class LooperThread extends Thread {

		private DeviceDisplay dd;

		public LooperThread(DeviceDisplay dd) {
			this.dd = dd;
		}

		@Override
		public void run() {
			Looper.prepare();
			Looper.loop();
		}
	}

	/**
	 * Subclasses provide the adapters and DAO. A null TV adapter makes refershActivityUI return
	 * early.
	 */
	protected abstract ArrayAdapter<DeviceDisplay> getListAdapter();

	protected abstract TvrcDao getDBManager();

	protected abstract ArrayAdapter<DeviceDisplay> getfileFlyListAdapter();
}
