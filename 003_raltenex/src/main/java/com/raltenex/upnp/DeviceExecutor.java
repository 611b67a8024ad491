/*
 * Builds Cling ActionInvocations and runs them through the UPnP service's control point. Each
 * public call looks up a service by id on one of the two devices DeviceHelp holds in static
 * fields. It then builds the invocation with its inputs and hands it to execute or to its own
 * callback; any step that finds nothing logs and returns. Only executeForWaitResult blocks for the
 * answer, and setAVTransportURIAndPlay chains Play from its success callback.
 */
package com.raltenex.upnp;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.UpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.InvalidValueException;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * UPnP actions of the service provider (com.raltenex.swapi): keys, mouse and text on the services
 * of DeviceHelp.onSelectedRemoteCrtDevice, and the player on the AV transport of
 * DeviceHelp.onSelectedMediaRenderDevice. An action that can't be built (no device, service or
 * action, or a wrong input) is not sent; the device's answer is only logged.
 */
public class DeviceExecutor {
	private static final String TAG = "DeviceExecutor";

	/** imageOperate operations. */
	public static final int IMAGE_LARGE = 1;
	public static final int IMAGE_NARROW = 2;
	public static final int IMAGE_ROTATE_LEFT = 3;
	public static final int IMAGE_ROTATE_RIGHT = 4;

	/** The connected TV's remote-control service (tvcontrol1), or null. */
	public static Service getOnSelectedDeviceRemoteCtrService() {
		// Searches the remote-control device, not the media renderer, so this is null until
		// DeviceHelp holds one.
		return findService(DeviceHelp.onSelectedRemoteCrtDevice, "tvcontrol1");
	}

	/** The connected TV's mouse service (TvMouseInput), or null. */
	public static Service getOnSelectedDeviceMouseMoveService() {
		return findService(DeviceHelp.onSelectedRemoteCrtDevice, "TvMouseInput");
	}

	/**
	 * Sends the action and returns at once; the answer is not waited for.
	 */
	public static void executeWithouResult(UpnpService upnpService, Service service,
			final String actionName, Map<String, Object> inputs) {
		// Returns without sending when the service or action is missing or an input does not fit.
		ActionInvocation invocation = invocation(service, actionName, inputs);
		if (invocation == null) {
			return;
		}
		// The callback only logs a failure; success is ignored, and the caller learns neither.
		upnpService.getControlPoint().execute(new ActionCallback(invocation) {
			@Override
			public void success(ActionInvocation invocation) {
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.e(TAG, actionName + " failed: " + defaultMsg);
			}
		});
	}

	/**
	 * Sends the action and waits for the answer up to timeout ms. Returns the invocation, with its
	 * outputs or its failure; null when the action can't be built or no answer came in time.
	 */
	public static ActionInvocation executeForWaitResult(UpnpService upnpService, Service service,
			final String actionName, Map<String, Object> inputs, int timeout) {
		ActionInvocation invocation = invocation(service, actionName, inputs);
		if (invocation == null) {
			return null;
		}
		Future future = upnpService.getControlPoint().execute(new ActionCallback(invocation) {
			@Override
			public void success(ActionInvocation invocation) {
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.e(TAG, actionName + " failed: " + defaultMsg);
			}
		});
		try {
			// Blocks the calling thread for up to timeout ms. A timeout of 0 or less gives null at
			// once unless the call is already done.
			future.get(timeout, TimeUnit.MILLISECONDS);
			return invocation;
		} catch (Exception e) {
			// Interrupts the call if it is still running; the same catch also covers an
			// interrupted wait.
			future.cancel(true);
			Log.e(TAG, actionName + ": no answer in " + timeout + " ms");
			return null;
		}
	}

	/**
	 * Sets the renderer's URI, then plays it once the renderer has taken it.
	 */
	public static void setAVTransportURIAndPlay(final UpnpService upnpService, String httpUrl) {
		// Null when no renderer is selected, or when it has no AVTransport service with this
		// action.
		ActionInvocation invocation = avTransportInvocation("SetAVTransportURI");
		if (invocation == null) {
			return;
		}
		try {
			invocation.setInput("CurrentURI", httpUrl);
			invocation.setInput("CurrentURIMetaData", "NO METADATA");
		} catch (InvalidValueException e) {
			Log.e(TAG, "SetAVTransportURI: " + e.getMessage());
			return;
		}
		upnpService.getControlPoint().execute(new ActionCallback(invocation) {
			@Override
			public void success(ActionInvocation invocation) {
				// Play is sent only after the renderer accepts the URI, so it never starts before
				// the new URI is set; if SetAVTransportURI fails, nothing plays.
				play(upnpService);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.e(TAG, "SetAVTransportURI failed: " + defaultMsg);
			}
		});
	}

