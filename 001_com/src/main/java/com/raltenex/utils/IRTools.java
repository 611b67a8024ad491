/*
 * Builds infrared frames for the Toshiba and NEC formats as arrays of carrier-cycle counts.
 * IntToWave turns one code into pairs of entries per bit: a BASE_TIME pulse, then a gap of one or
 * three BASE_TIME units. WaveTime converts each millisecond length into cycles at the format's
 * carrier frequency. The modulation methods join a header pair, four code fields, a closing
 * BASE_TIME pulse and a final gap that pads the frame to TOTAL_TIME milliseconds.
 */
package com.raltenex.utils;

public class IRTools {
	// 定义调制载波频率
	public static final int TOSHIBA_FREQUENCY = 37900;
	public static final int NEC_FREQUENCY = 38000;
	

	// 传输格式定义
	public static final float BASE_TIME = (float) 0.561;// Modulation
	/**
	 * Gap lengths after each bit, in BASE_TIME units: 1 for a 0 bit, 3 for a 1 bit.
	 */
	public static final int LOW_LEVEL_0 = 1;
	public static final int LOW_LEVEL_1 = 3;
	public static final int HIGH_LEVEL = 1;

	// 定义通讯格式
	public static final int TYPE_TOSHIBA = 0x01;
	public static final int TYPE_NEC = 0x02;

	/**
	 * Frame length in milliseconds; the last entry of each frame pads the total up to this many
	 * cycles.
	 */
	public static final float TOTAL_TIME = (float) 108;

	/**
	 * Truncates toward zero: 0.561 ms at 38000 Hz is 21.318, giving 21 cycles, and 4.5 ms at 37900
	 * Hz gives 170.
	 */
	public static int WaveTime(int carrier_frequency, float waveLength) {
		/** 据载波频率与波的时间长度，计算得到所需周期数 */
		return (int) ((waveLength * carrier_frequency) / 1000);
	};

	/**
	 * Counts hexadecimal digits, at least 1: 0 and 15 give 1, 255 gives 2, and 256 gives 3.
	 */
	public static int CountFor16Bit(int code) {
		/** 计算为useful bit数量 */
		int count = 1;
		if (code >= 16)
			count += CountFor16Bit(code / 16);
		return count;
	}

	public static int[] IntToWave(int carrier_frequency, int code,
			boolean reverse_code, boolean reverse_wave) {
		/** 逆编码先电平位，后脉冲位 */
		char[] code_char = Integer.toBinaryString(code).toCharArray();

		// FillBit right-aligns the digits and leaves the leading slots as char 0, which the bit
		// test below treats like '0'.
		if (code_char.length < 8) // 填充0
			code_char = FillBit(code_char, 8);

		// Reversing sends the lowest bit first. For example, 6 padded to eight slots ends in
		// 1,1,0, so after reversal the first bit sent is 0.
		if (reverse_code)
			code_char = ArrayReversion(code_char);

		// Sized at eight slots per hex digit with a minimum of 16, and each bit fills two slots.
		// Any code up to 255 gives 16 slots for its 8 padded bits, while 0x1FF gives 24 slots for
		// 18 entries and the last 6 stay 0.
		int code_length = IRTools.CountFor16Bit(code);
		if (code_length * 8 < 16) {
			code_length = 16;
		} else {
			code_length = code_length * 8;
		}

		int[] code_int = new int[code_length];
		int point = 0;
		for (int i = 0; i < code_char.length; i++) {
			code_int[point++] = IRTools.WaveTime(carrier_frequency, BASE_TIME);
			// Subtracting 48 turns '1' into 1, and XOR with reverse_wave inverts the bit, so with
			// true a 1 gets the short gap and a 0 the long one.
			if ((code_char[i] - 48 == 1) ^ reverse_wave) {
				code_int[point++] = IRTools.WaveTime(carrier_frequency,
						BASE_TIME * (LOW_LEVEL_1));
			} else {
				code_int[point++] = IRTools.WaveTime(carrier_frequency,
						BASE_TIME * (LOW_LEVEL_0));
			}
		}
		return code_int;
	}

	private static char[] FillBit(char[] code_char, int n_bit) {
		char[] temp = new char[n_bit];
		int point_temp = temp.length - 1;
		int point_code_char = code_char.length - 1;
		while (point_code_char >= 0) {
			temp[point_temp--] = code_char[point_code_char--];
		}
		return temp;
	}

