/*
 * Binds each Java instance to a native instance: the constructor registers a weak reference to
 * itself and then creates the native instance, and finalize destroys it when the object is
 * collected. Native events arrive in dataEventFromNative, which only logs them.
 */
package com.vallaria.jni.avffmpeg;

import java.lang.ref.WeakReference;

import re.vilo.framework.logging.Logger;

public class CommonTemplateNative {
	private static final String TAG = "CommonTemplateNative";

	static {
		YoYoAV.loadLibrarys();
	}

	private long		mCallbackNativeContext	= 0;
	private int			mNativeContext			= 0;
	private long		nativeHandle;

	public CommonTemplateNative() {
		Logger.catchVerbose(TAG, "CommonTemplateNative init");
		// A WeakReference lets native code refer back without keeping this object alive; setup
		// runs before createInstance.
		nativeSetup(new WeakReference<CommonTemplateNative>(this));
		createInstance();
	}

	private static void dataEventFromNative(Object objectRef, int what, byte[] data, int dataLength, float[] parm, int parmLength, int callbackBitmapWidth, double arg1, int arg2) {
		CommonTemplateNative nativeCtl = ((CommonTemplateNative) ((WeakReference<?>) objectRef).get());

		Logger.catchVerbose(TAG," what: "+MsgType.fromOrdinal(what)+" len:"+dataLength+" floatlen: "+parmLength+" arg2:"+arg1+" arg3: "+arg2);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		destroyInstance();
	}

	private native int nativeSetup(Object objectRef);

	private native int createInstance();

	private native int destroyInstance();


}
