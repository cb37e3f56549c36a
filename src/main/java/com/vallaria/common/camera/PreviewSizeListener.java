/*
 * startPreview notifies this with the chosen preview size before the preview begins.
 */
package com.vallaria.common.camera;

public abstract interface PreviewSizeListener {
	public abstract void onPreviewSizeChanged(int previewWidth, int previewHeight);
}
