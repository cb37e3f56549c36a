/*
 * Plays a raw ARGB file, made of back-to-back frames of width*height*4 bytes, on an ImageView, and
 * encodes the same file into a GIF. The first constructor prepares playback: start posts an
 * ArgbFrameRunnable on the handler, which reads the running, scheduled, delayMillis, buffer and
 * imageView fields directly and calls nextFrameIndex and decodeFrame on each tick. The second
 * constructor sets up only what generateGif needs. Both paths read frames through the one shared
 * ArgbFileReader, so release, which closes it, has to come after any playback or encoding.
 */
package caldaren.vilo.im.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.waynejo.androidndkgif.GifEncoder;
import com.vallaria.jni.animatedgif.GlideGifEncoder;
import com.vallaria.jni.gifencoder.Gifsicle;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.takevideomodule.gif.GifMakerController;
import caldaren.vilo.im.takevideomodule.gif.GifEncodeProgressListener;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.logging.TimeLogger;
import re.vilo.framework.utils.BitmapUtil;

public class ArgbBufferAnimation {
    private final String tag = "FramesSequenceAnimationWithARGBBuffer";
    /**
     * Held softly so the animation does not keep the view alive; once it is cleared, the runnable
     * stops rescheduling itself.
     */
    SoftReference<ImageView> imageView;

    Handler handler;

    /**
     * Set by start and cleared by stop and release; the runnable checks it on each tick and ends
     * the loop when it is false.
     */
    boolean running;

    /**
     * Set by the runnable when it reposts itself and cleared when it stops; start skips posting a
     * new runnable while it is true.
     */
    boolean scheduled;

    /**
     * Pause between ticks, also passed to both GIF encoders as the per-frame delay.
     */
    long delayMillis;

    private GifEncodeProgressListener progressListener;
    /**
     * @fields filePath argb file path
     */

    private String filePath;

    /**
     * Index of the frame last shown; it starts at -1 so that the first nextFrameIndex call yields
     * 0.
     */
    private int frameIndex;

    /**
     * Whole frames in the file; a trailing partial frame is not counted.
     */
    private int frameCount;

    private ArgbFileReader reader = new ArgbFileReader(this);

    /**
     * Holds one frame of bytes and is reused for every decode during playback; the second
     * constructor leaves it null.
     */
    byte[] buffer;
    /**
     * @fields chunkSize bytes of one ARGB frame
     */

    private int chunkSize;

    private int width;

    private int height;

    public ArgbBufferAnimation(ImageView imageView, String filePath, int width, int height, long delayMillis) {
        try {
            this.filePath = filePath;
            this.width = width;
            this.height = height;
            // Example: 320x240 gives 320*240*4 = 307200 bytes per frame.
            chunkSize = this.width * this.height * 4;
            buffer = new byte[chunkSize];
            reader.open(filePath);
            frameCount = reader.getFrameCount(chunkSize);
            Logger.catchVerbose(tag,
                    "width:  " + width + " height: " + height + "  mChunkSize: " + chunkSize + " num: " + frameCount);
            // Binds to the calling thread's Looper, so the constructor must run on a thread that
            // has one, and every tick then runs on that thread.
            handler = new Handler();
            frameIndex = -1;
            this.imageView = new SoftReference<ImageView>(imageView);
            running = false;
            scheduled = false;
            this.delayMillis = delayMillis;

            // Frame 0 is decoded and shown at once; the first tick shows it again because
            // frameIndex starts at -1.
            Bitmap bitmap = decodeFrame(buffer, 0);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            // Any failure, such as a zero width or height making getFrameCount divide by zero, is
            // only logged and leaves the object partly set up.
            Logger.catchException(tag, e);
        }
    }

