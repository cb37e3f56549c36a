/*
 * Exposes native neural-network image routines. Three wrappers serialize a network's lifecycle on
 * one monitor: generateCvNeuralNetworkSy builds a network from a model path and returns it as a
 * ByteBuffer, cvnnFilterSy passes that buffer with src and texture to cvnnFilter, and
 * destroyCvNeuralNetworkSy hands it to destroyCvNeuralNetwork. The buffer from the first call is
 * what the other two take, and destroy comes last. The remaining public natives for sky detection,
 * lighting, segmentation saving and color transfer are called directly without that lock.
 */
package com.vallaria.jni.avffmpeg;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class CvNeuralNetworkNative {
	static {
		YoYoAV.loadLibrarys();
	 }

	/**
	 * Shares its object with cdCacheLock in CdCacheNative, since both come from
	 * Integer.valueOf(0); holding one blocks the other.
	 */
	private final static Integer	cvNeuralLock							= Integer.valueOf(0);
	private static native void drawStickerOnCanvas(byte[] dstPixel, int dstWidth, int dstHeight,
			  byte[] stickerPixel, int stickerWidth, int stickerHeight, float[] matrix, float alpha);

	public static ByteBuffer generateCvNeuralNetworkSy(byte[] caffemodel_path, int w, int h,int group_num){
		synchronized (cvNeuralLock) {
			return generateCvNeuralNetwork(caffemodel_path,w,h,group_num);
		}
	}

	private static native ByteBuffer generateCvNeuralNetwork(byte[] caffemodel_path, int w, int h,int group_num);

	/**
	 * Holding the monitor keeps a filter run from interleaving with generate or destroy on another
	 * thread.
	 */
	public static void cvnnFilterSy(ByteBuffer neural_net, byte[] src, int w, int h, byte[] texture) {
		synchronized (cvNeuralLock) {
			cvnnFilter(neural_net,src,w,h,texture);
		}
	}

	private static native void cvnnFilter(ByteBuffer neural_net, byte[] src, int w, int h, byte[] texture);

	public static void destroyCvNeuralNetworkSy(ByteBuffer neural_net) {
		synchronized (cvNeuralLock) {
			destroyCvNeuralNetwork(neural_net);
		}
	}

	private static native void destroyCvNeuralNetwork(ByteBuffer neural_net);

	/**
	 * Unlike the three wrappers above, this and the natives below take no lock, so callers
	 * coordinate threading themselves.
	 */
	public static native void cvnnSaveBackgroundSegment(int total, int width, byte[] mFileName);
	public static native int cvnnPortraitLighting(byte[] decodedBuffer, int width, int height, byte[] caffemodel_path, float[] box, int len);


	public static native void cvnnDetectSkyForMovingSky(ByteBuffer suyi_local_path, ByteBuffer src_i4209mi, int w, int h, ByteBuffer src_i420_9mi);
	public static native void cvnnDetectSky(ByteBuffer caffemodel_path, ByteBuffer src_i420, int w, int h, ByteBuffer mat);

	public static native float cvnnDetectSkyWithColor(ByteBuffer src_i420, ByteBuffer buffer, int w, int h, ByteBuffer mat, int left, int top, ByteBuffer src_i4209mi, ByteBuffer color_data,float time);
	public static native float cvnnDetectSkyupdateSky4CForColor(int w, int h, ByteBuffer sky_buffer);
	public static native void cvnnDetectSkyUpdateSky4C(int w, int h, ByteBuffer sky_buffer, ByteBuffer src_i4209mi);

	public static native void cvnnDetectSkyWithFusion(ByteBuffer caffemodel_path, ByteBuffer src_i420, int w, int h, ByteBuffer mat);
	public static native void cvnnDetectSkyWithFirewrok(ByteBuffer caffemodel_path, ByteBuffer src_i420, int w, int h, ByteBuffer mat, ByteBuffer dst);
	public static native void cvnnDetectSkyForComicSky(ByteBuffer caffemodel_path, ByteBuffer src_i420_9m, int w, int h, ByteBuffer dst);
	public static native Bitmap cvnnDetectSkyForValley(ByteBuffer caffemodel_path, ByteBuffer src_i420_9m, int w, int h,String suyi_local_path,String local_url);


	public static native void colorTransfer(byte[] caffemodel_path, int w, int h,ByteBuffer rgb_byte_buff);
	public static native void colorTransferRGBA(byte[] caffemodel_path, int w, int h, ByteBuffer rgb_byte_buff);

	public static native void colorTransferWithBuffer(ByteBuffer path ,int w ,int h,ByteBuffer rgb_byte_buff);
	public static native void colorTransferWithI420Buffer(ByteBuffer src_i420,int w ,int h, ByteBuffer dst);
}
