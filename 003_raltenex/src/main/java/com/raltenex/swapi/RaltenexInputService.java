/*
 * Turns remote-control input into UPnP actions on the selected device, all sent through
 * DeviceExecutor. Keys and clicks become named actions, text becomes SendString, and wheel steps
 * become MouseMoveEx. Pointer movement runs on a worker thread: mouseDown sets
 * isSendMouseCoordinate and starts the thread, mouseMove hands it scaled deltas, and mouseUp
 * clears the flag and the thread reference, which ends its loop. The caller's thread and the
 * worker share the flag, the mouseMoveThread reference and the two scaling factors.
 */
package com.raltenex.swapi;

import com.raltenex.upnp.DeviceExecutor;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.action.ActionInvocation;

import skyworth.device.SkyworthKeyMap;
import skyworth.device.SkyworthKeyMap.SkyworthKey;
import skyworth.interfaces.IInputService;

/**
 * 封装交互和输入接口，主要包含调用UPnP工具类dialS各种动作
 */
public class RaltenexInputService implements IInputService {

	/**
	 * The worker loop reads this on each pass, and mouseUp sets it false to stop sending.
	 */
	private boolean isSendMouseCoordinate = false;
	/**
	 * Volatile so the worker sees mouseUp replace it with null; the worker keeps running only
	 * while this still points at itself.
	 */
	private volatile MouseMoveThread mouseMoveThread;
	private UpnpService upnpService;
	
	//将原始移动步进量乘以的系数, 可根据需要进行调整
	private float xcouns = 0.3f;
	/**
	 * sendMouseCoordinate overwrites both factors on every call, so these starting values matter
	 * only until the first move.
	 */
	private float ycouns = 0.2f;

	/**
	 * Wheel distance sent as Z: rollDown sends it as a positive value and rollUp as a negative
	 * one.
	 */
	private final static int ROLL_MOVE_STEP = 1000;
	
	public RaltenexInputService(UpnpService upnpService){
		this.upnpService = upnpService;
	}
	//设置移动的精度
	@Override
	public void changeAccuracy(int accuracy) {
	}
	//跳转播放点
	@Override
	public void changePosition(float pos, float bgt, float totalTime) {
	}