    /**
     * For encoding only: no handler, view or shared buffer is created, so start must not be called
     * on this instance.
     */
    public ArgbBufferAnimation(GifEncodeProgressListener progressListener, String filePath, int width, int height,
            long delayMillis, boolean isGen) {
        try {
            this.progressListener = progressListener;
            this.filePath = filePath;
            this.width = width;
            this.height = height;
            chunkSize = this.width * this.height * 4;
            reader.open(filePath);
            frameCount = reader.getFrameCount(chunkSize);
            frameIndex = -1;
            running = false;
            scheduled = false;
            this.delayMillis = delayMillis;
        } catch (Exception e) {
            Logger.catchException(tag, e);
        }
    }

    /**
     * Reads the frame at byte offset index*chunkSize into buff and wraps it as a bitmap only when
     * the whole chunk was read.
     */
    Bitmap decodeFrame(byte[] buff, int index) {
        int res = 0;
        try {
            int position = index * chunkSize;
            res = reader.readChunk(buff, 0, chunkSize, position);
            if (res == chunkSize) {
                return com.vallaria.common.util.BitmapUtil.createBitmapFromArgb(buff, width, height);
            }
        } catch (Exception e) {
            Logger.catchException(tag, e);

        }
        // A short or failed read falls through to a 1x1 bitmap whose single pixel is 0.
        return Bitmap.createBitmap(new int[] { 0 }, 1, 1, Bitmap.Config.ARGB_8888);
    }

    /**
     * Performs the same read as decodeFrame without building a bitmap, for the NDK encoder, which
     * takes raw bytes; false means a whole frame was not read.
     */
    private boolean readFrame(byte[] buff, int index) {
        int res = 0;
        try {
            int position = index * chunkSize;
            res = reader.readChunk(buff, 0, chunkSize, position);
            if (res == chunkSize) {
                return true;
            }
        } catch (Exception e) {
            Logger.catchException(tag, e);
        }
        return false;
    }

    /**
     * Advances with wrap-around: with 3 frames it yields 0, 1, 2, 0, and with 0 frames it stays at
     * 0.
     */
    final int nextFrameIndex() {
        frameIndex++;
        if (frameIndex >= frameCount) {
            frameIndex = 0;
        }
        return frameIndex;
    }

    /**
     * If a loop is still scheduled after stop but has not yet run its next tick, setting running
     * again simply lets that loop continue.
     */
    public synchronized void start() {
        running = true;
        if (scheduled)
            return;
        ArgbFrameRunnable frameRunnable = new ArgbFrameRunnable(this);
        handler.post(frameRunnable);
    }

    /**
     * Only clears the flag; the posted runnable sees it on its next tick, clears scheduled and
     * stops reposting.
     */
    public synchronized void stop() {
        running = false;
    }

    public synchronized void release() {
        running = false;
        // After this every read fails, so decodeFrame returns the 1x1 placeholder.
        reader.close();
    }

    /**
     * Picks the path from the GifMakerController state: while started, the NDK encoder with
     * ndkSize; once ended, the NDK encoder with a fixed 2000000 in place of ndkSize; otherwise the
     * NDK encoder, and then, when isCurrentGroupHot is true, the GlideGifEncoder pass, which
     * writes the same outputPath afterwards. glideSize is used only in that last case.
     */
    public void generateGif(String outputPath, String alternateOutput, long glideSize, long ndkSize) {
        TimeLogger timeLogger = new TimeLogger("generateGIFFile");
        if (GifMakerController.getInstance().isStarted()) {
            generateGifWithNdk(outputPath, alternateOutput, ndkSize, GifEncoder.EncodingType.ENCODING_TYPE_STABLE_HIGH_MEMORY);
            timeLogger.lap("gif ENCODING_TYPE_STABLE_HIGH_MEMORY");
        } else if (GifMakerController.getInstance().isEnded()) {
            generateGifWithNdk(outputPath, alternateOutput, 2000000, GifEncoder.EncodingType.ENCODING_TYPE_STABLE_HIGH_MEMORY);
        } else {
            generateGifWithNdk(outputPath, alternateOutput, ndkSize, GifEncoder.EncodingType.ENCODING_TYPE_STABLE_HIGH_MEMORY);
            timeLogger.lap("gif ENCODING_TYPE_STABLE_HIGH_MEMORY");
            if (TieGroupState.getInstance().isCurrentGroupHot()) {
                generateGifWithGlide(outputPath, alternateOutput, glideSize);
                timeLogger.lap("createGifWithGlide");
            }
        }
    }

