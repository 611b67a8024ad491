/*
 * Lets a screen drive a UPnP media renderer that the user has selected, and can publish a small
 * media server of its own. Most control methods follow the same path: they check the static
 * selected device and look up one of its services. They then turn a name-to-value map into an
 * ActionInvocation through SetTargetActionInvocation and hand it to the Cling control point. The
 * results come back later as Handler messages carrying what, arg1 and arg2. Volume keys and mute
 * skip Cling and go out as a raw SOAP POST over a socket. The static upnpService and
 * onSelectedDevice are shared by every instance, and outcomes reach the UI only after setHandler
 * has been called.
 */
package com.raltenex.haier.filefly.upnp;

import android.app.Activity;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.httpServer.RaltenexJettyServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.InvalidValueException;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.connectionmanager.ConnectionManagerService;
import org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.teleal.cling.support.contentdirectory.ContentDirectoryErrorCode;
import org.teleal.cling.support.contentdirectory.ContentDirectoryException;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.SortCriterion;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.support.model.TransportStatus;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.cling.support.model.item.Photo;
import org.teleal.common.util.MimeType;

/**
 * The binder that the UPnP services of both apps hand to their screens (001's
 * com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl and 003's RaltenexUpnpServiceImpl), so
 * it implements both apps' RaltenexUpnpServices. The Wi-Fi listener list is the one its service
 * keeps, of that app's listener type.
 */