	/**
	 * Maps a key to an action name by comparing ordinals and sends it on the remote-control
	 * service without waiting for a reply. Several keys share one action; for example, KEY_BACK
	 * and KEY_MOUSE_BACK both send "EPG". A key with no branch leaves the name null, and that null
	 * is still passed on.
	 */
	@Override
	public void pressKey(SkyworthKeyMap.SkyworthKey key) {
		
		String babaokeyaction = null;
		if(key.ordinal() == SkyworthKey.KEY_HOME.ordinal())
		{
		    babaokeyaction = "Home";
		}
		else if(key.ordinal() == SkyworthKey.KEY_MUTE.ordinal())
		{			
		    	babaokeyaction = "Mute";
		}
		else if(key.ordinal() == SkyworthKey.KEY_MENU.ordinal() ||
			key.ordinal() == SkyworthKey.KEY_MENU.ordinal())
		{			
		    	babaokeyaction = "Menu";
		}
		else if(key.ordinal() == SkyworthKey.KEY_SHORTCUT.ordinal())
		{			
		    	babaokeyaction = "Exit";
		}
		else if(key.ordinal() == SkyworthKey.KEY_VOLUME_ADD.ordinal())
		{
		    	babaokeyaction = "VolumePlus";
		}
		else if(key.ordinal() == SkyworthKey.KEY_VOLUME_REDUCE.ordinal())
		{			
		    	babaokeyaction = "VolumeMinus";
		}
		else if(key.ordinal() == SkyworthKey.KEY_BACK.ordinal() ||
			       key.ordinal() == SkyworthKey.KEY_MOUSE_BACK.ordinal() )
		{			
		    	babaokeyaction = "EPG";
		}
		else if(key.ordinal() == SkyworthKey.KEY_CHANNEL_ADD.ordinal() )
		{			
		    	babaokeyaction = "ChannelPlus";
		}
		else if(key.ordinal() == SkyworthKey.KEY_CHANNEL_REDUCE.ordinal())
		{			
		    	babaokeyaction = "ChannelMinus";
		}
		else if(key.ordinal() == SkyworthKey.KEY_CONFIRM.ordinal() ||
			key.ordinal() == SkyworthKey.KEY_MOUSE_OK.ordinal() )
		{			
		    	babaokeyaction = "Enter";
		}
		else if(key.ordinal() == SkyworthKey.KEY_INPUT_NUMBER.ordinal() )
		{			
		    	babaokeyaction = "XIXX";
		}						
		else if(key.ordinal() == SkyworthKey.KEY_0.ordinal())
		{
		    	babaokeyaction = "Num0";
		}
		else if(key.ordinal() == SkyworthKey.KEY_1.ordinal())
		{			
		   	 babaokeyaction = "Num1";
		}
		else if(key.ordinal() == SkyworthKey.KEY_2.ordinal())
		{			
		   	 babaokeyaction = "Num2";
		}
		else if(key.ordinal() == SkyworthKey.KEY_3.ordinal())
		{			
		   	 babaokeyaction = "Num3";
		}			
		else if(key.ordinal() == SkyworthKey.KEY_4.ordinal())
		{			
		   	 babaokeyaction = "Num4";
		}
		else if(key.ordinal() == SkyworthKey.KEY_5.ordinal())
		{			
		   	 babaokeyaction = "Num5";
		}
		else if(key.ordinal() == SkyworthKey.KEY_6.ordinal())
		{			
		   	 babaokeyaction = "Num6";
		}
		else if(key.ordinal() == SkyworthKey.KEY_7.ordinal())
		{			
		   	 babaokeyaction = "Num7";
		}
		else if(key.ordinal() == SkyworthKey.KEY_8.ordinal())
		{			
		   	 babaokeyaction = "Num8";
		}
		else if(key.ordinal() == SkyworthKey.KEY_9.ordinal())
		{			
		   	 babaokeyaction = "Num9";
		}
		else if(key.ordinal() == SkyworthKey.KEY_UP.ordinal())
		{			
		   	 babaokeyaction = "Up";
		}
		else if(key.ordinal() == SkyworthKey.KEY_DOWN.ordinal())
		{			
		   	 babaokeyaction = "Down";
		}
		else if(key.ordinal() == SkyworthKey.KEY_LEFT.ordinal())
		{			
		   	 babaokeyaction = "Left";
		}
		else if(key.ordinal() == SkyworthKey.KEY_RIGHT.ordinal())
		{			
		   	 babaokeyaction = "Right";
		}
		else if(key.ordinal() == SkyworthKey.KEY_ALTERNATE.ordinal())
		{			
		   	 babaokeyaction = "ALTERNATE";
		}	
		
		DeviceExecutor.executeWithouResult(upnpService, DeviceExecutor.getOnSelectedDeviceRemoteCtrService(), 
				babaokeyaction, null);

	}

	/**
	 * Forwards the delta only while a worker is alive, so moves made before mouseDown or after the
	 * loop ends are dropped.
	 */
	@Override
	public void mouseMove(int left, int top) {
		if(mouseMoveThread!= null && mouseMoveThread.isAlive()){
			mouseMoveThread.sendMouseCoordinate(left, top);
		}
	}

	@Override
	public void mouseMoveTo(int left, int top) {
	}

	/**
	 * Starts a fresh worker when none exists. The flag is set first because the new thread checks
	 * isSendMouseCoordinate as soon as it runs.
	 */
	@Override
	public void mouseDown(int left, int top) {
		isSendMouseCoordinate = true;
		if(mouseMoveThread==null || mouseMoveThread.isDaemon()){
			mouseMoveThread = new MouseMoveThread();
			mouseMoveThread.start();
		}
	}

	/**
	 * Clearing the flag and dropping the reference both make the worker's loop condition false.
	 * The thread is not interrupted, so it finishes its current pass before it exits.
	 */
	@Override
	public void mouseUp(int left, int top) {
	    isSendMouseCoordinate = false;
	    
		if(mouseMoveThread != null){
		    
			mouseMoveThread = null;
		}
	}
	
	/**
	 * Holds the latest scaled delta and resends it every 60 ms while it is still the current
	 * worker.
	 */
	private class MouseMoveThread extends Thread {
		private int x;
		private int y;
		/**
		 * Set by sendMouseCoordinate and not reset in this class, so after the first delta every
		 * pass resends the latest x and y.
		 */
		private boolean isMove = false;
		
