/*
 * Implements the player controls by sending UPnP transport and image commands to a media renderer
 * through DeviceExecutor. The constructor registers a registry listener. When a MediaRenderer
 * appears whose IP matches the selected remote-control device, the listener stores it in
 * DeviceHelp as the selected renderer. play, pause, resume, rotate, seek and zoom go through
 * wait4device. It runs the command at once when a renderer is selected and the remote-control IP
 * is unknown or matches it. Otherwise it describes a renderer at the remote-control IP and runs
 * the command only after that succeeds. stop calls DeviceExecutor directly, and ffw, next, prev
 * and rew do nothing.
 */
package com.raltenex.swapi;

import android.util.Log;

import com.raltenex.Utils;
import com.raltenex.upnp.DeviceExecutor;
import com.raltenex.upnp.DeviceHelp;
import com.raltenex.upnp.ManualDeviceRemoteDescriptor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.teleal.cling.UpnpService;
import org.teleal.cling.binding.xml.DescriptorBindingException;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

import skyworth.interfaces.IPlayerService;

public class FileFlyService implements IPlayerService {

	private UpnpService upnpService;
	public class MediaRenderRegistryListener extends DefaultRegistryListener {
		private UpnpService upnpService;

		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry,
				RemoteDevice device) {
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry,
				RemoteDevice device, Exception ex) {
			final String type = device.getType().getDisplayString();
			if ("MediaRenderer".equalsIgnoreCase(type)) {
				deviceRemoved(device);
			}
		}

		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
			deviceAdded(device, true);
		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			final String type = device.getType().getDisplayString();

			// DLNA devices log each embedded device and then are removed like renderers. Any other
			// type except MediaRenderer is left in the registry.
			if (type.equals("DLNA")) {
				RemoteDevice[] childens = device.getEmbeddedDevices();
				for (RemoteDevice c : childens) {
					Log.w("wp", "deviceInfo------:"+c.getType().getDisplayString() + "---"
						+ c.getDetails().getModelDetails()
								.getModelDescription());
				}
			}else if(!type.equals("MediaRenderer")){
				return;
			}

			registry.removeDevice(device);
			deviceRemoved(device);
		}

		public void deviceAdded(Device device, boolean isMediaRender) {

			if (null != device
					&& "MediaRenderer".equalsIgnoreCase(device.getType()
							.getDisplayString())) {
				if (DeviceHelp.onSelectedRemoteCrtDevice != null) {
					String ip = Utils
							.getDeviceIp(DeviceHelp.onSelectedRemoteCrtDevice);
					String devIp = Utils.getDeviceIp(device);
					// The renderer is taken only when both IPs resolve and are equal, so renderers
					// on other hosts are ignored.
					if (ip != null && devIp != null && ip.equals(devIp)) {
						DeviceHelp.onSelectedMediaRenderDevice = device;
					}
				}
			}

		}

		public void deviceRemoved(Device device) {
		}
	}
