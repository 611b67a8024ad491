/*
 * Turns remote-control key presses into infrared frames sent through the phone's
 * ConsumerIrManager. numButton and whichWay map the app's key numbers to command codes.
 * sendCommand encodes each code with the IRTools Toshiba modulation, using a fixed 24, 24 pair,
 * and transmits it.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.raltenex.haier.tvrc.business.CommandManager;
import com.raltenex.utils.IRTools;

public class HaierTVIRCommandManager implements CommandManager {

	private final ConsumerIrManager IrManager;
	
	public HaierTVIRCommandManager(Context context) {
		IrManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
	}  
	

	@Override
	public void numButton(int digit) {
		// Digit 0 maps to code 9, and digits 1 to 9 map to one less, so 5 sends 4.
		if (digit == 0) {
			sendCommand(9);
			return;
		}else {
			sendCommand(digit-1);
			return;
		}
		
	}

	@Override
	public int whichWay(int key) {
		// Keys not listed send nothing. Several keys share a code: 249, 470, 25 and 53 all send
		// 28. The method always returns 1.
		switch (key) {
			case 0:
				sendCommand(11);
				break;
			case 3:	//退出
				sendCommand(12);
				break;
			case 4:
				sendCommand(25);
				break; //左
			case 5:	
				sendCommand(24);
				break; //右
			case 6: //上箭头
				sendCommand(27);
				break;
			case 7: //下箭头
				sendCommand(26);
				break;
			case 249:
				//touchpad enter
				sendCommand(28);
				break;
			case 27:
				sendCommand(32);	//菜单
				break;
			case 464:
				sendCommand(123);  
				break; //信息
			case 8:
				sendCommand(100);
				break; //红自定义
			case 9:
				sendCommand(102);
				break;	 //绿自定义
			case 10:
				sendCommand(104);
				break; //蓝自定义
			case 11:
				sendCommand(101);
				break; //黄自定义
			case 12:	//开机
				sendCommand(103);
				break; 
			case 14:
				sendCommand(105);
				break; //关机
			case 16:
				sendCommand(100);
				break; //红确定
			case 17:
				sendCommand(102);
				break; //绿确定
			case 473:
				sendCommand(139);
				break;//返回
			case 470:
				sendCommand(28);
				break;//enter
			case 25:
				sendCommand(28);
				break;//enter
			case 53:
				sendCommand(28);
				break;//enter
			case 51:
				sendCommand(171);
				break;//电源
		}
		return 1;
	}
	/**
	 * ConsumerIrManager requires a newer API level, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public void sendCommand(int cmd) {
		IrManager.transmit(IRTools.TOSHIBA_FREQUENCY, IRTools.ToshibaModulation(24, 24, cmd));
	}
	
	@Override
	public void sendStringToTV(String text) {}
}