		/**
		 * Picks a factor from the size of each delta and stores the delta plus factor times delta.
		 * For example, x = 12 falls in the under-20 band with factor 0.5, giving 12 + 6 = 18. y =
		 * -25 gets factor 0.6, giving -40. In each band, Y uses a smaller factor than X.
		 */
		public void sendMouseCoordinate(int x, int y) {
			float originDeltaX = x;
			float originDeltaY = y;
			System.out.println(x +":::"+y);
			float absDeltax = Math.abs(originDeltaX);
			if(absDeltax < 3){
				xcouns = -0.1f;
			} else if(absDeltax < 5){
				xcouns = 0.1f;
			} else if(absDeltax < 10){
				xcouns = 0.3f;
			} else if(absDeltax < 20){
				xcouns = 0.5f;
			} else{
				xcouns = 0.7f;
			}
			
			float absDeltay = Math.abs(originDeltaY);
			if(absDeltay < 3){
				ycouns = -0.1f;
			} else if(absDeltay < 5){
				ycouns = 0.1f;
			} else if(absDeltay < 10){
				ycouns = 0.2f;
			} else if(absDeltay < 20){
				ycouns = 0.4f;
			} else{
				ycouns = 0.6f;
			}
			
			// The int cast truncates toward zero. Deltas under 3 have a negative factor and
			// shrink: 2 becomes 1.8 and then 1, and -2 becomes -1.
			this.x = (int) (originDeltaX + xcouns * originDeltaX);
			this.y = (int) (originDeltaY + ycouns * originDeltaY);
			
			isMove = true;
		}