public FileFlyService(UpnpService upnpService){
	this.upnpService = upnpService;
	upnpService.getRegistry().addListener(new MediaRenderRegistryListener());
}

	@Override
	public void ffw() {		
	}

	@Override
	public void next() {		
	}

	@Override
	public void play(final String httpUrl) {	
		
		new wait4device().execute(new Runnable(){
			@Override
			public void run() {
				DeviceExecutor.setAVTransportURIAndPlay(upnpService, httpUrl);
				
			}		
		});
	}

	@Override
	public void pause() {
		new wait4device().execute(new Runnable(){
			@Override
			public void run() {
				DeviceExecutor.pause(upnpService);
			}			
		});	
	}

	@Override
	public void prev() {
	}

	@Override
	public void resume() {
		new wait4device().execute(new Runnable(){
			@Override
			public void run() {
				DeviceExecutor.play(upnpService);
				
			}
			
		});	
	}

	@Override
	public void rew() {
	}

	@Override
	public void rotate(final float rec) {
		new wait4device().execute(new Runnable(){
			@Override
			public void run() {
				// A positive value rotates right and a negative one rotates left. Zero sends no
				// command.
				if(rec>0)
					DeviceExecutor.imageOperate(upnpService, DeviceExecutor.IMAGE_ROTATE_RIGHT);
				else if(rec<0)
					DeviceExecutor.imageOperate(upnpService, DeviceExecutor.IMAGE_ROTATE_LEFT);
			}			
		});
		
	}

	@Override
	public void seek(final int seconds) {
		new wait4device().execute(new Runnable(){
		@Override
		public void run() {
			int secondsTmp = seconds;
			// Splits the seconds into an hh:mm:ss target. For example, 3725 gives hour 1,
			// remainder 125, minute 2 and second 5, which is "01:02:05". Hours above 99 print more
			// than two digits.
			int hour = secondsTmp/3600;
			secondsTmp = seconds%3600;
			int minute=secondsTmp/60;
			int second = secondsTmp%60;
			minute = minute%60;
			String target = String.format("%02d:%02d:%02d",hour,minute,second);
			DeviceExecutor.seek(upnpService, target);
		}			
	});
	}

	@Override
	public void stop() {
		try {
			DeviceExecutor.stop(upnpService);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void zoom(final float scale) {
		
		new wait4device().execute(new Runnable(){
			@Override
			public void run() {
				if(scale>0)
					DeviceExecutor.imageOperate(upnpService, DeviceExecutor.IMAGE_LARGE);
				else if(scale<0)
					DeviceExecutor.imageOperate(upnpService, DeviceExecutor.IMAGE_NARROW);
			}			
		});
	}
	
    private class wait4device{ 
    	public void execute(Runnable target) {
    	    System.out.println("wait4device...");
    	    //如果设备没有定位
    	    if(DeviceHelp.onSelectedMediaRenderDevice==null){    	    	
    	    	if(DeviceHelp.onSelectedRemoteCrtDevice!=null){
    	    		String ip = Utils.getDeviceIp(DeviceHelp.onSelectedRemoteCrtDevice);
    	    		connectToMediaRender(target,ip);    	    		
    	    	}
    	    	
    	    	return;
    	    }
    	    String remoteCtrip = Utils.getDeviceIp(DeviceHelp.onSelectedRemoteCrtDevice);
    	    String mediaRenderip = Utils.getDeviceIp(DeviceHelp.onSelectedMediaRenderDevice);
    	    
    	    // A renderer on a different IP from the remote control is replaced by describing the
    	    // device at the remote-control IP.
    	    if(remoteCtrip!=null && !remoteCtrip.equals(mediaRenderip)){
    	    	connectToMediaRender(target,remoteCtrip);
    	    }else    	        		
    	    target.run();
    	}
		private void connectToMediaRender(Runnable target,String ip){
		  try {
	          // The synthetic identity uses a fixed prefix plus a random number from 0 to 999,
	          // with a max age of 1000.
	          UDN udn = new UDN("manualAddDevice:"+new Random().nextInt(1000));
	          Integer maxAge = 1000;
	          // The description document is fetched from a fixed port and path on the given IP.
	          URL descriptorURL = new URL("http", ip, 49152, "/DLNA.xml");
	          // A null address with port 0 gives the wildcard local address for the identity.
	          InetSocketAddress inetSocketAddress = new InetSocketAddress((InetAddress)null, 0);
	          RemoteDeviceIdentity rdIdentity =  new RemoteDeviceIdentity(udn, maxAge, descriptorURL, null, inetSocketAddress.getAddress());	                     
	          RemoteDevice rd = new RemoteDevice(rdIdentity);
	          try {
	              ManualDeviceRemoteDescriptor deviceDescriptorRetriever = new ManualDeviceRemoteDescriptor(upnpService,rd);
	              RemoteDevice hydratedDevice =	deviceDescriptorRetriever.describe();
	              // The selection is updated even when describe returns null. The next command
	              // then repeats the description attempt.
	              DeviceHelp.onSelectedMediaRenderDevice = hydratedDevice;
	              if (null != hydratedDevice) {
	                  // The command runs on the calling thread, after the description fetch has
	                  // finished.
	                  target.run();
	              }
	          } catch (DescriptorBindingException e) {
	              e.printStackTrace();
	          } catch (Exception e) {
	              e.printStackTrace();
	          }
	      } catch (MalformedURLException ex) {
	          ex.printStackTrace();
	      } catch (ValidationException e) {
	          System.out.println("Validation errors of device during discovery: " + ip);
	      }	  
		}
		
	}	
}