public class RaltenexUpnpServiceBinder extends Binder implements RaltenexUpnpServices, MediaRenderService,
		com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices {

	/**
	 * A raw List, so both apps' listener types can go into one list. The constructor keeps the
	 * caller's list reference, so adds and removes here change the owning service's list directly.
	 */
	private List wifiStatusListeners;
	/**
	 * getDeviceList returns this same list object, so callers see whatever the owning service puts
	 * into it.
	 */
	private List<DeviceDisplay> deviceList;
	/**
	 * Every control method reads this first. Because it is static, one selectedDevice call
	 * retargets all binder instances at once.
	 */
	public static DeviceDisplay onSelectedDevice;
	/**
	 * Static, so 001's service can set and clear it (RaltenexUpnpServiceImpl.initUpnpServices and
	 * shutDownUpnp) and test it for null.
	 */
	public static UpnpService upnpService;
	/**
	 * The only channel that results travel back on. sendMsg quietly drops messages while this is
	 * null, so setHandler must come before any action whose outcome the UI waits for.
	 */
	private Handler handler;
	private Activity act;
	private String ip;

	/**
	 * Each new binder overwrites the static upnpService, so binders built earlier also start using
	 * the newest service.
	 */
	public RaltenexUpnpServiceBinder(UpnpService upnpService, List wifiStatusListeners, List<DeviceDisplay> deviceList) {
		RaltenexUpnpServiceBinder.upnpService = upnpService;
		this.wifiStatusListeners = wifiStatusListeners;
		this.deviceList = deviceList;
	}
	
	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public UpnpService get() {
		return upnpService;
	}

	/**
	 * These delegates dereference the static upnpService, so they throw a NullPointerException
	 * once another service has cleared it.
	 */
	@Override
	public UpnpServiceConfiguration getConfiguration() {
		return upnpService.getConfiguration();
	}

	@Override
	public Registry getRegistry() {
		return upnpService.getRegistry();
	}

	@Override
	public ControlPoint getControlPoint() {
		return upnpService.getControlPoint();
	}

	/**
	 * Both apps' listener interfaces land in the same untyped list, so code that walks the list
	 * may meet either type.
	 */
	@Override
	public void addWifiStatusListener(WifiStatusChangeListener listener) {
		wifiStatusListeners.add(listener);
	}

	@Override
	public void removeWifiStatusListener(WifiStatusChangeListener listener) {
		wifiStatusListeners.remove(listener);
	}

	@Override
	public void addWifiStatusListener(com.raltenex.haier.tvrc.utils.upnp.WifiStatusChangeListener listener) {
		wifiStatusListeners.add(listener);
	}

	@Override
	public void removeWifiStatusListener(com.raltenex.haier.tvrc.utils.upnp.WifiStatusChangeListener listener) {
		wifiStatusListeners.remove(listener);
	}

	@Override
	public Collection<DeviceDisplay> getDeviceList() {
		return deviceList;
	}

	/**
	 * Passing null deselects the renderer; after that, most control methods post
	 * EXCEPTION_DEVICE_NOT_SELECTED instead of sending anything.
	 */
	@Override
	public void selectedDevice(DeviceDisplay onSelectedDevice) {
		RaltenexUpnpServiceBinder.onSelectedDevice = onSelectedDevice;
	}

	@Override
	public DeviceDisplay getSelectedDevice() {
		return onSelectedDevice;
	}
	
	/**
	 * Queues nextUri as the renderer's next item on instance 0 and then calls play() in both
	 * branches. On failure it first posts SET_NEXT_URI/FAILED, so the UI sees the failure and may
	 * still get an AV_PLAY result afterwards.
	 */
	@Override
	public void setNextAVTransportURI(String nextUri) {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		// findService returns null when the renderer lacks the service. This path only logs and
		// returns, so the handler receives nothing.
		Service service = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
		if (service == null) {
			Log.e("leiz", "setNextAVTransportURI: SERVICE_AVTRANSPORT is null");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The AVTransport and RenderingControl actions here all address instance 0, the renderer's
		// default instance.
		map.put("InstanceID", new UnsignedIntegerFourBytes(0));
		map.put("NextURI", nextUri);
		Action getInfoAction = service.getAction("SetNextAVTransportURI");
		// The constructor copies each map entry into an input argument. If a value is rejected, it
		// posts EXCEPTION_UPNP_ACTION_CALL_FAILED, and the invocation is still executed below.
		ActionInvocation setTargetInvocation = new SetTargetActionInvocation(service, getInfoAction, map);
		// execute queues the call, so success and failure run later on a Cling worker thread. That
		// is why results go through handler messages rather than return values.
		this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				play();
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				sendMsg(FileFlyConstants.SET_NEXT_URI, FileFlyConstants.FAILED);
				play();
			}
		});
	}

	/**
	 * Keep-alive ping to the connection-manager extension service, with ConnectionID given as the
	 * string "0". Its outcome is only printed to stdout; with no device selected it returns
	 * without posting anything.
	 */
	@Override
	public void connectionAlive() {
		if(onSelectedDevice==null){
			return;
		}
		Service service = onSelectedDevice.getDevice().findService(FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION);
		if (service == null) {
			Log.e("leiz", "connectionAlive: SERCICE_CONNECTION_MANAGER_EXTENSION is null");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ConnectionID", "0");
		Action getInfoAction = service.getAction("ConnectionKeepAlive");
		ActionInvocation setTargetInvocation = new SetTargetActionInvocation(service, getInfoAction, map);
		this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				print("alive successed.");
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				print("alive failed.");
			}
		});
	
	}
	
	@Override
	public void connectionAliveHaier() {
		if(onSelectedDevice==null){
			return;
		}
	}

	/**
	 * Sets the Master channel to an absolute level sent as a decimal string (35 becomes "35"). On
	 * success it posts SET_VOLUME/SUCCESS with arg2 set to the requested volume, so the UI can
	 * show the confirmed value.
	 */
	@Override
	public void setVolume(final int volume) {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Log.i("leiz", "SetVolume: " + volume);
			Service service = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_RENDERINGCONTROL);
			if (service == null) {
				Log.e("leiz", "setVolume: SERVICE_RENDERINGCONTROL is null");
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("InstanceID", new UnsignedIntegerFourBytes(0));
			map.put("Channel", "Master");
			map.put("DesiredVolume", String.valueOf(volume));
			Action getInfoAction = service.getAction("SetVolume");
			ActionInvocation setTargetInvocation = new SetTargetActionInvocation(service, getInfoAction, map);
			this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
				@Override
				public void success(ActionInvocation invocation) {
					Log.i("leiz", "SetVolume success: " + volume);
					sendMsg(FileFlyConstants.SET_VOLUME, FileFlyConstants.SUCCESS, volume);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					Log.e("leiz", "SetVolume failed: " + volume);
					sendMsg(FileFlyConstants.SET_VOLUME, FileFlyConstants.FAILED);
				}
			});
	}
	
	/**
	 * Writes a hand-built SOAP POST to the fixed host and port in FileFlyConstants instead of
	 * going through Cling. The action name is used both as the body element and after the '#' in
	 * the Soapaction header. The reply is never read and every exception is only logged, so
	 * callers never learn whether the key reached the TV.
	 */
	@Override
	public void sendTvControlAction(String action_name){
		final String xml_header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		final String soap_start = "<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		final String body_start = "<s:Body>";
		// The body is a single empty element in the URN_FILTER namespace; the action "Mute"
		// becomes <u:Mute .../> inside s:Body.
		final String content = xml_header+soap_start+body_start+"<u:"+ action_name + " xmlns:u=\""+FileFlyConstants.URN_FILTER+"\"/></s:Body></s:Envelope>";

		final String head = "POST /upnp/control/tvcontrol1 HTTP/1.1\r\n"+
							"Content-type: text/xml ; charset=\"utf-8\"\r\n"+
							"Connection: Keep-Alive \r\n"+
							"Soapaction: \""+FileFlyConstants.URN_FILTER+"#"+ action_name + "\"\r\n"+
							"Host: "+FileFlyConstants.IP_FILTER+":"+FileFlyConstants.PORT_FILTER+"\r\n"+
							"Content-Length: " + content.length() + "\r\n" +
							"\r\n";
		try {
			Socket socket = new Socket();
			SocketAddress remoteAddr = new InetSocketAddress(FileFlyConstants.IP_FILTER,FileFlyConstants.PORT_FILTER);
			// connect waits at most 1000 ms for the TCP handshake; the 5000 ms setting only bounds
			// reads on this socket.
			socket.setSoTimeout(5000);
			socket.connect(remoteAddr,1000);
			OutputStream os = socket.getOutputStream();
			os.write((head+content).getBytes());
			os.flush();
			// Closing a socket's output stream also closes the socket itself, so the following
			// close() has nothing left to release.
			os.close();
			socket.close();
		} catch (SocketException e) {
			Log.e("leiz", "sendTvControlAction SocketException: " +e.getMessage());
		} catch (IOException e) {
			Log.e("leiz", "sendTvControlAction IOException: " +e.getMessage());
		} catch (Exception e) {
			Log.e("leiz", "sendTvControlAction Exception: " +e.getMessage());
		}
	}
	
	/**
	 * Any positive upORdown sends VolumePlus; zero or a negative value sends VolumeMinus (1
	 * becomes VolumePlus, 0 and -1 become VolumeMinus). A selected device is required, but the key
	 * goes to the fixed address used by sendTvControlAction, not to the selected device.
	 */
	@Override
	public void getAndSetVolume(final int upORdown) {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Log.i("leiz", "GetAndSetVolume: " + upORdown);
		final String action_name = (upORdown > 0 ? "VolumePlus" : "VolumeMinus");
		sendTvControlAction(action_name);
	}

	/**
	 * Toggles the TV's sound with its Mute key, sent as getAndSetVolume sends the volume keys.
	 */
	@Override
	public void setTVMute() {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		sendTvControlAction("Mute");
	}

	/**
	 * Fires getTransportState first, so a TRANSPORT_STATE message may arrive alongside the
	 * position. With no device selected, both methods post EXCEPTION_DEVICE_NOT_SELECTED, so the
	 * handler receives that message twice.
	 */
	@Override
	public void getPositionInfo() {
		getTransportState();
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Service service = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
		if (service == null) {
			Log.e("leiz", "getPositionInfo: SERVICE_AVTRANSPORT is null");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("InstanceID", new UnsignedIntegerFourBytes(0));
		Action getInfoAction = service.getAction("GetPositionInfo");
		ActionInvocation setTargetInvocation = new SetTargetActionInvocation(service, getInfoAction, map);

		this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				PositionInfo positionInfo = new PositionInfo(invocation.getOutputMap());
				Message msg = new Message();
				msg.what = FileFlyConstants.MEDIA_INFO_FOR_SEEK;
				try {
					// Both values are whole seconds cast to int; a duration of "00:03:25" gives
					// arg1 205, and an elapsed time of "00:01:10" gives arg2 70.
					msg.arg1 = (int) positionInfo.getTrackDurationSeconds();// 播放歌曲总长度
					msg.arg2 = (int) positionInfo.getTrackElapsedSeconds();// 当前播放位置
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.w("leiz", "getPositionInfo Exception: " + e.getMessage());
				}
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.w("leiz", "getPositionInfo failed");
			}
		});
	}
