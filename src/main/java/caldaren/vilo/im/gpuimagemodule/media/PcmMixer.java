/*
 * Blends two equal-length 16-bit little-endian stereo PCM buffers. Bytes become shorts, each
 * channel of A and B is weighted by the mix ratio and summed, and the result is clamped to the
 * 16-bit range. A running gain is kept across calls on the same instance. It drops to a table
 * value when a sample would clip and then eases back toward 1.
 */
package caldaren.vilo.im.gpuimagemodule.media;

/**
 * pcm求和
 */
public class PcmMixer {

	private float[] ratios = { 0.0625f, 0.125f, 0.1875f, 0.25f, 0.3125f, .375f, .4375f, .4375f, 0.5f, .625f, .6875f,
			0.75f, .8125f, .875f, .9375f };
	/**
	 * Gain applied before clamping. It persists between mix calls and closes 1/32 of its gap to 1
	 * after each sample.
	 */
	private float ratio = 1;

	private short[] bytes2Shorts(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		short[] shorts = new short[bytes.length / 2];
		for (int i = 0; i < shorts.length; i++) {
			// Little-endian: the low byte is masked to unsigned and the high byte keeps its sign.
			shorts[i] = (short) ((bytes[2 * i + 1] << 8) + (bytes[2 * i] & 0xff));
		}
		return shorts;
	}

	private byte[] short2Bytes(short[] shorts) {
		if (shorts == null) {
			return null;
		}
		byte[] bytes = new byte[2 * shorts.length];
		for (int i = 0; i < bytes.length; i++) {
			if ((i & 0x01) == 0) {
				bytes[i] = (byte) (shorts[i / 2] & 0xff);
			} else {
				bytes[i] = (byte) (shorts[i / 2] >> 8);
			}
		}
		return bytes;
	}

	/**
	 * 
	 * @param bytesA
	 *            16bit pcm data
	 * @param bytesB
	 *            16bit pcm data
	 * @param ratioB
	 *            0-1 , 0为A的内容，1为B的内容
	 */
	public byte[] mix(byte[] bytesA, byte[] bytesB, float ratioB, int channel) {
		// Null, mismatched or non-stereo input is returned unmixed as A.
		if (bytesA == null || bytesB == null || bytesA.length != bytesB.length) {
			return bytesA;
		}

		if (channel != 2) {
			return bytesA;
		}
		// 16bit的pcm
		else {
			int shortLength = bytesA.length / channel / 2;
			short[] shortsA = bytes2Shorts(bytesA);
			short[] shortsB = bytes2Shorts(bytesB);
			short[] totalShorts = new short[shortsA.length];

			int lastChannel = channel - 1;
			// Example: ratioB 0.25 gives precent 25, so A weighs 150 and B 50. After the division
			// by 100, A is scaled by 1.5 and B by 0.5.
			int precent = (int) (Math.abs(ratioB) * 100);
			if (precent > 100) {
				precent = 100;
			}
			int ratioAInt = (100 - precent) << 0;
			int ratioBInt = precent << 1;
			ratioAInt *= 2;
			// 左右声道分别相加
			if (channel == 2) {

				for (int j = 0; j < shortLength; j++) {
					// Each output channel takes the matching channel of B as its B input.
					totalShorts[2 * j] = scaleToShort((shortsA[2 * j] * ratioAInt + shortsB[2 * j] * ratioBInt) / 100f, ratio);
					totalShorts[2 * j + 1] = scaleToShort(
							(shortsA[2 * j + 1] * ratioAInt + shortsB[2 * j + lastChannel] * ratioBInt) / 100f, ratio);
				}
			} else {
				for (int j = 0; j < shortLength; j++) {
					int a = shortsA[j] * ratioAInt;
					int b = shortsB[j * channel + lastChannel] * ratioBInt;

					totalShorts[j] = scaleToShort((a + b) / 100, ratio);
				}
			}

			return short2Bytes(totalShorts);
		}
	}

	/**
	 * On clipping, picks the largest table factor that would fit x and makes it the gain for later
	 * samples. For example, x = 40000 fails at 0.9375 and 0.875 and takes 0.8125 (32500).
	 */
	private short scaleToShort(float x, float ratio) {
		x = x * ratio;
		final float maxInt = 32767;
		final float minInt = -32768;
		int index = 14;
		short result;
		if (x >= maxInt) {
			for (; index >= 0; index--) {
				if ((ratios[index] * x) < maxInt) {
					this.ratio = ratios[index];
					break;
				}
			}
			result = (short) maxInt;
		} else if (x <= minInt) {
			for (; index >= 0; index--) {
				if ((ratios[index] * x) > minInt) {
					this.ratio = ratios[index];
					break;
				}
			}
			result = (short) minInt;
		} else {
			result = (short) x;
		}
		// 缩放系数逐步恢复到 1
		if (this.ratio < 1.0) {
			// Recovery: from 0.8125 the next step gives 0.8125 + 0.1875/32 ≈ 0.8184.
			this.ratio = (float) (this.ratio + (1.0 - this.ratio) / 32.0);
		}

		return result;
	}
}
