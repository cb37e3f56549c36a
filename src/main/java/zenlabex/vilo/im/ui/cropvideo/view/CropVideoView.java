/*
 * Video texture view for the crop screen that hands paths to setVideoUri. When processEnabled is
 * set, the whole path array goes through ProxyCache; otherwise the first path is parsed as a plain
 * URI.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import zenlabex.vilo.im.base.cache.ProxyCache;
import zenlabex.vilo.im.base.widget.video.ReVideoTextureView;

public class CropVideoView extends ReVideoTextureView {
    private boolean processEnabled = false;

    public CropVideoView(Context context) {
        super(context);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps a single path so both entry points share one branch.
     */
    public void setVideoPath(String videoPath) {
        setVideoPaths(new String[]{videoPath});
    }

    @Override
    public void setVideoPaths(String[] videoPath) {
        if (this.processEnabled) {
            // The proxy branch passes the whole array with the arguments 0 and 1. The plain branch
            // uses only the first path and throws on an empty array.
            Uri realUri = Uri.parse(ProxyCache.getInstance().resolveUrl(videoPath, 0, 1));
            setVideoUri(realUri);
        } else {
            Uri normalUri = Uri.parse(videoPath[0]);
            setVideoUri(normalUri);
        }
    }
}
