/*
 * Wraps native pixel routines for YUV/RGB conversion, scaling, plane copying, bitmap transfer and
 * segmentation. Conversion settings travel as a flat double array: getDataParm packs sixteen
 * geometry and format values in a fixed index order for the convertToI420 family, and the
 * convenience overloads build that array or allocate a JniByteArray destination and hand its
 * ByteBuffer handle to native code. Apart from the logger tag, no state is kept between calls.
 */
package com.vallaria.jni.avffmpeg;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger;

public class ColorConversionNative {
	private static String TAG = "ColorConversionNative";
	static {
		YoYoAV.loadLibrarys();
	}

	/**
	 * The array has 20 slots but only indices 0 to 15 are filled, so 16 to 19 stay 0.0. The
	 * boolean flip is stored as 1.0 or 0.0 because every slot is a double.
	 */
	public static double[] getDataParm(final int srcWidth, final int srcHeight, final int srcCropX, final int srcCropY, final int srcStride, final double srcScaleX, final double srcScaleY, final boolean flip, final int dstCropX, final int dstCropY, final int rotate,
			final int dstWidth, final int dstHeight, final int stride, final int sliceHeight, final int srcFormat) {

		double[] dataParm = new double[20];
		dataParm[0] = srcWidth;
		dataParm[1] = srcHeight;
		dataParm[2] = srcCropX;
		dataParm[3] = srcCropY;
		dataParm[4] = srcStride;
		dataParm[5] = srcScaleX;
		dataParm[6] = srcScaleY;
		dataParm[7] = flip == true ? 1 : 0;
		dataParm[8] = dstCropX;
		dataParm[9] = dstCropY;
		dataParm[10] = rotate;
		dataParm[11] = dstWidth;
		dataParm[12] = dstHeight;
		dataParm[13] = stride;
		dataParm[14] = sliceHeight;
		dataParm[15] = srcFormat;
		Logger.catchVerbose(TAG, "  srcWidth :" + srcWidth + "  srcHeight :" + srcHeight +

		"  dstCropX :" + dstCropX + "  dstCropY :" + dstCropY +

		"  rotate :" + rotate +

		"  stride :" + stride + "  sliceHeight :" + sliceHeight +

		"  dstWidth :" + dstWidth + "  dstHeight :" + dstHeight +

		"  srcFormat :" + srcFormat);
		return dataParm;
	}

	public static native void getHeadSegment(byte[] dstPixel, byte[] srcPixel, int w, int h, float[] normalizedPointLandMark, int count, int strokeWidth, float[] transformMatrix);

	public static native void circumcircle(float[] normalizedPointLandMark, int count, int orientationFlag, float[] centerPoint);

	public static native void i420ToARGBBitmapByte(byte[] dst, int w, int h, byte[] src);

	public static native void i420ToARGBByte(byte[] dst, int w, int h, byte[] src);

	public static native void i420ToARGBWithSize(byte[] dst, int w, int h, int[] rgba8888Data, int rw, int rh);

	@Deprecated
	public static native int processNV12ToI420(byte[] nv12Data, double[] dataParm, byte[] i420Data);

	@Deprecated
	public static native int processI420(byte[] i420Data, double[] dataParm, byte[] dstI420Data);

	public static int convertToI420(byte[] srcData, double[] dataParm, byte[] dstData) {
		// Passes null as temp_data_buf; callers that have a scratch ByteBuffer use the
		// four-argument overload instead.
		return convertToI420(srcData, dataParm, dstData, null);
	}

	public static native int convertToI420(byte[] srcData, double[] dataParm, byte[] dstData, ByteBuffer temp_data_buf);

	public static native void scalePlane(byte[] srcData, int width, int height, int dstWidth, byte[] dstData, int dstHeight, int color_format_mode);

	public static native int convertToI420WithNativeData(ByteBuffer srcByteBuffer, double[] dataParm, ByteBuffer dstByteBuffer);

	public static JniByteArray convertToI420WithNativeData(ByteBuffer srcData, int srcW, int srcH) {
		// Sized for a 4:2:0 frame, a full Y plane plus U and V at a quarter each. Multiplying
		// before dividing truncates once, e.g. 640x480 gives 460800 and 3x3 gives 27/2 = 13.
		int size = srcW * srcH * 3 / 2;
		JniByteArray dstData = new JniByteArray(size);
		dstData.appendEmptyBytes(0, size);
		// Same index layout as getDataParm but 16 slots: source crop, stride and scale all 0, no
		// flip, no destination offset, rotate 0, destination size equal to source, stride srcW,
		// slice height srcH and source format 9.
		double[] dataParm = new double[16];
		dataParm[0] = srcW;
		dataParm[1] = srcH;

		dataParm[2] = 0;
		dataParm[3] = 0;

		dataParm[4] = 0;
		dataParm[5] = 0;
		dataParm[6] = 0;

		dataParm[7] = 0;

		dataParm[8] = 0;
		dataParm[9] = 0;

		dataParm[10] = Math.abs(0);

		dataParm[11] = srcW;
		dataParm[12] = srcH;

		dataParm[13] = srcW;
		dataParm[14] = srcH;

		dataParm[15] = 9;

		// The int status of the native call is not read, so the buffer is returned whatever the
		// conversion reports.
		convertToI420WithNativeData(srcData, dataParm, dstData.getHandle());
		return dstData;
	}

	public static native void i420ToARGBByteWithNativeData(final ByteBuffer srcData, final int width, final int height, final ByteBuffer dstData);

	public static native int convertByteToColor(byte[] buffer, int bufferLength, int[] cache);

	public static native int getJniDataFromBitmap(Bitmap src, ByteBuffer jniData, int byteLength);

	public static native Bitmap getBitmapFromJniData(ByteBuffer jniData, int width, int height);

	public static native String getTestStringForHotFix();

	public static native void getBackgroundSegment(byte[] src, int w, int h, byte[] dst, int threshold);

	public static JniByteArray getJniDataFromBitmap(Bitmap src) {
		// Only ARGB_8888 bitmaps are accepted; a null bitmap or any other config logs an error and
		// yields null.
		if (src == null || src.getConfig() != Bitmap.Config.ARGB_8888) {
			Logger.catchError(TAG, "getJniDataFromBitmap error ");
			return null;
		}

		// ARGB_8888 stores four bytes per pixel, so a 100x50 bitmap needs 20000 bytes; the same
		// count goes to the native call as byteLength.
		int size = src.getWidth() * src.getHeight() * 4;
		JniByteArray dstData = new JniByteArray(size);
		dstData.appendEmptyBytes(0, size);

		getJniDataFromBitmap(src, dstData.getHandle(), size);
		return dstData;
	}

	public static native void hhToolsCopyPlane(byte[] src, int src_stride_y, int offset_y, byte[] dst, int dst_stride_y, int offset_y2, int width, int height);

	public static native int yuv420ToRGBA(byte[] src_data, int width, int height, byte[] dst_data, int left, int top);
}
