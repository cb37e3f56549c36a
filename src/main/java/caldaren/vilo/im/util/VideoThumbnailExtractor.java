/*
 * Extracts video frames into JPEG thumbnails through a MessageLoop. requestThumbnail and
 * requestThumbnails wrap their arguments in a ThumbnailRequest and post message 5 or 6, which
 * handleMessage routes to saveThumbnail or extractKeyFrames. extractKeyFrames holds the shared
 * decode lock from YoYoAvUtils while it demuxes the file, crops the centre square, scales to even
 * dimensions and seeks in fixed steps. It writes one NV21 frame per output path through
 * saveNv21AsJpeg. cancel sets a flag that the running extraction polls, and saveThumbnail adds a
 * ReImageLoader cache lookup keyed by the video path.
 */
package caldaren.vilo.im.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Message;

import caldaren.vilo.im.storage.AppDirectoryHelper;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.FrameDataInfo;
import com.vallaria.jni.avffmpeg.YoYoAV;
import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import java.io.File;
import java.io.FileOutputStream;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.MessageLoop;
import re.vilo.framework.utils.StringUtils;

public class VideoThumbnailExtractor extends MessageLoop
{

    /**
     * Created when the class loads, with the application context; getInstance always returns this
     * one object.
     */
    private static VideoThumbnailExtractor instance = new VideoThumbnailExtractor(BaseApplication.getAppContext(), "ThumbnailImageUtil");

    /**
     * Directory for the temporary single-thumbnail files that saveThumbnail writes.
     */
    private String cacheDir = AppDirectoryHelper.getImagesCachePath();

    static int frameIndex = 0;

    /**
     * Set by cancel() and reset to false at the start of every extraction, so a cancel only stops
     * the extraction that is running when it arrives.
     */
    private boolean cancelled = false;

    public static VideoThumbnailExtractor getInstance()
    {
        return instance;
    }

    private VideoThumbnailExtractor(Context context, String loopName)
    {
        super(context, loopName);
        restart();
    }

    /**
     * 取消保存所有关键帧
     */
    public void cancel()
    {
        cancelled = true;
    }

    /**
     * 消息处理回调
     */
    @Override
    protected boolean handleMessage(Message msg)
    {

        // msg.obj must be a ThumbnailRequest for every message sent to this loop; the handler
        // always returns false.
        ThumbnailRequest obj = (ThumbnailRequest) msg.obj;
        switch (msg.what)
        {
            case 5:
                // Message 5 goes through the cached path of saveThumbnail and reports the
                // resulting path to the callback, if one was given.
                String outputPath = saveThumbnail(obj.videoPath, obj.width, obj.height, true);
                if (obj.callback != null)
                {
                    obj.callback.onThumbnailSaved(outputPath);
                }
                break;
            case 6:
                extractKeyFrames(obj.videoPath, obj.outputPaths, obj.width, obj.height, obj.rotate, obj.mirror,
                        obj.startTime, obj.endTime, obj.callback);
                break;
        }
        return false;
    }

    /**
     * 抽取首帧缩略图
     */
    public void requestThumbnail(String videoPath, int thumbWidth, int thumbHeight, boolean isCached, ThumbnailCallback callback)
    {
        // Posts a single-frame request with no output paths, no rotation or mirror, and a time
        // range of 0 to Double.MAX_VALUE; saveThumbnail chooses the output path later.
        sendMessageWithObject(5, 0, 0, new ThumbnailRequest(this, videoPath, null, thumbWidth,
                thumbHeight, 0, false, isCached, 0, Double.MAX_VALUE, callback));
    }

    /**
     * 抽取关键帧缩略图
     */
    public void requestThumbnails(String videoPath, String[] outputPaths, int width, int height, int rotate,
                                  boolean mirror, double startTime, double endTime, ThumbnailCallback callback)
    {
        sendMessageWithObject(6, 0, 0, new ThumbnailRequest(this, videoPath,
                outputPaths, width, height, rotate, mirror, false, startTime, endTime, callback));
    }