		/**
		 * Each pass builds a map with X and Y as decimal strings and sends MouseMove on the
		 * mouse-move service, then sleeps 60 ms. An interrupt is only printed, and the loop goes
		 * on.
		 */
		@Override
		public void run() {
			super.run();
			
			// Checking mouseMoveThread == this stops an old worker once mouseDown replaces it or
			// mouseUp sets the reference to null.
			while (isSendMouseCoordinate && mouseMoveThread == this) {
				if (isMove == true) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("X", String.valueOf(x));
					map.put("Y", String.valueOf(y)); 
					
						//发送请求后不处理服务器返回的结果
					DeviceExecutor.executeWithouResult(upnpService,
							DeviceExecutor.getOnSelectedDeviceMouseMoveService(), "MouseMove", map);
				}
				
				try {
					Thread.sleep(60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends one wheel step as MouseMoveEx on the remote-control service, with zero X and Y and Z =
	 * +1000; rollUp sends the same action with Z = -1000.
	 */
	@Override
	public void rollDown() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("X", String.valueOf(0));
		map.put("Y", String.valueOf(0)); 
		map.put("Z", String.valueOf(ROLL_MOVE_STEP)); 
		DeviceExecutor.executeWithouResult(upnpService,
				DeviceExecutor.getOnSelectedDeviceRemoteCtrService(), "MouseMoveEx", map);
	}

	@Override
	public void rollUp() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("X", String.valueOf(0));
		map.put("Y", String.valueOf(0)); 
		map.put("Z", String.valueOf(-ROLL_MOVE_STEP)); 
		DeviceExecutor.executeWithouResult(upnpService,
				DeviceExecutor.getOnSelectedDeviceRemoteCtrService(), "MouseMoveEx", map);
	}
	@Override
	public void upKey(SkyworthKey swk) {
	
	}
	@Override
	public void downKey(SkyworthKey swk) {
		
	}

	/**
	 * Null or empty text sends nothing; otherwise the whole string goes in one SendString action
	 * under the key StringValue.
	 */
	@Override
	public void summitText(String text) {
		if(text != null && !"".equals(text)){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("StringValue", text);
			DeviceExecutor.executeWithouResult(upnpService,
					DeviceExecutor.getOnSelectedDeviceRemoteCtrService(), "SendString", map);
		}
	}
	
	/**
	 * Uses the same key-to-action table as pressKey, with two differences: only KEY_CONFIRM maps
	 * to "Enter", and KEY_MOUSE_OK performs a left click on the mouse-move service instead.
	 */
	@Override
	public void mouseKeyClick(SkyworthKeyMap.SkyworthKey key) {
		
		String babaokeyaction = null;
		if(key.ordinal() == SkyworthKey.KEY_HOME.ordinal())
		{
		    	babaokeyaction = "Home";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_MUTE.ordinal())
		{			
		    	babaokeyaction = "Mute";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_MENU.ordinal() ||
			key.ordinal() == SkyworthKey.KEY_MENU.ordinal())
		{			
		    	babaokeyaction = "Menu";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_SHORTCUT.ordinal())
		{			
		    	babaokeyaction = "Exit";
		}
		else if(key.ordinal() == SkyworthKey.KEY_VOLUME_ADD.ordinal())
		{
		    	babaokeyaction = "VolumePlus";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_VOLUME_REDUCE.ordinal())
		{			
		    	babaokeyaction = "VolumeMinus";
		}
		else if(key.ordinal() == SkyworthKey.KEY_BACK.ordinal() ||
			       key.ordinal() == SkyworthKey.KEY_MOUSE_BACK.ordinal() )
		{			
		    	babaokeyaction = "EPG";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_CHANNEL_ADD.ordinal() )
		{			
		    	babaokeyaction = "ChannelPlus";
		}
		else if(key.ordinal() == SkyworthKey.KEY_CHANNEL_REDUCE.ordinal())
		{			
		    	babaokeyaction = "ChannelMinus";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_CONFIRM.ordinal() )
		{			
		    	babaokeyaction = "Enter";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_MOUSE_OK.ordinal() )
		{			
			System.out.println("LeftButtonDown.....");
			// Waits for the LeftButtonDown result, passing a timeout argument of 1000.
			// LeftButtonUp is sent only if that result came back without failure; a null or failed
			// result skips the release.
			ActionInvocation ai = DeviceExecutor.executeForWaitResult(upnpService,
			      			DeviceExecutor.getOnSelectedDeviceMouseMoveService(), "LeftButtonDown", null,1000);			
			if(ai!=null && ai.getFailure()==null){
			    System.out.println("LeftButtonUp.....");
			    DeviceExecutor.executeWithouResult(upnpService,
			    		DeviceExecutor.getOnSelectedDeviceMouseMoveService(), "LeftButtonUp", null);
			}	
			// Returns early so the click is not also sent as a key action below.
			return;
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_INPUT_NUMBER.ordinal() )
		{			
		    	babaokeyaction = "XIXX";
		}						
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_0.ordinal())
		{
		    	babaokeyaction = "Num0";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_1.ordinal())
		{			
		   	 babaokeyaction = "Num1";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_2.ordinal())
		{			
		   	 babaokeyaction = "Num2";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_3.ordinal())
		{			
		   	 babaokeyaction = "Num3";
		}			
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_4.ordinal())
		{			
		   	 babaokeyaction = "Num4";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_5.ordinal())
		{			
		   	 babaokeyaction = "Num5";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_6.ordinal())
		{			
		   	 babaokeyaction = "Num6";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_7.ordinal())
		{			
		   	 babaokeyaction = "Num7";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_8.ordinal())
		{			
		   	 babaokeyaction = "Num8";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_9.ordinal())
		{			
		   	 babaokeyaction = "Num9";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_UP.ordinal())
		{			
		   	 babaokeyaction = "Up";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_DOWN.ordinal())
		{			
		   	 babaokeyaction = "Down";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_LEFT.ordinal())
		{			
		   	 babaokeyaction = "Left";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_RIGHT.ordinal())
		{			
		   	 babaokeyaction = "Right";
		}
		else if(key.ordinal() == SkyworthKeyMap.SkyworthKey.KEY_ALTERNATE.ordinal())
		{			
		   	 babaokeyaction = "ALTERNATE";
		}		
		// Reached for every key other than KEY_MOUSE_OK. As in pressKey, an unmapped key passes a
		// null action name.
		DeviceExecutor.executeWithouResult(upnpService, DeviceExecutor.getOnSelectedDeviceRemoteCtrService(), 
				babaokeyaction, null);

		
	}

	@Override
	public void mouseKeyDown(SkyworthKey key) {
		
	}

	@Override
	public void mouseKeyUp(SkyworthKey key) {
		
	}

}