	public static char[] ArrayReversion(char[] codes) {
		/** 数组反转 */
		int start = 0;
		int end = codes.length - 1;
		while (end - start >= 1) {
			char temp;
			temp = codes[start];
			codes[start] = codes[end];
			codes[end] = temp;
			start++;
			end--;
		}
		return codes;
	}

	public static int IntArraySum(int[] count) {
		int sum = 0;
		for (int num : count) {
			sum += num;
		}
		return sum;
	}

	/**
	 * Frame layout: a 4.5 ms header pair, both customer codes highest bit first, then the command
	 * lowest bit first and its inverted copy. For 8-bit codes the array holds 4 × 16 + 4 = 68
	 * entries.
	 */
	public static int[] ToshibaModulation(int customer_code1,
			int customer_code2, int cmd_code) {
		/**
		 * Description: 东芝专有方法，脉冲数组封装
		 */

		int[] customer_code_int1 = IntToWave(TOSHIBA_FREQUENCY,
				customer_code1, false, false);

		int[] customer_code_int2 = IntToWave(TOSHIBA_FREQUENCY,
				customer_code2, false, false);

		int[] cmd_code_reversion_int = IntToWave(TOSHIBA_FREQUENCY, cmd_code,
				true, false);

		int[] cmd_code_reversion_anti_int = IntToWave(TOSHIBA_FREQUENCY,
				cmd_code, true, true);

		int[] single_package = new int[customer_code_int1.length
				+ customer_code_int2.length + cmd_code_reversion_int.length
				+ cmd_code_reversion_anti_int.length + 4];

		int index = 0;
		// 射头信号
		single_package[index++] = WaveTime(TOSHIBA_FREQUENCY, 4.5F);
		single_package[index++] = WaveTime(TOSHIBA_FREQUENCY, 4.5F);
		// 用户码
		for (int i = 0; i < customer_code_int1.length; i++) {
			single_package[index++] = customer_code_int1[i];
		}

		for (int i = 0; i < customer_code_int2.length; i++) {
			single_package[index++] = customer_code_int2[i];
		}

		// 命令码
		for (int i = 0; i < cmd_code_reversion_int.length; i++) {
			single_package[index++] = cmd_code_reversion_int[i];
		}

		// 反命令码
		for (int i = 0; i < cmd_code_reversion_anti_int.length; i++) {
			single_package[index++] = cmd_code_reversion_anti_int[i];
		}

		// 占位信号
		single_package[index++] = WaveTime(TOSHIBA_FREQUENCY,
				(float) (BASE_TIME));

		// The last slot is still 0 when summed, so the gap is 4093 cycles (108 ms at 37900 Hz)
		// minus everything before it; for example, a sum of 3000 leaves 1093.
		single_package[index++] = WaveTime(TOSHIBA_FREQUENCY, TOTAL_TIME)
				- IntArraySum(single_package);

		return single_package;
	}

	/**
	 * Same layout, except the command is sent highest bit first and the separately supplied
	 * cmd_anti_code is sent with each bit inverted.
	 */
	public static int[] ToshibaModulation(int customer_code1,
			int customer_code2, int cmd_code, int cmd_anti_code) {
		/**
		 * Description: 东芝专有方法，脉冲数组封装
		 */

		int[] customer_code_int1 = IntToWave(TOSHIBA_FREQUENCY,
				customer_code1, false, false);

		int[] customer_code_int2 = IntToWave(TOSHIBA_FREQUENCY,
				customer_code2, false, false);

		int[] cmd_code_int = IntToWave(TOSHIBA_FREQUENCY, cmd_code, false,
				false);

		int[] cmd_anti_code_int = IntToWave(TOSHIBA_FREQUENCY, cmd_anti_code,
				false, true);

		int[] single_package = new int[customer_code_int1.length
				+ customer_code_int2.length + cmd_code_int.length
				+ cmd_anti_code_int.length + 4];

		int index = 0;
		// 射头信号
		single_package[index++] = WaveTime(TOSHIBA_FREQUENCY, 4.5F);
		single_package[index++] = WaveTime(TOSHIBA_FREQUENCY, 4.5F);
		// 用户码
		for (int i = 0; i < customer_code_int1.length; i++) {
			single_package[index++] = customer_code_int1[i];
		}

		for (int i = 0; i < customer_code_int2.length; i++) {
			single_package[index++] = customer_code_int2[i];
		}

		// 命令码
		for (int i = 0; i < cmd_code_int.length; i++) {
			single_package[index++] = cmd_code_int[i];
		}

		// 反命令码
		for (int i = 0; i < cmd_anti_code_int.length; i++) {
			single_package[index++] = cmd_anti_code_int[i];
		}

		// 占位信号
		single_package[index++] = WaveTime(TOSHIBA_FREQUENCY,  (BASE_TIME));

		single_package[index++] = WaveTime(TOSHIBA_FREQUENCY, TOTAL_TIME)
				- IntArraySum(single_package);

		return single_package;
	}

