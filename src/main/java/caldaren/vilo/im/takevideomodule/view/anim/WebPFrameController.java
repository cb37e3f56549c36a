/*
 * Variant of the frame controller that times frames from per-frame WebP durations and no longer
 * from a fixed rate. The cycle length is the sum of every frame's mDuration. The wall clock taken
 * modulo that sum gives a position in the cycle, and frameIndexForTime maps it to the frame whose
 * mCurrDuration is nearest. elapsedTime only acts as an on/off switch, since 0 still yields -1.
 * loadFrame matches the base version except that it posts a WebPFrameTask. If webpFrames is null
 * or its durations sum to 0, the modulo throws and the catch returns -1.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

import android.graphics.BitmapFactory;

import com.vallaria.jni.webp.WebPMuxParams;

import java.util.ArrayList;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;

public class WebPFrameController extends BitmapFrameController {
    private ArrayList<WebPMuxParams> webpFrames;


    @Override
    protected int frameIndexFor(int elapsedTime) {
        if (elapsedTime == 0) {
            return -1;
        }

        try {
            long timeStamp = System.currentTimeMillis();
            // Example: with a 300 ms cycle, a timestamp ending in 1130 gives a position of 130 ms.
            long currTime = timeStamp % getTotalDuration();
            return frameIndexForTime(currTime);
        } catch (Exception e) {
            Logger.catchException(className, e);
            return -1;
        }
    }

    /**
     * A null list counts as a total duration of 0.
     */
    private long getTotalDuration() {
        long animatorDuration = 0L;
        for (int i = 0; webpFrames != null && i < webpFrames.size(); i++) {
            animatorDuration += webpFrames.get(i).mDuration;
        }
        return animatorDuration;
    }

    @Override
    protected void loadFrame(int index) {
        if (!needsRedraw && index == currentIndex) {
            return;
        } else if (index >= 0 && index < framePaths.length) {
            // The same rules as the base loadFrame apply here: a repeated index is skipped unless
            // needsRedraw is set, and an out-of-range index loads nothing.
            needsRedraw = false;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inBitmap = currentBitmap;
            options.inMutable = true;

            loading = true;

            if (loader == null) {
                loader = LoopPool.acquire();
            }

            loader.post(new WebPFrameTask(this, index, options));
        }
    }


    // picks the frame whose end time lies closest to currTime
    private int frameIndexForTime(long currTime) {
        if(currTime == 0) {
            return 0;
        }
        // The loop stops at the next-to-last frame because each step also reads frame i + 1.
        // Example: with cumulative times 100, 200 and 300, position 130 gives frame 0 (30 < 70),
        // 170 gives frame 1, and 250 gives frame 2, because a tie goes to the later frame.
        for (int i = 0; webpFrames != null && i < webpFrames.size() - 1; i++) {
            if (webpFrames.get(i).mCurrDuration >= currTime) {
                return i;
            }
            if (webpFrames.get(i).mCurrDuration < currTime &&
                    currTime <= webpFrames.get(i + 1).mCurrDuration) {
                if (Math.abs(currTime - webpFrames.get(i).mCurrDuration)
                        < Math.abs(webpFrames.get(i + 1).mCurrDuration - currTime)) {
                    return i;
                } else {
                    return i + 1;
                }
            }
        }
        // A position past every compared boundary maps to the last frame. A null list gives -1,
        // which loadFrame ignores.
        return webpFrames != null ?  webpFrames.size() - 1 : -1;
    }

    /**
     * Case-insensitive match on the extension, so both ".webp" and ".WEBP" count as WebP.
     */
    boolean isWebp(String path) {
        String suffix = FileUtils.getFileExtension(path);
        if (suffix.equalsIgnoreCase("webp")) {
            return true;
        } else {
            return false;
        }
    }
}
