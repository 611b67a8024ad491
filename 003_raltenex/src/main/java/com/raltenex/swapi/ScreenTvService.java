/*
 * Asks the selected device's remote-control service to run the GetTVLiveAddr action, waiting up to
 * 3000 for the result, and returns the first output value as the live TV address.
 */
package com.raltenex.swapi;

import com.raltenex.upnp.DeviceExecutor;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.action.ActionInvocation;

public class ScreenTvService implements ITvScreenService {

	private UpnpService upnpService;
	
	public ScreenTvService(UpnpService upnpService){
		this.upnpService=upnpService;
	}
	
	@Override
	public String negotiateScreenTvUrl(String resolution) {
		ActionInvocation ai = DeviceExecutor.executeForWaitResult(upnpService, DeviceExecutor.getOnSelectedDeviceRemoteCtrService(), "GetTVLiveAddr", null, 3000);
		// No result within the wait returns null.
		if(ai!=null){
			return (String)ai.getOutput()[0].getValue();
		}else{
			return null;
		}	
	}

}