/*
 TRANSITIONING
 Transitioning between STOPPED and PLAYING states. This is an intermediate state during a transition between the two primary states. (optional, non-evented)
 PLAYING
 All forward motion based on speed and playmode-related parameters. (mandatory, evented)
 PAUSED_PLAYBACK
 Stopped, but ready to resume playback. (optional, evented)
 PAUSED_RECORDING
 Stopped recording, but ready to resume. (optional, evented)
 RECORDING
 Active recording in progress. (optional, evented)
 NO_MEDIA_PRESENT
 No file loaded. (optional, evented)
 STOPPED
 No forward motion. (mandatory)
 */
	public void getTransportState(){
		// Only PLAYING and STOPPED produce a TRANSPORT_STATE message; PAUSED_PLAYBACK,
		// TRANSITIONING, NO_MEDIA_PRESENT and the recording states post nothing, and neither does
		// a failed call.
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Service service = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
		if (service == null) {
			Log.e("leiz", "GetTransportInfo: SERVICE_AVTRANSPORT is null");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("InstanceID", new UnsignedIntegerFourBytes(0));
		Action act = service.getAction("GetTransportInfo");
		ActionInvocation setTargetInvocation = new SetTargetActionInvocation(service, act, map);
		this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				try {
					TransportInfo info = new TransportInfo(invocation.getOutputMap());
					TransportState currentTransportState = info.getCurrentTransportState();
					TransportStatus currentTransportStatus = info.getCurrentTransportStatus();
					Log.v("getTransportState", "currentTransportState:"+currentTransportState+"  currentTransportStatus:"+currentTransportStatus);
					Message msg = new Message();
					msg.what =FileFlyConstants.TRANSPORT_STATE;
					if(TransportState.PLAYING==currentTransportState){
						msg.arg1=FileFlyConstants.TRANSPORT_STATE_PLAY;
						handler.sendMessage(msg);
					}else if(TransportState.STOPPED==currentTransportState){
						// STOPPED puts this literal into arg1 instead of a named constant, so
						// receivers have to compare against the same number.
						msg.arg1=538052137;
						handler.sendMessage(msg);
					}
				} catch (java.lang.NullPointerException e) {
				}
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				
			}
		});
	}
	/**
	 * The Target string is passed through unchanged, and its meaning depends on
	 * ServiceControlFlag. When the flag is true the unit is REL_TIME, so a target looks like
	 * "00:01:30"; when it is false the unit is TRACK_NR, so the target is a track number. Only
	 * success posts a message: SEEK/FINISHED.
	 */
	@Override
	public void seek(final String duration) {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Service service = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
		if (service == null) {
			Log.e("leiz", "seek: SERVICE_AVTRANSPORT is null");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("InstanceID", new UnsignedIntegerFourBytes(0));
		map.put("Target", duration);
		if(FileFlyConstants.ServiceControlFlag){
			map.put("Unit", "REL_TIME");
		}else{
			map.put("Unit", "TRACK_NR");
		}
		Log.i("leiz", "Seek: Target=" + duration);
		Action getInfoAction = service.getAction("Seek");
		ActionInvocation setTargetInvocation = new SetTargetActionInvocation(service, getInfoAction, map);
		this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				Log.i("leiz", "Seek success");
				sendMsg(FileFlyConstants.SEEK, FileFlyConstants.FINISHED);
			}
			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.i("leiz", "Seek failed");
			}
		});
	
	}
	
	/**
	 * Starts playback through the library's Play callback. Unlike execute, run() performs the call
	 * on the calling thread, so play() returns only after success or failure has posted AV_PLAY.
	 */
	@Override
	public void play() {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Service mediaRenderAvtranService = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
		if (mediaRenderAvtranService == null) {
			Log.e("leiz", "play: SERVICE_AVTRANSPORT is null");
			Message msg = new Message();
			msg.what = FileFlyConstants.EXCEPTION_UPNP_SERVICE_NOT_FOUND;
			handler.sendMessage(msg);
			return;
		}
		ActionCallback playAction = new Play(mediaRenderAvtranService, this.getControlPoint()) {
			@Override
			public void success(ActionInvocation invocation) {
				sendMsg(FileFlyConstants.AV_PLAY, FileFlyConstants.SUCCESS);
			}
			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				print("play failed......");
				sendMsg(FileFlyConstants.AV_PLAY, FileFlyConstants.FAILED);
			}
		};
		playAction.run();
	}

	/**
	 * Same pattern as play(): run() blocks until the renderer answers. Only success posts
	 * AV_STOP/SUCCESS; failure is only logged.
	 */
	@Override
	public void stop() {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Log.i("leiz", "stop");
		Service mediaRenderAvtranService = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
		if (mediaRenderAvtranService == null) {
			Log.e("leiz", "stop: SERVICE_AVTRANSPORT is null");
			Message msg = new Message();
			msg.what = FileFlyConstants.EXCEPTION_UPNP_SERVICE_NOT_FOUND;
			handler.sendMessage(msg);
			return;
		}
		ActionCallback stopAction = new Stop(mediaRenderAvtranService, this.getControlPoint()) {
			@Override
			public void success(ActionInvocation invocation) {
				Log.i("leiz", "stop success");
				sendMsg(FileFlyConstants.AV_STOP, FileFlyConstants.SUCCESS);
			}
			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.i("leiz", "stop failed");
			}
		};
		stopAction.run();
	}

	/**
	 * Pause goes through the generic invocation path rather than a library callback. Success posts
	 * AV_PAUSE/SUCCESS, and failure is only logged.
	 */
	@Override
	public void pause() {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Service pauseService = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
		if (pauseService == null) {
			Log.e("leiz", "pause: SERVICE_AVTRANSPORT is null");
			Message msg = new Message();
			msg.what = FileFlyConstants.EXCEPTION_UPNP_SERVICE_NOT_FOUND;
			handler.sendMessage(msg);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("InstanceID", new UnsignedIntegerFourBytes(0));
		Action getInfoAction = pauseService.getAction("Pause");
		ActionInvocation setTargetInvocation = new SetTargetActionInvocation(pauseService, getInfoAction, map);
		this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				Log.i("leiz", "pause success");
				sendMsg(FileFlyConstants.AV_PAUSE, FileFlyConstants.SUCCESS);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.i("leiz", "pause failed");
			}
		});
	}

	@Override
	public void next() {
		
	}

	@Override
	public void previous() {
		
	}

	/**
	 * ServiceControlFlag picks which rendering-control extension service to look up, matching the
	 * unit choice in seek. Four operateType values map to actions (IMAGE_NARROW to ZoomOut,
	 * IMAGE_LARGE to ZoomIn, IMAGE_ROTATE_LEFT to RotateCounterclockwise, IMAGE_ROTATE_RIGHT to
	 * RotateClockwise). Any other value returns without sending or posting.
	 */
	@Override
	public void imageOperate(final int operateType) {
		if(onSelectedDevice==null){
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
			return;
		}
		Log.i("leiz", "imageOperate: " + operateType);
		Service operateService = null;
		if(FileFlyConstants.ServiceControlFlag){
			operateService = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION);
		}else{
			operateService = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION_HAIER);
		}
		if (operateService == null) {
			Log.e("leiz", "imageOperate: SERVICE_RENDERING_CONTROL_EXTENSION is null");
			return;
		}
		Action playAction = null;
		if (operateType == FileFlyConstants.IMAGE_NARROW) {
			playAction = operateService.getAction("ZoomOut");
		} else if (operateType == FileFlyConstants.IMAGE_LARGE) {
			playAction = operateService.getAction("ZoomIn");
		} else if (operateType == FileFlyConstants.IMAGE_ROTATE_LEFT) {
			playAction = operateService.getAction("RotateCounterclockwise");
		} else if (operateType == FileFlyConstants.IMAGE_ROTATE_RIGHT) {
			playAction = operateService.getAction("RotateClockwise");
		} else {
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("InstanceID", new UnsignedIntegerFourBytes(0));
		ActionInvocation setTargetInvocation = new SetTargetActionInvocation(operateService, playAction, map);
		this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				Log.i("leiz", "imageOperate success: " + operateType);
				sendMsg(FileFlyConstants.IMAGE_OPERATION, FileFlyConstants.SUCCESS);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.i("leiz", "imageOperate failed: " + operateType);
			}
		});
	}

	/**
	 * Sends an asynchronous search limited to the given device type. Devices that answer are added
	 * to the registry by Cling; this method does not return them.
	 */
	@Override
	public void searchDevice(UDADeviceTypeHeader udaHeader) {
		this.getControlPoint().search(udaHeader);
	}

	/**
	 * Turns a local file path into a URL served by the in-app HTTP server and sets it as
	 * CurrentURI. On acceptance it posts AV_PLAY/SUCCESS and calls play() only when
	 * playActionEnable is set. A failure calls this method again with retry+1 while retry is below
	 * 2, so starting from 0 there are three attempts (0, 1, 2) before AV_PLAY/FAILED. Each attempt
	 * looks up the selected device and service again.
	 */
	@Override
	public void setUri_nextUri_play(final String localPath, final String mimeType, final String nextUri_old, final int retry) {
		
		final String httpUrl = RaltenexJettyServer.getInstance().convertLocalUrlToHttpUrl(localPath, mimeType);
		Log.i("leiz", "SetAVTransportURI image: " + httpUrl);
		if(onSelectedDevice!=null){
			final Service mediaRenderAvtranService = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
			if (mediaRenderAvtranService == null) {
				Log.e("leiz", "setUri_nextUri_play image: SERVICE_AVTRANSPORT is null");
				return;
			}
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("InstanceID", new UnsignedIntegerFourBytes(0));
			param.put("CurrentURI", httpUrl);
			// The metadata field carries the literal text "NO METADATA" rather than a DIDL-Lite
			// description.
			param.put("CurrentURIMetaData", "NO METADATA");
			Message msg = new Message();
			try {
				if (mediaRenderAvtranService == null) {
					msg.what = FileFlyConstants.EXCEPTION_UPNP_SERVICE_NOT_FOUND;
					handler.sendMessage(msg);
					return;
				}
				Action action = mediaRenderAvtranService.getAction("SetAVTransportURI");
				if (action == null) {
					msg.what = FileFlyConstants.EXCEPTION_UPNP_ACTION_NOT_FOUND;
					handler.sendMessage(msg);
					return;
				}
				ActionInvocation setTargetInvocation = new SetTargetActionInvocation(mediaRenderAvtranService, action, param);
				this.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
					@Override
					public void success(ActionInvocation invocation) {
						// The callback runs after the request has finished, so the selection is
						// checked again in case the user deselected the device in the meantime.
						if(onSelectedDevice==null){
							sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
							return;
						}
						// AV_PLAY/SUCCESS is posted as soon as the URI is accepted, before play()
						// runs; if play() then runs, it posts its own AV_PLAY result as well.
						sendMsg(FileFlyConstants.AV_PLAY, FileFlyConstants.SUCCESS);
						Log.i("leiz", "SetAVTransportURI image success: " + httpUrl);
						if (FileFlyConstants.playActionEnable) {
							play();
							System.out.println("----execute play() action sucess!");
						}
					}

					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
						Log.e("leiz", "SetAVTransportURI image failed: retry="+retry+", image=" + httpUrl);
						if(retry<2){
							setUri_nextUri_play(localPath,mimeType,"",retry+1);
						}else{
							sendMsg(FileFlyConstants.AV_PLAY, FileFlyConstants.FAILED);
						}
					}
				});
			} catch (Exception e1) {
				msg.what = FileFlyConstants.EXCEPTION_UPNP_ACTION_CALL_FAILED;
				handler.sendMessage(msg);
				e1.printStackTrace();
			}
			
		}else{
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
		}
		
	}
	
	/**
	 * Uses the same local-path-to-URL conversion, then delegates to setAvTransportURI, which
	 * always issues Play once the URI is accepted, whatever playActionEnable says.
	 */
	@Override
	public void setAVTransportURIAndPlay(String localpath, String mimeType) {
		String httpUrl = RaltenexJettyServer.getInstance().convertLocalUrlToHttpUrl(localpath, mimeType);
		if(onSelectedDevice!=null){
			Service mediaRenderAvtranService = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
			if(mediaRenderAvtranService == null){
				Log.e("leiz", "setAVTransportURIAndPlay media: SERVICE_AVTRANSPORT is null");
				return;
			}
			Log.i("leiz", "setAvTransportURI media: CurrentURI=" + httpUrl+", localpath="+localpath);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("InstanceID", new UnsignedIntegerFourBytes(0));
			param.put("CurrentURI", httpUrl);
			param.put("CurrentURIMetaData", "NO METADATA");
			setAvTransportURI(upnpService, mediaRenderAvtranService, "SetAVTransportURI", param,0);
		}else{
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
		}
	}
	
	/**
	 * The URL is used exactly as given, without the local HTTP server. The mimeType argument is
	 * placed in the CurrentURIMetaData field.
	 */
	@Override
	public void setonlineURIAndPlay(String httpurl, String mimeType) {
		
		if(onSelectedDevice!=null){
			Service mediaRenderAvtranService = onSelectedDevice.getDevice().findService(FileFlyConstants.SERVICE_AVTRANSPORT);
			if(mediaRenderAvtranService == null){
				Log.e("leiz", "setonlineURIAndPlay: SERVICE_AVTRANSPORT is null");
				return;
			}
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("InstanceID", new UnsignedIntegerFourBytes(0));
			param.put("CurrentURI", httpurl);
			param.put("CurrentURIMetaData", mimeType);
			setAvTransportURI(upnpService, mediaRenderAvtranService, "SetAVTransportURI", param,0);
		}else{
			sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
		}
	}
	
	
	/**
	 * Returns the host address of the first non-loopback address in the order the interfaces are
	 * enumerated. Depending on that order, it may be an IPv6 address or come from any active
	 * interface. It returns null when there is no such address or when enumeration throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.w("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}
	
	
	/**
	 * An inner (non-static) class, so the catch block can reach the enclosing binder's handler.
	 * Inputs are set in HashMap iteration order. Because the catch wraps the whole loop, an
	 * invalid value skips the keys not yet set, and the partly filled invocation is still handed
	 * back to the caller.
	 */
	public class SetTargetActionInvocation extends ActionInvocation {
		
		SetTargetActionInvocation(Service service, Action action, Map<String, Object> inputs) {
			super(action);
			try {
				if (inputs != null) {
					Set<String> keys = inputs.keySet();
					for (String key : keys) {
						this.setInput(key, inputs.get(key));
					}
				}
			} catch (InvalidValueException ex) {
				Message msg = new Message();
				msg.what = FileFlyConstants.EXCEPTION_UPNP_ACTION_CALL_FAILED;
				handler.sendMessage(msg);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Builds a local MediaServer version 1 device with a connection manager and a content
	 * directory, then adds it to the registry so Cling can advertise it. A ValidationException is
	 * swallowed and nothing is registered. Each call creates another device with a fresh random
	 * UDN.
	 */
	@Override
	public void createMediaServer() {
		LocalService[] services = null;
		try {
			services = new LocalService[] { createConnectionManagerService(), createContentDirectoryService() };
			// nextInt(10000000) yields 0..9999999, giving a UDN like "MEDIASERVER-raltenex-4821937".
			String udn = "MEDIASERVER-raltenex-" + new Random().nextInt(10000000);
			String serviceType = "MediaServer";
			LocalDevice mediaServer = createDevice(udn, serviceType, services);
			upnpService.getRegistry().addDevice(mediaServer);
		} catch (ValidationException e) {

		}
	}

	/**
	 * The type string is used both as the UDA device type, at version 1, and as the friendly name
	 * in DeviceDetails.
	 */
	private LocalDevice createDevice(String udn, String type, LocalService[] services)
			throws ValidationException {
		return new LocalDevice(new DeviceIdentity(new UDN(udn)), new UDADeviceType(type, 1), new DeviceDetails(type),
				services);
	}

	/**
	 * The binder reads the service description from the class's annotations; the
	 * DefaultServiceManager then creates the ConnectionManagerService instance that handles the
	 * actions.
	 */
	private LocalService<ConnectionManagerService> createConnectionManagerService() {
		AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
		LocalService<ConnectionManagerService> connectionManagerLocalService = (LocalService<ConnectionManagerService>) binder
				.read(ConnectionManagerService.class);
		connectionManagerLocalService.setManager(new DefaultServiceManager<ConnectionManagerService>(
				connectionManagerLocalService, ConnectionManagerService.class) {
		});
		return connectionManagerLocalService;
	}

	/**
	 * The service description comes from the abstract class. Because that class cannot be
	 * instantiated, no class is passed to the manager, and createServiceInstance supplies the
	 * concrete AndroidMediaContentDirectory instead.
	 */
	private LocalService<AbstractContentDirectoryService> createContentDirectoryService() {
		AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
		LocalService<AbstractContentDirectoryService> contentDirLocalService = (LocalService<AbstractContentDirectoryService>) binder
				.read(AbstractContentDirectoryService.class);
		contentDirLocalService.setManager(new DefaultServiceManager<AbstractContentDirectoryService>(
				contentDirLocalService, null) {
			@Override
			protected AbstractContentDirectoryService createServiceInstance()
					throws Exception {
				return new AndroidMediaContentDirectory();
			}
		});
		return contentDirLocalService;
	}

	/**
	 * browse ignores objectID, browseFlag, filter, paging and sort order. Every call returns the
	 * same fixed DIDL listing, one photo followed by two music tracks, all pointing at fixed
	 * remote URLs.
	 */
	public class AndroidMediaContentDirectory extends AbstractContentDirectoryService  {
		@Override
		public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult, long maxResults,
				SortCriterion[] orderby) throws ContentDirectoryException {
			try {
				DIDLContent didl = new DIDLContent();

				String creator = "Alice In Chains";
				String album = "Black Gives Way To Blue";
				PersonWithRole artist = new PersonWithRole(creator, "Performer");
				MimeType mimeType2 = new MimeType("img", "jpg");
				Res res2 = new Res(mimeType2,123456L, "00:00:00", 1024L * 8,
						"http://192.168.18.88/music/IMG_0200.JPG");
				Photo item2 = new Photo("104", "4", "测试图片", "sample_author", "没那么简单", res2);
				didl.addItem(item2);

				MimeType mimeType = new MimeType("audio", "mpeg");
				Res res = new Res(mimeType, 123456L, "00:03:25", 1024L * 8,
						"http://192.168.18.88/music/MNMJD.mp3");
				MusicTrack item1 = new MusicTrack("101", "3", "All Secrets Known", creator, album, artist, res);
				didl.addItem(item1);
				
				Res res1 = new Res(mimeType, 2222222L, "00:04:11", 1024L * 8,
						"http://192.168.18.88/music/MNMJD.mp3");
				MusicTrack item = new MusicTrack("102", "3", "Check My Brain", creator, album,
						artist, res1);
				didl.addItem(item);

				DIDLParser parser = new DIDLParser();
				String content = parser.generate(didl);
				BrowseResult result = new BrowseResult(content, 2, 2);
				return result;
			} catch (Exception ex) {
				// Any failure while building or serialising the DIDL is reported to the UPnP
				// client as CANNOT_PROCESS, with the exception text attached.
				throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, ex.toString());
			}
		}

		@Override
		public BrowseResult search(String containerId,
				String searchCriteria, String filter,
				long firstResult, long maxResults,
				SortCriterion[] orderBy) throws ContentDirectoryException {
			// Adds no search logic of its own; whatever the base class does is what clients get.
			return super.search(containerId, searchCriteria, filter, firstResult, maxResults, orderBy);
		}
	}

	@Override
	public void attachActivity(Activity act) {
		this.act = act;
	}

	/**
	 * Goes to stdout with a class prefix rather than to the Android log.
	 */
	private void print(String msg) {
		System.out.println("RaltenexUpnpServiceBinder: " + msg);
	}
	
	/**
	 * Shared by the media and online play paths: it sets the URI, then issues Play from inside the
	 * success callback. Failure retries with the same inputs while retry is below 2, so starting
	 * from 0 there are three attempts before AV_PLAY/FAILED. The UpnpService passed in is the
	 * static one the callers use.
	 */
	private void setAvTransportURI(final UpnpService upnpService, final Service service, final String actionName, final Map<String, Object> inputs, final int retry) {
		Message msg = new Message();
		if (service == null) {
			msg.what = FileFlyConstants.EXCEPTION_UPNP_SERVICE_NOT_FOUND;
			handler.sendMessage(msg);
			return;
		}
		// The shared KEEPALIVE flag is set to false before every attempt, retries included, and
		// nothing in this method sets it back.
		FileFlyConstants.KEEPALIVE = false;
		Log.i("leiz", "setAvTransportURI meida: " + inputs.get("CurrentURI"));
		final Action action = service.getAction(actionName);
		if (action == null) {
			msg.what = FileFlyConstants.EXCEPTION_UPNP_ACTION_NOT_FOUND;
			handler.sendMessage(msg);
			return;
		}
		ActionInvocation setTargetInvocation = new SetTargetActionInvocation(service, action, inputs);
		upnpService.getControlPoint().execute(new ActionCallback(setTargetInvocation) {
			@Override
			public void success(ActionInvocation invocation) {
				if(onSelectedDevice==null){
					sendMsg(FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED, FileFlyConstants.FAILED);
					return;
				}
				Log.i("leiz", "setAvTransportURI meida: success");
				// The cast requires the selected device to be a RemoteDevice; a local device would
				// throw a ClassCastException inside the callback. The timestamp is written only
				// after the URI has been accepted.
				RemoteDevice rd = (RemoteDevice)onSelectedDevice.getDevice();
				rd.lastExecuteSuccessTime = System.currentTimeMillis();
				// Play runs through run() on the Cling callback thread, so its AV_PLAY message
				// follows the URI acceptance in order.
				ActionCallback playAction = new Play(service, upnpService.getControlPoint()) {
					@Override
					public void success(ActionInvocation invocation) {
						Log.i("leiz", "setAvTransportURI meida: play success");
						sendMsg(FileFlyConstants.AV_PLAY, FileFlyConstants.SUCCESS);
					}

					@Override
					public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
						Log.e("leiz", "SetAVTransportURI meida: play failed: retry="+retry+", url="+inputs.get("CurrentURI"));
						sendMsg(FileFlyConstants.AV_PLAY, FileFlyConstants.FAILED);
					}
				};
				playAction.run();
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.i("leiz", "setAvTransportURI meida: failed: retry="+retry+", url="+inputs.get("CurrentURI"));
				if(retry<2){
					setAvTransportURI(upnpService, service, actionName, inputs, retry+1);
				}else{
					sendMsg(FileFlyConstants.AV_PLAY, FileFlyConstants.FAILED);
				}
			}
		});
	}

	/**
	 * The two-argument form posts with arg2 set to 0.
	 */
	private void sendMsg(int what, int state) {
		sendMsg(what, state, 0);
	}
	
	/**
	 * Packs the three values into what, arg1 and arg2, and drops the message silently when no
	 * handler is set.
	 */
	private void sendMsg(int what, int state, int state2) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = state;
			msg.arg2 = state2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts AV_LOCAL_PLAY/SUCCESS without any UPnP traffic and without checking for a selected
	 * device.
	 */
	@Override
	public void local_play() {
		sendMsg(FileFlyConstants.AV_LOCAL_PLAY, FileFlyConstants.SUCCESS);
	}

}