	/**
	 * Same layout as Toshiba but with a 9 ms and 4.5 ms header, which is 342 and 171 cycles at
	 * 38000 Hz. The customer code and the command each go lowest bit first, followed by an
	 * inverted copy.
	 */
	public static int[] NecModulation(int customer_code, int cmd_code) {
		/**
		 * Description: NEC专有方法，脉冲数组封装
		 */

		int[] customer_code_reversion_int = IntToWave(NEC_FREQUENCY,
				customer_code, true, false);

		int[] customer_code_reversion_anti_int = IntToWave(NEC_FREQUENCY,
				customer_code, true, true);

		int[] cmd_code_reversion_int = IntToWave(NEC_FREQUENCY, cmd_code, true,
				false);

		int[] cmd_code_reversion_anti_int = IntToWave(NEC_FREQUENCY, cmd_code,
				true, true);

		int[] single_package = new int[customer_code_reversion_int.length
				+ customer_code_reversion_anti_int.length
				+ cmd_code_reversion_int.length
				+ cmd_code_reversion_anti_int.length + 4];

		int index = 0;

		single_package[index++] = WaveTime(NEC_FREQUENCY,  (9));
		single_package[index++] = WaveTime(NEC_FREQUENCY,  (4.5F));

		for (int i = 0; i < customer_code_reversion_int.length; i++) {
			single_package[index++] = customer_code_reversion_int[i];
		}

		for (int i = 0; i < customer_code_reversion_anti_int.length; i++) {
			single_package[index++] = customer_code_reversion_anti_int[i];
		}

		for (int i = 0; i < cmd_code_reversion_int.length; i++) {
			single_package[index++] = cmd_code_reversion_int[i];
		}

		for (int i = 0; i < cmd_code_reversion_anti_int.length; i++) {
			single_package[index++] = cmd_code_reversion_anti_int[i];
		}

		single_package[index++] = WaveTime(NEC_FREQUENCY,
				(float) (BASE_TIME));

		// 108 ms at 38000 Hz is 4104 cycles, less the sum of all earlier entries.
		single_package[index++] = WaveTime(NEC_FREQUENCY, TOTAL_TIME)
				- IntArraySum(single_package);

		return single_package;
	}

	/**
	 * Here every field goes highest bit first; the customer complement is generated by inversion,
	 * while cmd_anti_code is sent exactly as passed.
	 */
	public static int[] NecModulation(int customer_code, int cmd_code,
			int cmd_anti_code) {
		/**
		 * Description: NEC专有方法，脉冲数组封装
		 */

		int[] customer_code_int = IntToWave(NEC_FREQUENCY, customer_code,
				false, false);

		int[] customer_code_anti_int = IntToWave(NEC_FREQUENCY, customer_code,
				false, true);

		int[] cmd_code_int = IntToWave(NEC_FREQUENCY, cmd_code, false, false);

		// reverse_wave is false here, unlike in the four-argument Toshiba overload, so these bits
		// are not inverted.
		int[] cmd_code_anti_int = IntToWave(NEC_FREQUENCY, cmd_anti_code,
				false, false);

		int[] single_package = new int[customer_code_int.length
				+ customer_code_anti_int.length + cmd_code_int.length
				+ cmd_code_anti_int.length + 4];

		int index = 0;
		single_package[index++] = WaveTime(NEC_FREQUENCY,  (9));

		single_package[index++] = WaveTime(NEC_FREQUENCY,  (4.5F));

		for (int i = 0; i < customer_code_int.length; i++) {
			single_package[index++] = customer_code_int[i];
		}

		for (int i = 0; i < customer_code_anti_int.length; i++) {
			single_package[index++] = customer_code_anti_int[i];
		}

		for (int i = 0; i < cmd_code_int.length; i++) {
			single_package[index++] = cmd_code_int[i];
		}

		for (int i = 0; i < cmd_code_anti_int.length; i++) {
			single_package[index++] = cmd_code_anti_int[i];
		}

		single_package[index++] = WaveTime(NEC_FREQUENCY,
				(float) (BASE_TIME ));

		single_package[index++] = WaveTime(NEC_FREQUENCY, TOTAL_TIME)
				- IntArraySum(single_package);

		return single_package;
	}

}