    private void generateGifWithNdk(String outputPath, String alternateOutput, long size,
            GifEncoder.EncodingType encodingType) {
        // Both encoders first write this one temp file, and Gifsicle then compresses it into
        // outputPath within size.
        String tempGifPath = AppDirectoryHelper.getTempPath() + "/temp.gif";
        ArgbFileReader tempReader = new ArgbFileReader(this);
        tempReader.open(filePath);
        GifEncoder gifEncoder = new GifEncoder();
        try {
            gifEncoder.init(width, height, tempGifPath, encodingType);
            gifEncoder.setDither(true);
            byte[] buffer = new byte[chunkSize];

            // With 40 frames each frame adds 2.5, so the last one reports (int)(2.5*39) = 97 and
            // the final 100 comes after compression. With 0 frames the loop is skipped.
            float perCount = 100.0f / frameCount;
            for (int i = 0; i < frameCount; i++) {
                // Frame 0 is decoded as a bitmap so it can also be saved to alternateOutput as a
                // still; decodeFrame fills buffer as it reads, so encodeFrame gets the raw bytes
                // in both branches.
                if (i == 0) {
                    Bitmap bitmap = decodeFrame(buffer, i);
                    saveBitmap(bitmap, alternateOutput);
                } else {
                    readFrame(buffer, i);
                }
                gifEncoder.encodeFrame(buffer, (int) delayMillis);
                Logger.catchInfo(tag, "createGifWithGifNdk gif addFrame index=" + i + " mDelayMillis: "
                        + delayMillis + " w: " + width + " h: " + height);
                if (progressListener != null) {
                    int progress = (int) (perCount * i);
                    progressListener.onProgress(progress);
                }
            }

            gifEncoder.close();

            tempReader.close();
            Gifsicle gifsicle = Gifsicle.getInstance();
            gifsicle.compressGifToSize(tempGifPath, width, height, outputPath, size);
            if (progressListener != null) {
                progressListener.onProgress(100);
            }
        } catch (FileNotFoundException e) {
            Logger.catchException(tag, e);
        }
    }

    private void generateGifWithGlide(String outputPath, String alternateOutput, long size) {
        String tempGifPath = AppDirectoryHelper.getTempPath() + "/temp.gif";
        ArgbFileReader tempReader = new ArgbFileReader(this);
        tempReader.open(filePath);
        GlideGifEncoder gifEncoder = new GlideGifEncoder();
        gifEncoder.start(tempGifPath);
        gifEncoder.setRepeat(0);
        gifEncoder.setDelay((int) delayMillis);
        gifEncoder.setBackgroundColor(0xffebebeb);
        byte[] buffer = new byte[chunkSize];
        float perCount = 100.0f / frameCount;
        for (int i = 0; i < frameCount; i++) {
            // This encoder takes bitmaps, so every frame is decoded instead of read raw; a frame
            // that fails to read goes in as the 1x1 placeholder.
            Bitmap bitmap = decodeFrame(buffer, i);
            if (i == 0) {
                saveBitmap(bitmap, alternateOutput);
            }
            gifEncoder.addFrame(bitmap);
            Logger.catchInfo(tag, "createGifWithGlide gif addFrame index=" + i + " mDelayMillis: " + delayMillis);
            if (progressListener != null) {
                int progress = (int) (perCount * i);
                progressListener.onProgress(progress);
            }
        }
        gifEncoder.finish();

        tempReader.close();
        Gifsicle gifsicle = Gifsicle.getInstance();
        // Compression reads the temp file, so it runs only after finish.
        gifsicle.compressGifToSize(tempGifPath, width, height, outputPath, size);

        if (progressListener != null) {
            progressListener.onProgress(100);
        }
    }

    private void saveBitmap(Bitmap bitmap, String alternateOutput) {
        BitmapUtil.saveToFile(bitmap, alternateOutput);
    }
}
