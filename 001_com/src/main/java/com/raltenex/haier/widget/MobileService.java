/*
 * Cling-annotated UPnP service "MobileInput", version 1, with one action: a remote caller sends
 * its control-point IP, which is stored and then re-sent inside the app as an INPUT_ACTION
 * broadcast with the IP in the "ip" extra.
 */
package com.raltenex.haier.widget;

import android.content.Intent;

import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import com.raltenex.utils.LogUtil;

import org.teleal.cling.binding.annotations.UpnpAction;
import org.teleal.cling.binding.annotations.UpnpInputArgument;
import org.teleal.cling.binding.annotations.UpnpService;
import org.teleal.cling.binding.annotations.UpnpServiceId;
import org.teleal.cling.binding.annotations.UpnpServiceType;
import org.teleal.cling.binding.annotations.UpnpStateVariable;

@UpnpService(
        serviceId = @UpnpServiceId("MobileInput"),
        serviceType = @UpnpServiceType(value = "MobileInput", version = 1)
)
public class MobileService {
	/**
	 * App receivers filter on this exact action string.
	 */
	public final static  String INPUT_ACTION = "com.raltenex.haier.tvrc.utils.device.INPUT_ACTION";
    /**
     * Backs the ControlPointIp input argument; it starts empty until the first call.
     */
    @UpnpStateVariable(defaultValue = "")
    private String controlPointIp = "";

    @UpnpAction
    public void setControlPointIp(@UpnpInputArgument(name = "ControlPointIp") String controlPointIp) {
        this.controlPointIp = controlPointIp;
        LogUtil.i("xxy","发送广播");
    	Intent intent = new Intent();
       	intent.setAction(INPUT_ACTION);
       	intent.putExtra("ip", this.controlPointIp);
       	// Restricts the broadcast to this app's package. NewRemoteControlMainActivity.gContext
       	// must be set before a remote call arrives.
       	intent.setPackage(NewRemoteControlMainActivity.gContext.getPackageName());
           NewRemoteControlMainActivity.gContext.sendBroadcast(intent);
    }

}