	public static void play(UpnpService upnpService) {
		ActionInvocation invocation = avTransportInvocation("Play");
		if (invocation == null) {
			return;
		}
		try {
			// In the AVTransport standard, a Speed of "1" is normal playback.
			invocation.setInput("Speed", "1");
		} catch (InvalidValueException e) {
			Log.e(TAG, "Play: " + e.getMessage());
			return;
		}
		execute(upnpService, invocation);
	}

	public static void pause(UpnpService upnpService) {
		// execute drops a null invocation from the lookup, so no check is needed here.
		execute(upnpService, avTransportInvocation("Pause"));
	}

	public static void stop(UpnpService upnpService) {
		execute(upnpService, avTransportInvocation("Stop"));
	}

	/**
	 * target is a relative time, "hh:mm:ss".
	 */
	public static void seek(UpnpService upnpService, String target) {
		ActionInvocation invocation = avTransportInvocation("Seek");
		if (invocation == null) {
			return;
		}
		try {
			// REL_TIME makes Target a time from the start of the current track, per the
			// AVTransport standard.
			invocation.setInput("Unit", "REL_TIME");
			invocation.setInput("Target", target);
		} catch (InvalidValueException e) {
			Log.e(TAG, "Seek: " + e.getMessage());
			return;
		}
		execute(upnpService, invocation);
	}

	/**
	 * Zooms or rotates the picture the renderer shows, on its rendering-control extension
	 * (RalteNexRenderingControlExtension or HaierRenderingControlExtension).
	 */
	public static void imageOperate(UpnpService upnpService, int operate) {
		String actionName;
		// Operations 1 to 4 map to the four action names; any other value sends nothing.
		if (operate == IMAGE_LARGE) {
			actionName = "ZoomIn";
		} else if (operate == IMAGE_NARROW) {
			actionName = "ZoomOut";
		} else if (operate == IMAGE_ROTATE_LEFT) {
			actionName = "RotateCounterclockwise";
		} else if (operate == IMAGE_ROTATE_RIGHT) {
			actionName = "RotateClockwise";
		} else {
			return;
		}
		Service service = findService(DeviceHelp.onSelectedMediaRenderDevice,
				"RalteNexRenderingControlExtension");
		// The second extension is tried only when the renderer lacks the first. With neither,
		// execute receives null and nothing is sent.
		if (service == null) {
			service = findService(DeviceHelp.onSelectedMediaRenderDevice,
					"HaierRenderingControlExtension");
		}
		execute(upnpService, instanceInvocation(service, actionName));
	}

	private static void execute(UpnpService upnpService, ActionInvocation invocation) {
		if (invocation == null) {
			return;
		}
		// Taken before execute so that the failure log can name the action.
		final String actionName = invocation.getAction().getName();
		upnpService.getControlPoint().execute(new ActionCallback(invocation) {
			@Override
			public void success(ActionInvocation invocation) {
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				Log.e(TAG, actionName + " failed: " + defaultMsg);
			}
		});
	}

	/** An action of the renderer's AV transport on instance 0, or null. */
	private static ActionInvocation avTransportInvocation(String actionName) {
		return instanceInvocation(findService(DeviceHelp.onSelectedMediaRenderDevice, "AVTransport"), actionName);
	}

	private static ActionInvocation instanceInvocation(Service service, String actionName) {
		ActionInvocation invocation = invocation(service, actionName, null);
		if (invocation == null) {
			return null;
		}
		try {
			// Every AVTransport and extension action here takes an InstanceID; 0 is the only
			// instance addressed.
			invocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
		} catch (InvalidValueException e) {
			Log.e(TAG, actionName + ": " + e.getMessage());
			return null;
		}
		return invocation;
	}

	private static ActionInvocation invocation(Service service, String actionName, Map<String, Object> inputs) {
		if (service == null || actionName == null) {
			Log.e(TAG, "not sent: service " + service + ", action " + actionName);
			return null;
		}
		// The action is looked up by exact name on the service's description; a name the device
		// does not offer gives null, and nothing is sent.
		Action action = service.getAction(actionName);
		if (action == null) {
			Log.e(TAG, "not sent: no action " + actionName);
			return null;
		}
		ActionInvocation invocation = new ActionInvocation(action);
		try {
			if (inputs != null) {
				// Inputs are set in the map's iteration order. One value that fails aborts the
				// whole action rather than sending it partly filled.
				for (Map.Entry<String, Object> input : inputs.entrySet()) {
					invocation.setInput(input.getKey(), input.getValue());
				}
			}
		} catch (InvalidValueException e) {
			Log.e(TAG, actionName + ": " + e.getMessage());
			return null;
		}
		return invocation;
	}

	/** The device's service whose id (without its namespace) is id, or null. */
	private static Service findService(Device device, String id) {
		if (device == null) {
			return null;
		}
		for (Service service : device.getServices()) {
			// getId is the id without its namespace prefix, so a match ignores the namespace; the
			// first matching service is returned.
			if (id.equals(service.getServiceId().getId())) {
				return service;
			}
		}
		return null;
	}
}