    /**
     * 抽取缩略图并持久化
     *
     * @param isCached  是否使用缓存
     * @return 缩略图文件路径
     */
    private String saveThumbnail(String videoPath, int width, int height, boolean isCached)
    {
        // One output name per call, built from the current millisecond under cacheDir.
        String[] outputPaths = new String[]{cacheDir + "/" + System.currentTimeMillis() + ".jpg"};
        if (!isCached)
        {
            // With one path the extraction stops after its first saved frame, taken at time 0; the
            // path is returned even if extraction wrote nothing.
            extractKeyFrames(videoPath, outputPaths, width, height, 0, false, 0, 100, null);
            return outputPaths[0];
        } else if (isCached)
        {
            String existPath = ReImageLoader.getInstance().getCachedFilePath(videoPath);
            //缓存图片不存在，重新获取
            if (StringUtils.isEmpty(existPath))
            {
                // The frame is written to a temporary JPEG and copied into ReImageLoader's cache
                // under the video path. The temporary file is then deleted and the path is read
                // back from the cache.
                extractKeyFrames(videoPath, outputPaths, width, height, 0, false, 0, 100, null);
                ReImageLoader.getInstance().saveBitmap(videoPath, new File(outputPaths[0]));
                FileUtils.deleteFile(outputPaths[0]);

                existPath = ReImageLoader.getInstance().getCachedFilePath(videoPath);
            }
            return existPath;
        }
        return "";
    }

    /**
     * 抽取关键帧缩略图
     *
     * @param piclocal  -- 图片存储路径数组
     * @param dstwidth  -- 目标图片宽度
     * @param dstheight -- 目标图片高度
     * @param rotate    -- 旋转角度
     * @param mirror    -- 是否左右镜像
     * @param fstm      -- 开始时间
     * @param edtm      -- 结束时间
     */
    private synchronized void extractKeyFrames(String mp4file, String[] piclocal, int dstwidth, int dstheight,
                                               int rotate, boolean mirror, double fstm, double edtm,
                                               ThumbnailCallback callback)

