/*
 * Sends TV remote keys through the phone's IR emitter, using code records from the application's
 * LoadSSCKey. numButton and whichWay turn a key into a record index and pass the record to
 * sendCommand. sendCommand picks the transmission format from byte 6 of the record: raw timing
 * pairs, NEC or Toshiba.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.tvrc.business.CommandManager;
import com.raltenex.utils.IRTools;
import com.galdarix.tvcae.LoadSSCKey;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TVBoxIRCommandManager implements CommandManager {
	private final ConsumerIrManager IrManager;
	private Context context;
	private LoadSSCKey key;
	private NewRemoteControlMainActivity main;
	
	public TVBoxIRCommandManager(Context context) {
		this.context = context;
		IrManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
		// The key table comes from the application object, so the application context must be a
		// FileFlyApplication.
		key = ((FileFlyApplication)context.getApplicationContext()).getKey();
	}
	
	@Override
	public void numButton(int number) {
		byte[] codes;
		// Digit records start at an offset of 6; for example, number 3 reads record 9.
		codes = key.GetKeyValue(number + 6);
		this.sendCommand(codes);
	}

	@Override
	public int whichWay(int control) {
		int whichW = 0;
		int order = 0;
		byte[] codes;
		// Maps a control code to a record index; codes not listed keep order 0, and several codes
		// share a record, e.g. 470, 249 and 53 all read 27.
		switch (control) {
		case 0:
			order = 1;
			break;
		case 27:
			order = 16;
			break;
		case 470:
			order = 27;
			break;
		case 18:
			order = 43;
			break;
		case 19:
			order = 43;
			break;
		case 20:
			order = 17;
			break;
		case 249:
			order = 27;
			break;
		case 21:
			order = 40;
			break;
		case 22:
			order = 39;
			break;
		case 473:
			order = 28;
			break;
		case 6:
			order = 18;
			break;
		case 7:
			order = 19;
			break;
		case 53:
			order = 27;
			break;
		case 25:
			order = 2;
			break;
		case 35:
			order = 23;
			break;
		case 62:
			order = 4;
			break;
		case 3:
			order = 22;
			break;
		case 5:
			order = 21;
			break;
		case 11:
			order = 34;
			break;
		case 10:
			order = 36;
			break;
		case 9:
			order = 33;
			break;
		case 2:
			order = 3;
			break;
		case 8:
			order = 32;
			break;
		case 4:
			order = 20;
			break;
		case 12:
			order = 35;
			break;
		case 61:
			order = 31;
			break;
		case 60:
			order = 30;
			break;
		case 14:
			order = 37;
			break;
		case 51:
			order = 29;
			break;
		case 23:
			order = 42;
			break;
		case 24:
			order = 41;
			break;
		case 26:
			order = 38;
			break;
	
		}
		codes = key.GetKeyValue(order);
		// Returns 1 only when a record whose first byte is nonzero was sent; otherwise nothing is
		// transmitted and 0 is returned.
		if (codes[0] != 0) {
			sendCommand(codes);
			whichW = 1;
		}
		return whichW;
	}

	@Override
	public void sendStringToTV(String s) {
		
	}

	/*
	 * 发送红外编码格式
	 * 
	 * @codes编码
	 */
	private void sendCommand(byte[] codes) {
		// Bytes 8 to 11 are read before the format switch, so every record must hold at least 12
		// bytes.
		int customer_code1 = UnsignedByteToInt(codes[8]);
		int customer_code2 = UnsignedByteToInt(codes[9]);
		int cmd_code1 = UnsignedByteToInt(codes[10]);
		int cmd_code2 = UnsignedByteToInt(codes[11]);
		int[] wave = null;
		// Byte 6 selects the format; any value other than 0, 1 or 2 sends nothing.
		switch (codes[6]) {
		case 0:
			int[] wavebefor = new int[codes.length - 8];
			int x = 0;
			int l = 0;
			int tm = 0;
			// Bytes from index 8 form 16-bit values, high byte first; for example, 0x01,0x2C gives
			// 256+44=300, passed on as 0.3. A zero low byte ends the list. Values are stored in
			// pairs, and an unpaired last value is stored as well.
			for (int i = 0; i < codes.length - 8; i++) {
				if (i % 2 == 0) {
					l = (UnsignedByteToInt(codes[i + 8])) << 8;
				} else {
					if (codes[i + 8] == 0)
						break;
					int g = UnsignedByteToInt(codes[i + 8]);
					if (x % 2 == 0) {
						tm = IRTools.WaveTime(38000, (l + g) / 1000f);
						wavebefor[x] = tm;
					} else {
						wavebefor[x] = IRTools.WaveTime(38000, (l + g) / 1000f);
						wavebefor[x - 1] = tm;
					}
					x++;
				}
			}
			// wavebefor is sized for the worst case, so only the x filled entries are copied; e.g.
			// a 20-byte record gives 12 slots but yields at most 6 values.
			int[] trimmedWaves = new int[x];
			for (int k = 0; k < x; k++) {
				trimmedWaves[k] = wavebefor[k];
			}
			IrManager.transmit(38000, trimmedWaves);
			break;
		case 1:
			// NEC uses the first customer byte and the first command byte; Toshiba below also uses
			// the second customer byte.
			wave = IRTools.NecModulation(customer_code1, cmd_code1);
			IrManager.transmit(IRTools.NEC_FREQUENCY, wave);
			break;
		case 2:
			wave = IRTools.ToshibaModulation(customer_code1, customer_code2,
					cmd_code1);
			IrManager.transmit(IRTools.TOSHIBA_FREQUENCY, wave);
			break;
		}
	}
	
	public static int UnsignedByteToInt(byte b) {
		// Masking keeps bytes above 127 positive: byte 0xFF reads as 255 rather than -1.
		return (int) b & 0xFF;
	}
}