    {
        try
        {
            Logger.catchWarn("ThumbnailImageUtil", "getKeyThumbnailFromMP4File enter");
            YoYoAvUtils.getInstance().getDecodeLock().lock();
            this.cancelled = false;

            // NV21 stores chroma for 2x2 pixel blocks, so odd sizes are rounded up: 101 x 75
            // becomes 102 x 76.
            if (dstwidth % 2 != 0)
            {
                dstwidth += 1;
            }

            if (dstheight % 2 != 0)
            {
                dstheight += 1;
            }
            Logger.catchWarn("ThumbnailImageUtil", "getKeyThumbnailFromMP4File， mp4file: " + mp4file + " picfilenames size: " + piclocal.length + "    " + dstwidth + "  " + dstheight);
            // Checked after rounding, so a width of 1 passes as 2, while 0 stays 0 and is
            // rejected.
            if (StringUtils.isEmpty(mp4file) || piclocal.length < 1 || dstwidth < 2 || dstheight < 2)
            {
                Logger.catchError("ThumbnailImageUtil", "Invaild parms");
                return;
            }

            YoYoAV av = new YoYoAV();
            int ret = av.initFileDeMuxer(mp4file, 1);
            // A failed demuxer init returns here; the finally block still releases the decode
            // lock.
            if (-1 == ret)
            {
                Logger.catchError("ThumbnailImageUtil", " getThumbnailFromVideo initFileDeMuxer failed");
                return;
            }

            FileFormatDescriptor format = av.getInputFileFormat();

            Logger.catchVerbose("ThumbnailImageUtil", " getKeyThumbnailFromMP4File, " + format.toString());

            // One NV21 frame is width*height luma bytes plus half that again for chroma: 102 x 76
            // gives 7752 * 3 / 2 = 11628 bytes, reused for every frame.
            byte[] frameData = new byte[(dstwidth * dstheight * 3) / 2];
            format.getVideoDuration();
            int fcnt = piclocal.length;
            int cropX = 0;
            int cropY = 0;
            int cropW = 0;
            int cropH = 0;
            int width = format.getWidth();
            int height = format.getHeight();

            // The crop is the centred square whose side is the shorter edge: a 1920 x 1080 video
            // gives cropX 420, cropY 0 and a 1080 x 1080 square.
            if (width > height)
            {
                cropX = (width - height) / 2;
                cropW = height;
                cropH = height;
            }

            if (height > width)
            {
                cropY = (height - width) / 2;
                cropW = width;
                cropH = width;
            }

            if (height == width)
            {
                cropX = 0;
                cropY = 0;
                cropW = width;
                cropH = height;
            }

            //裁剪
            FrameDataInfo frameInfo = new FrameDataInfo();
            frameInfo.setmCropX(cropX);
            frameInfo.setmCropY(cropY);
            frameInfo.setmCropWidth(cropW);
            frameInfo.setmCropHeight(cropH);

            //缩放
            frameInfo.setmDstWidth(dstwidth);
            frameInfo.setmDstHeight(dstheight);
            frameInfo.setmDstFrameFmt(8);
            frameInfo.setmRotate(format.getRotate());
            frameInfo.setmFlipHorizontal(mirror);

            if (format.getWidth() > format.getHeight())
            {
                frameInfo.setmCropX((format.getWidth() - format.getHeight()) / 2);
            }

            if (format.getHeight() > format.getWidth())
            {
                frameInfo.setmCropY((format.getHeight() - format.getWidth()) / 2);
            }
            Logger.catchVerbose("ThumbnailImageUtil", " getKeyThumbnailFromMP4File, " + frameInfo.toString());
            // 从开始时间起每隔约1.67秒取一帧
            double tm = fstm + 0 * 1.6666666269302368;

            // Seek targets step by about 1.667 s per saved frame: a start of 2.0 with three paths
            // seeks 2.0, then about 3.667 and 5.333.
            av.seekVideoFrame(tm);

            int count = 0;

            int index = 0;
            while (true)
            {
                // The loop ends when every output path has a frame, or after 5 failed reads in
                // total; count is never reset, so the failures need not be consecutive.
                if (count < 5 && index < piclocal.length)
                {
                    int ret1 = av.readOneVideoFrame(frameData, frameInfo, 0);
                    if (0 != ret1)
                    {
                        ++count;

                        continue;
                    }
                    // Only data type 0 is written as a picture and advances index. Type 1 reads
                    // again at once without checking cancel, and other types fall through to the
                    // cancel check.
                    if (frameInfo.getmDataType() == 0)
                    {
                        ++index;
                        boolean suc = saveNv21AsJpeg(frameData, dstwidth, dstheight, piclocal[index - 1]);
                        // The callback hears only about files that compressed successfully, and it
                        // is called from within handleMessage.
                        if (suc && callback != null)
                            callback.onThumbnailSaved(piclocal[index - 1]);
                        tm = fstm + index * 1.6666666269302368;
                        av.seekVideoFrame(tm);
                    } else if (frameInfo.getmDataType() == 1)
                    {
                        continue;
                    }

                    if (cancelled)
                    {
                        Logger.catchWarn("ThumbnailImageUtil", "isCancelgetThumbnail file: " + mp4file);
                        break;
                    }

                    continue;
                }

                break;
            }

            av.deinitFileDeMuxer();

            return;
        } finally
        {
            // Runs on every return, the early ones included, so the shared decode lock is always
            // released.
            YoYoAvUtils.getInstance().getDecodeLock().unlock();
        }
    }

    private boolean saveNv21AsJpeg(byte[] y, int width, int height, String filePath)
    {
        try
        {
            YuvImage image = new YuvImage(y, ImageFormat.NV21, width, height, null);
            FileOutputStream stream = new FileOutputStream(filePath);
            // Compresses the whole frame at JPEG quality 80; any exception is logged and reported
            // as false.
            boolean suc = image.compressToJpeg(new Rect(0, 0, width, height), 80, stream);
            stream.close();
            return suc;
        } catch (Exception ex)
        {
            Logger.catchError("ThumbnailImageUtil", "NV21ToJpeg Error:" + ex.getMessage());
        }
        return false;
    }


}
