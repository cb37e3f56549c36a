/*
 * Builds the render Target for a TieTieItem2 by switching on its filter type. Look filters (LUT,
 * sharpen plus LUT, LUT plus an image list, neural-network art and comic) and the valley sky
 * filter are wrapped in a MixGroupFilter that carries the item's concentration. Sky, video and
 * face-avatar filters are returned as built. Most video builders read their resource names by
 * position from the item's image list, build the filter and read its duration, then post WAV files
 * to PipelineMessenger, either cut from the item's sound or silent; the face builders also post
 * duration, fps and output size. Face builders read the static face data on CvMuglifeLoaderNative,
 * and many missing-resource cases return a plain TextureFilter.
 */
package caldaren.vilo.im.gpuimagemodule.filter;

import android.graphics.Bitmap;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.beauty.SharpenFilter;
import caldaren.vilo.im.gpuimagemodule.filter.blend.MixGroupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.blend.SeparateFilterGroup;
import caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext.FilterExtTyp4Cfg;
import caldaren.vilo.im.gpuimagemodule.filter.newplay.common.ext.FilterExtTyp5Cfg;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.NeuralSkyFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.SkyBlendFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.SkyValleyFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.movingsky.MovingSkyGroup;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.skyblend.SkyLayerGroup;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.skyblend.SkyMaskGroup;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.multiface.MultiFaceFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.newyear.MuglifeFaceBlendFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.fusion.SkyFusionGroup;
import caldaren.vilo.im.gpuimagemodule.filter.effects.ImageListFilter;
import caldaren.vilo.im.gpuimagemodule.filter.base.LookupFilter;
import caldaren.vilo.im.gpuimagemodule.neuralnetwork.GPUImageNeuralNetwork;
import caldaren.vilo.im.gpuimagemodule.neuralnetwork.NeuralNetworkFilterGroup;
import caldaren.vilo.im.gpuimagemodule.pipeline.PipelineMessenger;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieResUtils;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.FilterGroup;
import com.solreno.FrameOutput;
import com.solreno.PictureInput;
import com.solreno.Target;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;

import java.util.ArrayList;
import java.util.Vector;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.StringUtils;

/**
 * Static-only factory. Its two mutable fields are static, so their values are shared by every call
 * in the process.
 */
public class TieTieFilterFactory {
    /**
     * Tag passed to the catchVerbose and catchDebug calls below.
     */
    private static String logTag = "YoYoFilterSource";
    /**
     * Counts createFilterByType calls across the process and is read only by the log line there.
     */
    private static int filterCount = 0;
    /**
     * Read in buildMuglifeFilter to choose SkyLayerGroup over SkyMaskGroup. That method assigns it
     * before reading it, and sets true in both branches shown.
     */
    private static boolean useNewMaskFilter = true;

    /**
     * Public entry point. The Target returned depends only on the item's filter type, which
     * createFilterByType switches on.
     */
    public static Target createFilter(TieTieItem2 ttItem) {
        int ext_type = ttItem.getExt_type();
        return createFilterByType(ttItem);
    }


    /**
     * 根据滤镜类型返回对应的滤镜
     */
    public static Target createFilterByType(TieTieItem2 ttItem) {
        // filterCount is post-incremented inside the message, so the first call logs count 0.
        GlErrorLog.info("create filter:" + ttItem.getItem_filter_filter_type() + " count:" + filterCount++ + " item->" + ttItem);
        Logger.logDebug("mira id->" + ttItem.getItem_id() + " groupId->" + ttItem.getGroup_id()
                + "  ttItem.getItem_filter_filter_type() ->" + ttItem.getItem_filter_filter_type());
        // Cases 1 to 7, 12 and 17 are wrapped by applyConcentration. Cases 22, 24 and 10000 are
        // routed by ext type instead. The remaining listed cases return their sky or face filter
        // unwrapped.
        switch (ttItem.getItem_filter_filter_type()) {
            case 1:
                // A lutIndex of 0 means images[0] must name the LUT bitmap.
                return applyConcentration(ttItem, createXTAstiaFilter(ttItem, 0));
            case 2:
                return applyConcentration(ttItem, createBlackFilmFilter(ttItem, 0));
            case 3:
                return applyConcentration(ttItem, createLutFilter(ttItem, 0));
            case 4:
            case 5:
            case 12:
                Logger.catchVerbose(logTag, "create FT_ArtModel86 ");
                // Types 4, 5 and 12 pass the item's own filter type as the network type with mode
                // 0. The result is wrapped in SeparateFilterGroup before the concentration mix is
                // applied.
                return applyConcentration(ttItem, new SeparateFilterGroup(ttItem, createArtFilterByType(ttItem)));
            case 6:
                return applyConcentration(ttItem, createComicLineFilter(ttItem, 0));
            case 7:
                return applyConcentration(ttItem, createComicFilter(ttItem, 0));
            case 22:
            case 24:
            case 10000:
                // createFilterByExt then picks by ext type: 6 gives the ranked face filter, 4 the
                // per-face filter, and any other value a TextureFilter.
                return createFilterByExt(ttItem);

            case 23:
                return createMuglifeNewYearFilter(ttItem);

            case 19:
                return createComicSkyFilter(ttItem);
            case 20:
                return createFireworkSkyFilter(ttItem);

            case 16:
                return createNewSkyFilter(ttItem);

            case 13:
                return createVincentFilter(ttItem);

            case 21:
                return createSandwichFilter(ttItem);

            case 15:
                return createMovingSkyFilter(ttItem);

            case 18:
                // needAudio is true here, so this path posts music like the other sky builders.
                return createMagicSkyFusionFilter(ttItem, true);
            case 17:
                return applyConcentration(ttItem, new SkyValleyFilter(ttItem));

            default:
                // Any filter type not listed yields a newly constructed TextureFilter, so callers
                // always receive a non-null Target.
                return new TextureFilter();
        }
    }

    /**
     * The mix level is the item's concentration, passed to setMix unchanged. The original Target
     * becomes the wrapped child of the returned MixGroupFilter.
     */
    private static MixGroupFilter applyConcentration(TieTieItem2 ttItem, Target origin) {
        MixGroupFilter mixFilter = new MixGroupFilter(origin);
        mixFilter.setMix(ttItem.getItem_filter_concentration());
        return mixFilter;
    }

    // 默认艺术滤镜：类型 4，模式 2
    public static Target createArtFilterDefault(TieTieItem2 ttItem) {
        // Fixed arguments: the item's own filter type is ignored, and type 4 with mode 2 is always
        // used.
        return createArtFilterWithMode(ttItem, 4, 2);
    }

    private static Target createArtFilter(TieTieItem2 ttItem, int filterType) {
        return createArtFilterWithMode(ttItem, filterType, 0);
    }

    /**
     * Both calls go through getInstance, so the Target returned is whatever instance that accessor
     * hands back, configured by the most recent setConfig. The config for this item is set first,
     * and prepare is then called on the group.
     */
    private static Target createArtFilterWithMode(TieTieItem2 ttItem, int filterType, int mode) {
        GlErrorLog.info("createArtFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size() + " type:" + filterType);
        GPUImageNeuralNetwork.getInstance().setConfig(ttItem, filterType, mode);

        NeuralNetworkFilterGroup.getInstance().prepare();

        return NeuralNetworkFilterGroup.getInstance();
    }


    /**
     * Reached from createFilterByType cases 4, 5 and 12, so the network type is one of those three
     * values.
     */
    private static Target createArtFilterByType(TieTieItem2 ttItem) {
        int type = ttItem.getItem_filter_filter_type();
        return createArtFilter(ttItem, type);
    }

    /**
     * Builds a two-stage chain, sharpen then LUT. sharpenFilter is the group's only entry and the
     * LUT is its terminal filter. The sharpen filter is constructed with 0.8 and then given
     * intensity 1.5.
     */
    private static FilterGroup createXTAstiaFilter(TieTieItem2 item, int lutIndex) {
        GlErrorLog.info("createXTAstia:" + item.getItem_id() + " imageCount:" + item.getImages().size());
        FilterGroup groupFilter = new FilterGroup();
        SharpenFilter sharpenFilter = new SharpenFilter(0.8f);

        TextureFilter xtastiaFilter = createLutFilter(item, lutIndex);
        groupFilter.initialFilters = new Vector<>();
        groupFilter.addFilter(sharpenFilter);
        groupFilter.addFilter(xtastiaFilter);
        groupFilter.initialFilters.add(sharpenFilter);

        // Connects the sharpen output to the LUT input. Without this link, frames entering the
        // group at sharpenFilter would not reach the terminal filter.
        sharpenFilter.addTarget((FrameOutput) xtastiaFilter);
        groupFilter.terminalFilter = xtastiaFilter;
        sharpenFilter.setIntensity(1.5f);
        return groupFilter;
    }


    /**
     * Builds a LUT followed by an ImageListFilter fed with the item's remaining images. The LUT is
     * the entry filter and the image list is the terminal filter.
     */
    private static FilterGroup createBlackFilmFilter(TieTieItem2 item, int lutIndex) {
        GlErrorLog.info("createBlackFilm:" + item.getItem_id() + " imageCount:" + item.getImages().size());
        TextureFilter lutFilter;
        FilterGroup groupFilter = new FilterGroup();
        lutFilter = createLutFilter(item, lutIndex);
        groupFilter.addFilter(lutFilter);

        ImageListFilter imageList = new ImageListFilter();
        Vector<String> tempImages = new Vector<>();
        // The loop runs for indexes 1 to size-1 and reads lutIndex + index. With lutIndex 0 and
        // four images, it adds images 1, 2 and 3, skipping the LUT at 0.
        for (int index = 1; index < item.getImages().size(); ++index) {
            tempImages.add(item.getImages().get(lutIndex + index));
        }
        imageList.setImagePaths(tempImages);
        groupFilter.addFilter(imageList);

        groupFilter.initialFilters = new Vector<>();
        groupFilter.initialFilters.add(lutFilter);

        // The LUT output feeds the image list, which is the group's output.
        lutFilter.addTarget(imageList);
        groupFilter.terminalFilter = imageList;
        return groupFilter;
    }

    /**
     * Decodes images[lutIndex] into a bitmap and installs it as the lookup picture through a
     * PictureInput. If loading returns null, the failure is reported to the application and a
     * plain TextureFilter comes back, so the group builders above then wire that filter in place
     * of the lookup.
     */
    private static TextureFilter createLutFilter(TieTieItem2 ttItem, int lutIndex) {
        GlErrorLog.info("createLUTFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size());
        LookupFilter lookupFilter = new LookupFilter();
        Bitmap lutBitmap = BitmapLoader.loadBitmap(ttItem.getImages().get(lutIndex));
        if (lutBitmap != null) {
            PictureInput pictureInput = new PictureInput(lutBitmap);
            lookupFilter.setPicture(pictureInput);
            return lookupFilter;
        } else {
            BaseApplication.getInstance().reportException(new Exception("createLUTFilter bitmap is null"));
            return new TextureFilter();
        }
    }

    /**
     * Configures the shared network with the item's filter type (6 here) through the two-argument
     * setConfig, without the prepare call that createArtFilterWithMode makes.
     */
    private static NeuralNetworkFilterGroup createComicLineFilter(TieTieItem2 item, int lutIndex) {
        GlErrorLog.info("createComicLineFilter:" + item.getItem_id() + " imageCount:" + item.getImages().size());
        GPUImageNeuralNetwork.getInstance().setConfig(item, item.getItem_filter_filter_type());
        return NeuralNetworkFilterGroup.getInstance();
    }

    /**
     * Same steps as createComicLineFilter; the filter type passed is 7 when reached from the
     * switch.
     */
    private static NeuralNetworkFilterGroup createComicFilter(TieTieItem2 item, int lutIndex) {
        GlErrorLog.info("createComicFilter:" + item.getItem_id() + " imageCount:" + item.getImages().size());
        GPUImageNeuralNetwork.getInstance().setConfig(item, item.getItem_filter_filter_type());
        return NeuralNetworkFilterGroup.getInstance();
    }

    /**
     * Expects at least four image entries: [0] the sky video name, [1] texture1, [2] texture0 and
     * [3] order. A shorter list throws IndexOutOfBoundsException at these reads.
     */
    private static Target createComicSkyFilter(TieTieItem2 ttItem) {
        GlErrorLog.info("createComicSkyFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size());
        String texture0 = ttItem.getImages().get(2);
        String texture1 = ttItem.getImages().get(1);

        String skyFile = ttItem.getImages().get(0);
        String order = ttItem.getImages().get(3);

        // Turns the video name into an mp4 path. If the result is empty, the method returns a
        // TextureFilter a few lines below.
        String mp4Resource = TieTieResUtils.getMp4FilePath(skyFile, ttItem);

        // 获取音频文件的路径
        String mp3Resource = "";
        // Only the first sound is used. The size check is made on getItem_sound, and the entry is
        // then read from getSounds.
        if (ttItem.getItem_sound() != null && ttItem.getItem_sound().size() > 0) {
            mp3Resource = TieTieResUtils.getMp3FilePath(ttItem.getSounds().get(0), ttItem);
        }
        if (StringUtils.isEmpty(mp4Resource)) {
            return new TextureFilter();
        }
        // Fully qualified because this blend.SkyBlendFilter is a different class from the imported
        // skyfilter.SkyBlendFilter used by createNewSkyFilter and createVincentFilter.
        Target skyFilter = new caldaren.vilo.im.gpuimagemodule.filter.skyfilter.blend.SkyBlendFilter(ttItem, mp4Resource, texture1, texture0, order);

        // The video duration sets the length of the WAV files made below.
        double duration = ((caldaren.vilo.im.gpuimagemodule.filter.skyfilter.blend.SkyBlendFilter) skyFilter).getDuration();

        // 处理音频
        String[] saveFilePaths = null;
        // With no sound, silent WAVs of the video's duration are created. Otherwise the mp3 is cut
        // from 0 to that duration.
        if (StringUtils.isEmpty(mp3Resource)) {
            saveFilePaths = TieTieResUtils.createEmptyWavs(ttItem, duration);
        } else {
            saveFilePaths = TieTieResUtils.splitAudioWavs(mp3Resource, ttItem, 0, duration, true);
        }

        // Only the first path is checked, but both [0] and [1] are posted. When [0] is empty, no
        // music is posted for this filter.
        if (!StringUtils.isEmpty(saveFilePaths[0])) {
            PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createFireworkSkyFilter");
        }

        return skyFilter;
    }

    /**
     * Uses the same image layout as createComicSkyFilter: [0] the video name, [1] texture1, [2]
     * texture0 and [3] order.
     */
    private static Target createFireworkSkyFilter(TieTieItem2 ttItem) {
        GlErrorLog.info("createFireworkSkyFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size());
        String texture0 = ttItem.getImages().get(2);
        String texture1 = ttItem.getImages().get(1);

        String multiFlare = ttItem.getImages().get(0);
        String order = ttItem.getImages().get(3);

        String mp4Resource = TieTieResUtils.getMp4FilePath(multiFlare, ttItem);

        // 获取音频文件的路径
        String mp3Resource = "";
        if (ttItem.getItem_sound() != null && ttItem.getItem_sound().size() > 0) {
            mp3Resource = TieTieResUtils.getMp3FilePath(ttItem.getSounds().get(0), ttItem);
        }
        if (StringUtils.isEmpty(mp4Resource)) {
            return new TextureFilter();
        }
        // shader.NeuralSkyFilter is a different class from the imported skyfilter.NeuralSkyFilter
        // that createMagicSkyFusionFilter builds.
        Target skyFilter = new caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader.NeuralSkyFilter(ttItem, mp4Resource, texture1, texture0, order);

        double duration = ((caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader.NeuralSkyFilter) skyFilter).getDuration();

        // 处理音频
        String[] saveFilePaths = null;
        if (StringUtils.isEmpty(mp3Resource)) {
            saveFilePaths = TieTieResUtils.createEmptyWavs(ttItem, duration);
        } else {
            saveFilePaths = TieTieResUtils.splitAudioWavs(mp3Resource, ttItem, 0, duration, true);
        }

        if (!StringUtils.isEmpty(saveFilePaths[0])) {
            PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createFireworkSkyFilter");
        }

        return skyFilter;
    }

    /**
     * Layout: [0] the video name, [1] texture1, [2] order. The filter is built with an empty
     * string as its second argument, where createNewSkyFilter passes the order entry.
     */
    private static Target createVincentFilter(TieTieItem2 ttItem) {
        GlErrorLog.info("createVincentFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size());
        String order = ttItem.getImages().get(2);
        String texture0 = ttItem.getImages().get(0);

        String texture1 = ttItem.getImages().get(1);
        String mp4Resource = TieTieResUtils.getMp4FilePath(texture0, ttItem);

        float pointZ = 0.5f;
        // Only the item whose id is 37497 gets pointZ 0.8; every other item gets 0.5.
        if (ttItem.getItem_id() == 37497) {
            pointZ = 0.8f;
        }

        // 获取音频文件的路径
        String mp3Resource = "";
        if (ttItem.getItem_sound() != null && ttItem.getItem_sound().size() > 0) {
            mp3Resource = TieTieResUtils.getMp3FilePath(ttItem.getSounds().get(0), ttItem);
        }
        if (StringUtils.isEmpty(mp4Resource)) {
            return new TextureFilter();
        }

        Target skyFilter = new SkyBlendFilter(ttItem, "", mp4Resource, pointZ, texture1);

        // This SkyBlendFilter reports its length through getVideoDuration rather than getDuration.
        double duration = ((SkyBlendFilter) skyFilter).getVideoDuration();

        // 处理音频
        String[] saveFilePaths = null;
        if (StringUtils.isEmpty(mp3Resource)) {
            saveFilePaths = TieTieResUtils.createEmptyWavs(ttItem, duration);
        } else {
            saveFilePaths = TieTieResUtils.splitAudioWavs(mp3Resource, ttItem, 0, duration, true);
        }

        if (!StringUtils.isEmpty(saveFilePaths[0])) {
            PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createNewSkyFilter");
        }

        return skyFilter;
    }

    /**
     * Layout differs from createVincentFilter: [0] the video name, [1] order, [2] texture1.
     */
    private static Target createNewSkyFilter(TieTieItem2 ttItem) {
        GlErrorLog.info("createNewSkyFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size());
        String order = ttItem.getImages().get(1);
        String texture0 = ttItem.getImages().get(0);

        String texture1 = ttItem.getImages().get(2);
        String mp4Resource = TieTieResUtils.getMp4FilePath(texture0, ttItem);

        float pointZ = 0.5f;
        if (ttItem.getItem_id() == 37497) {
            pointZ = 0.8f;
        }

        // 获取音频文件的路径
        String mp3Resource = "";
        if (ttItem.getItem_sound() != null && ttItem.getItem_sound().size() > 0) {
            mp3Resource = TieTieResUtils.getMp3FilePath(ttItem.getSounds().get(0), ttItem);
        }
        if (StringUtils.isEmpty(mp4Resource)) {
            return new TextureFilter();
        }

        // The order entry is passed as the second argument, where createVincentFilter passes an
        // empty string.
        Target skyFilter = new SkyBlendFilter(ttItem, order, mp4Resource, pointZ, texture1);

        double duration = ((SkyBlendFilter) skyFilter).getVideoDuration();

        // 处理音频
        String[] saveFilePaths = null;
        if (StringUtils.isEmpty(mp3Resource)) {
            saveFilePaths = TieTieResUtils.createEmptyWavs(ttItem, duration);
        } else {
            saveFilePaths = TieTieResUtils.splitAudioWavs(mp3Resource, ttItem, 0, duration, true);
        }

        if (!StringUtils.isEmpty(saveFilePaths[0])) {
            PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createNewSkyFilter");
        }

        return skyFilter;
    }

    /**
     * Builds the face filter for ext type 6, giving the top two ranked faces their own models.
     * getExtCfg must return a FilterExtTyp4Cfg, or the cast throws. The static faceExtraInfo must
     * already hold the detected faces.
     */
    public static Target createMuglifeRankedFilter(TieTieItem2 ttItem) {
        Logger.logDebug("mira 对唱MuglifeFilter ->" + (CvMuglifeLoaderNative.faceExtraInfo != null
                ? CvMuglifeLoaderNative.faceExtraInfo.faceCount : null));

        FilterExtTyp4Cfg cfg = (FilterExtTyp4Cfg) ttItem.getExtCfg();
        String defaultText = cfg.defaultText;
        String defaultSound = cfg.defaultSound;
        String captionVideo = cfg.video2;
        String captionMaskVideo = cfg.video3;
        String fgVideo = cfg.foregroundVideo;
        String fgMaskVideo = cfg.foregroundMaskVideo;
        String module1 = cfg.model1;
        String module2 = cfg.model2;
        String moduleMix = cfg.modelMix;
        // With isSaveAsset equal to 2, every path except defaultText is replaced by
        // getCopiedFilePath, which is given the original value and the matching underscore field.
        boolean isAsset = ttItem.getTietieItemStatus().isSaveAsset == 2;
        if (isAsset) {
            defaultSound = TieTieResUtils.getCopiedFilePath(ttItem, defaultSound, cfg._DefaultSound);
            captionVideo = TieTieResUtils.getCopiedFilePath(ttItem, captionVideo, cfg._Video2);
            captionMaskVideo = TieTieResUtils.getCopiedFilePath(ttItem, captionMaskVideo, cfg._Video3);
            fgVideo = TieTieResUtils.getCopiedFilePath(ttItem, fgVideo, cfg._ForegroundVideo);
            fgMaskVideo = TieTieResUtils.getCopiedFilePath(ttItem, fgMaskVideo, cfg._ForegroundMaskVideo);
            module1 = TieTieResUtils.getCopiedFilePath(ttItem, module1, cfg._Model1);
            module2 = TieTieResUtils.getCopiedFilePath(ttItem, module2, cfg._Model2);
            moduleMix = TieTieResUtils.getCopiedFilePath(ttItem, moduleMix, cfg._ModelMix);
        }
        Logger.catchDebug(logTag, "mira isAsset->" + isAsset
                + "\n defaultText->" + defaultText
                + "\ndefaultSound->" + defaultSound
                + "\ncaptionVideo->" + captionVideo
                + "\ncaptionMaskVideo->" + captionMaskVideo
                + "\n fgVideo->" + fgVideo
                + "\n fgMaskVideo->" + fgMaskVideo
                + "\nmodule1->" + module1
                + "\nmodule2->" + module2
                + "\n moduleMix->" + moduleMix
        );

        // allloaders holds one loader per detected face. applyloaders holds the loaders passed on
        // to buildMuglifeFilter.
        ArrayList<CvMuglifeLoaderNative> allloaders = new ArrayList<>();
        ArrayList<CvMuglifeLoaderNative> applyloaders = new ArrayList<>();

        //加入所有的人脸
        if (CvMuglifeLoaderNative.faceExtraInfo != null
                && CvMuglifeLoaderNative.faceExtraInfo.getFaces() != null) {
            for (int i = 0; i < CvMuglifeLoaderNative.faceExtraInfo.getFaces().length; i++) {
                CvMuglifeLoaderNative loader = new CvMuglifeLoaderNative(i);
                allloaders.add(loader);
            }
        }
        // With zero or one face, a fresh loader for face 0 is used, not the one held in
        // allloaders.
        if (allloaders.size() == 0 || allloaders.size() == 1) {
            applyloaders.add(new CvMuglifeLoaderNative(0));
        }

        // maxRank and rank2 track the two highest ranks, starting at 0, so a face ranked 0 or
        // below never raises either value. For example, ranks 0.3, 0.9 and 0.5 end with maxRank
        // 0.9 and rank2 0.5.
        double maxRank = 0;
        double rank2 = 0;
        if (CvMuglifeLoaderNative.faceExtraInfo != null
                && CvMuglifeLoaderNative.faceExtraInfo.lastFaces != null) {
            for (int i = 0; i < allloaders.size(); i++) {
                CvMuglifeLoaderNative loader = allloaders.get(i);
                // lastFaces is indexed with the same i as getFaces, so it must be at least as long
                // as the face array.
                double rank = CvMuglifeLoaderNative.getStoreRankFromFace(CvMuglifeLoaderNative.faceExtraInfo.lastFaces[i]);
                loader.rank = rank;
                // A rank equal to maxRank falls to the else branch. Ranks 0.8 and 0.8 therefore
                // give maxRank 0.8 and rank2 0.8.
                if (rank > maxRank) {
                    rank2 = maxRank;
                    maxRank = rank;
                } else if (rank > rank2) {
                    rank2 = rank;
                }
            }
        } else {
            // Reached only when lastFaces is null; if there were two or more faces applyloaders is
            // still empty here, so a single loader for face 0 is added.
            if (applyloaders.isEmpty()) {
                applyloaders.add(new CvMuglifeLoaderNative(0));
            }
            // The block at 446 then sees one loader and sets moduleMix on it again.
            applyloaders.get(0).mFaceIndex = 0;
            applyloaders.get(0).mAvatarModelFile = moduleMix;
        }
        //遍历找出前两个score的人脸
        if (applyloaders.size() == 1) {
            applyloaders.get(0).mAvatarModelFile = moduleMix;
        } else {
            applyloaders.clear();
            for (CvMuglifeLoaderNative loaderNative : allloaders) {
                if (loaderNative.rank == maxRank) {
                    loaderNative.mAvatarModelFile = module1;
                    applyloaders.add(loaderNative);
                } else if (loaderNative.rank == rank2) {
                    loaderNative.mAvatarModelFile = module2;
                    applyloaders.add(loaderNative);
                }
            }
        }

        // moduleMix is passed as the model path whichever branch ran above.
        return buildMuglifeFilter(ttItem, defaultSound, moduleMix, applyloaders,
                captionVideo, captionMaskVideo, fgVideo, fgMaskVideo);
    }

    /**
     * Handles filter types 22, 24 and 10000, choosing only by ext type.
     */
    public static Target createFilterByExt(TieTieItem2 ttItem) {

        if (ttItem.getExt_type() == 6) {
            return createMuglifeRankedFilter(ttItem);
        } else if (ttItem.getExt_type() == 4) {
            return createMuglifeFilter(ttItem);
        } else {
            return new TextureFilter();
        }
    }

    /**
     * Every detected face gets the same .dat model, resolved from images[0]. If no face is
     * available, one loader for face 0 is made so the list is never empty.
     */
    public static Target createMuglifeFilter(TieTieItem2 ttItem) {
        GlErrorLog.info("createMuglifeFilter:" + ttItem.getItem_id() + " imageCount:"
                + ttItem.getImages().size());

        String module = ttItem.getImages().get(0);
        String modelName = TieTieResUtils.getDatFilePath(module, ttItem);

        FilterExtTyp4Cfg cfg = (FilterExtTyp4Cfg) ttItem.getExtCfg();
        String defaultSound = cfg.defaultSound;
        String captionVideo = cfg.video2;
        String captionMaskVideo = cfg.video3;
        String fgVideo = cfg.foregroundVideo;
        String fgMaskVideo = cfg.foregroundMaskVideo;
        boolean isAsset = ttItem.getTietieItemStatus().isSaveAsset == 2;
        if (isAsset) {
            defaultSound = TieTieResUtils.getCopiedFilePath(ttItem, defaultSound, cfg._DefaultSound);
            captionVideo = TieTieResUtils.getCopiedFilePath(ttItem, captionVideo, cfg._Video2);
            captionMaskVideo = TieTieResUtils.getCopiedFilePath(ttItem, captionMaskVideo, cfg._Video3);
            fgVideo = TieTieResUtils.getCopiedFilePath(ttItem, fgVideo, cfg._ForegroundVideo);
            fgMaskVideo = TieTieResUtils.getCopiedFilePath(ttItem, fgMaskVideo, cfg._ForegroundMaskVideo);
        }

        // The empty-model check comes after the asset copies, so those copies are made even when
        // this returns a TextureFilter.
        if (StringUtils.isEmpty(modelName)) {
            return new TextureFilter();
        }

        ArrayList<CvMuglifeLoaderNative> loaders = new ArrayList<>();

        //加入所有的人脸
        if (CvMuglifeLoaderNative.faceExtraInfo != null
                && CvMuglifeLoaderNative.faceExtraInfo.getFaces() != null) {
            for (int i = 0; i < CvMuglifeLoaderNative.faceExtraInfo.getFaces().length; i++) {
                CvMuglifeLoaderNative loader = new CvMuglifeLoaderNative(i);
                // Each loader must carry its model file before the group is built, because
                // buildMuglifeFilter only receives the list.
                loader.mAvatarModelFile = modelName;
                loaders.add(loader);
            }
        }
        if (loaders.size() == 0) {
            CvMuglifeLoaderNative loader = new CvMuglifeLoaderNative(0);
            loader.mAvatarModelFile = modelName;
            loaders.add(loader);
        }
        return buildMuglifeFilter(ttItem, defaultSound, modelName, loaders,
                captionVideo, captionMaskVideo, fgVideo, fgMaskVideo);
    }


    /**
     * Chooses the group class from which videos are valid, then posts output size, duration with
     * fps, and audio to PipelineMessenger, in that order. The return value is always the group
     * just built.
     */
    private static FilterGroup buildMuglifeFilter(TieTieItem2 item,
                                                  String defaultSound,
                                                  String modelPath,
                                                  ArrayList<CvMuglifeLoaderNative> loaders,
                                                  String video, String video_mask,
                                                  String fg_video, String fg_video_mask) {

        FilterGroup filterGroup;

        double duration = 0;
        int fps = 0;

        // When neither the foreground nor the caption video is valid, MultiFaceFilter is built
        // with no videos. Its length then comes from getLastTimestamp and getFrameRate.
        if (!CaldaRenUtil.isValid(fg_video) && !CaldaRenUtil.isValid(video)) {
            //多人滤镜
            filterGroup = new MultiFaceFilter(loaders, item, null, null, null);
            duration = ((MultiFaceFilter) filterGroup).getLastTimestamp();
            fps = ((MultiFaceFilter) filterGroup).getFrameRate();
        } else {
            // Both outcomes set useNewMaskFilter to true, so the SkyLayerGroup branch runs
            // whenever at least one video is valid.
            if (CaldaRenUtil.isValid(fg_video) && CaldaRenUtil.isValid(video)) {
                useNewMaskFilter = true;
            } else {
                useNewMaskFilter = true;
            }
            if (useNewMaskFilter) {
                Logger.catchDebug(logTag, "mira 使用新的maskFilter++++++++++++++++++++++++++++++++++++++");
                filterGroup = new SkyLayerGroup(loaders, item, modelPath, video, video_mask, fg_video, fg_video_mask);
                duration = ((SkyLayerGroup) filterGroup).getDuration();
                fps = ((SkyLayerGroup) filterGroup).getFps();
            } else {
                Logger.catchDebug(logTag, "mira 使用老的maskFilterv----------------------------------------");
                filterGroup = new SkyMaskGroup(loaders, item, modelPath, video, video_mask, fg_video, fg_video_mask);
                duration = ((SkyMaskGroup) filterGroup).getDuration();
                fps = ((SkyMaskGroup) filterGroup).getFps();
            }
        }

        // 设置输出视频的分辨率
        ImageSize outputSize = new ImageSize();
        // Posts a freshly constructed ImageSize, whereas createMuglifeNewYearFilter posts the
        // filter's own target size.
        PipelineMessenger.postOutputSize(outputSize);

        // 设置视频时长
        PipelineMessenger.postDuration(duration, fps);

        // 处理音频
        if (item.getTypeMouseOptimize() == 0) {
            // When getTypeMouseOptimize is 0, the default sound is cut to the group's duration.
            // Otherwise silent WAVs are posted only when the static model WAV path is empty; when
            // that path is set, no music is posted here.
            String[] saveFilePaths = TieTieResUtils.splitAudioWavs(defaultSound, item, 0, duration, true);
            if (!StringUtils.isEmpty(saveFilePaths[0])) {
                PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createMuglifeNewYearFilter");
            }
        } else {
            // 没有模型音频路径时使用空音频
            if (StringUtils.isEmpty(CvMuglifeLoaderNative.mModelWavPath)) {
                String[] saveFilePaths = null;
                saveFilePaths = TieTieResUtils.createEmptyWavs(item, duration);
                if (!StringUtils.isEmpty(saveFilePaths[0])) {
                    PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createMuglifeNewYearFilter");
                }
            }
        }

        return filterGroup;
    }


    /**
     * Builds a single-face blend for filter type 23 from a FilterExtTyp5Cfg, a cast that throws
     * for any other config type. Unlike the type-4 path, it also copies defaultText and the
     * landmark file for saved assets.
     */
    public static Target createMuglifeNewYearFilter(TieTieItem2 ttItem) {
        GlErrorLog.info("createMuglifeNewYearFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size());

        String moduleName = ttItem.getImages().get(0);
        String modelName = TieTieResUtils.getDatFilePath(moduleName, ttItem);


        FilterExtTyp5Cfg cfg = (FilterExtTyp5Cfg) ttItem.getExtCfg();
        String defaultText = cfg.defaultText;
        String defaultSound = cfg.defaultSound;
        String faceImageName = cfg.faceImage;
        String video1 = cfg.video1;
        String video2 = cfg.video2;
        String video3 = cfg.video3;
        String faceLandMark = cfg.faceLandmark;

        boolean isAsset = ttItem.getTietieItemStatus().isSaveAsset == 2;
        if (isAsset) {
            defaultText = TieTieResUtils.getCopiedFilePath(ttItem, defaultText, cfg._DefaultText);
            defaultSound = TieTieResUtils.getCopiedFilePath(ttItem, defaultSound, cfg._DefaultSound);
            faceImageName = TieTieResUtils.getCopiedFilePath(ttItem, faceImageName, cfg._FaceImage);
            video1 = TieTieResUtils.getCopiedFilePath(ttItem, video1, cfg._Video1);
            video2 = TieTieResUtils.getCopiedFilePath(ttItem, video2, cfg._Video2);
            video3 = TieTieResUtils.getCopiedFilePath(ttItem, video3, cfg._Video3);
            faceLandMark = TieTieResUtils.getCopiedFilePath(ttItem, faceLandMark, cfg._FaceLandmark);
        }
        // hasFaces comes from FaceSession.isPointsValid on the static face data. An empty model
        // path or invalid points gives a TextureFilter after the copies above are made.
        boolean hasFaces = FaceSession.isPointsValid(CvMuglifeLoaderNative.faceExtraInfo);
        if (StringUtils.isEmpty(modelName) || !hasFaces) {
            Logger.catchError("Robin_test", " createMuglifeNewYearFilter error");
            return new TextureFilter();
        }

        Logger.logDebug("mira create");
        // Only face 0 is used, whatever number of faces was detected.
        CvMuglifeLoaderNative loader = new CvMuglifeLoaderNative(0);
        loader.mAvatarModelFile = modelName;
        MuglifeFaceBlendFilter filterGroup = new MuglifeFaceBlendFilter(loader, ttItem, modelName,
                faceImageName, faceLandMark, video1, video2, video3);

        // Duration and fps come from the built group and are posted with its target size as the
        // output size.
        double duration = filterGroup.getDuration();
        int fps = filterGroup.getFps();
        // 设置输出视频的分辨率
        PipelineMessenger.postOutputSize(filterGroup.getTargetSize());

        // 设置视频时长
        PipelineMessenger.postDuration(duration, fps);

        // 处理音频
        String[] saveFilePaths = null;
        // Audio is always cut from defaultSound here, with no fallback to silent WAVs as in
        // buildMuglifeFilter.
        saveFilePaths = TieTieResUtils.splitAudioWavs(defaultSound, ttItem, 0, duration, true);
        if (!StringUtils.isEmpty(saveFilePaths[0])) {
            PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createMuglifeNewYearFilter");
        }

        return filterGroup;
    }


    /**
     * Expects at least two image entries: [0] the sky video name and [1] the texture. needAudio
     * false skips all music posting, and the sound lookup still runs either way.
     */
    public static Target createMagicSkyFusionFilter(TieTieItem2 ttItem, boolean needAudio) {
        GlErrorLog.info("createMagicSkyFusionFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size());

        String skyFile = ttItem.getImages().get(0);
        String texture1 = ttItem.getImages().get(1);

        String mp4Resource = TieTieResUtils.getMp4FilePath(skyFile, ttItem);

        // 获取音频文件的路径
        String mp3Resource = "";
        if (ttItem.getItem_sound() != null && ttItem.getItem_sound().size() > 0) {
            mp3Resource = TieTieResUtils.getMp3FilePath(ttItem.getSounds().get(0), ttItem);
        }
        if (StringUtils.isEmpty(mp4Resource)) {
            return new TextureFilter();
        }

        // This is the imported skyfilter.NeuralSkyFilter, built from the video path and the
        // texture only.
        NeuralSkyFilter filter = new NeuralSkyFilter(ttItem, mp4Resource, texture1);

        double duration = filter.getVideoDuration();

        // 处理音频
        if (needAudio) {
            String[] saveFilePaths = null;
            if (StringUtils.isEmpty(mp3Resource)) {
                saveFilePaths = TieTieResUtils.createEmptyWavs(ttItem, duration);
            } else {
                saveFilePaths = TieTieResUtils.splitAudioWavs(mp3Resource, ttItem, 0, duration, true);
            }

            if (!StringUtils.isEmpty(saveFilePaths[0])) {
                PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createSandwichFilter 2");
            }
        }

        return filter;
    }

    /**
     * Expects six image entries: [0] sky1, [1] texture1, [2] sky2, [3] texture2, [4] zRotation and
     * [5] order. Three mp4 paths are resolved, but only mp4Resource0 is tested for empty.
     */
    public static Target createSandwichFilter(TieTieItem2 ttItem) {
        GlErrorLog.info("createSandwichFilter:" + ttItem.getItem_id() + " imageCount:" + ttItem.getImages().size());
        String sky1 = ttItem.getImages().get(0);
        String texture1 = ttItem.getImages().get(1);

        String sky2 = ttItem.getImages().get(2);
        String texture2 = ttItem.getImages().get(3);

        String zRotation = ttItem.getImages().get(4);
        String order = ttItem.getImages().get(5);

        String mp4Resource0 = TieTieResUtils.getMp4FilePath(sky1, ttItem);
        String mp4Resource1 = TieTieResUtils.getMp4FilePath(sky2, ttItem);
        String mp4Resource2 = TieTieResUtils.getMp4FilePath(zRotation, ttItem);

        // 获取音频文件的路径
        String mp3Resource = "";
        if (ttItem.getItem_sound() != null && ttItem.getItem_sound().size() > 0) {
            mp3Resource = TieTieResUtils.getMp3FilePath(ttItem.getSounds().get(0), ttItem);
        }
        if (StringUtils.isEmpty(mp4Resource0)) {
            return new TextureFilter();
        }

        // The group receives the second and third mp4 paths, texture2 and order.
        SkyFusionGroup filter = new SkyFusionGroup(ttItem, mp4Resource1, mp4Resource2, texture2, order);

        // The group's video duration sets the length of the audio made below.
        double duration = filter.getVideoDuration();

        // 处理音频
        String[] saveFilePaths = null;
        if (StringUtils.isEmpty(mp3Resource)) {
            saveFilePaths = TieTieResUtils.createEmptyWavs(ttItem, duration);
        } else {
            saveFilePaths = TieTieResUtils.splitAudioWavs(mp3Resource, ttItem, 0, duration, true);
        }

        if (!StringUtils.isEmpty(saveFilePaths[0])) {
            PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "createSandwichFilter 2");
        }

        return filter;
    }

    /**
     * The group mode comes from the item id: 37361 or 37467 gives 2, 37363 or 37469 gives 1, 37365
     * or 37471 gives 3, and any other id keeps 0. No image entries are read.
     */
    private static FilterGroup createMovingSkyFilter(TieTieItem2 ttItem) {
        int filterNum = ttItem.getItem_id();
        int index = 0;
        switch (filterNum) {
            case 37361:
            case 37467:
                index = 2;
                break;
            case 37363:
            case 37469:
                index = 1;
                break;
            case 37365:
            case 37471:
                index = 3;
                break;
        }
        // 处理音频
        String[] saveFilePaths = TieTieResUtils.createEmptyWavs(ttItem, 10);

        // Silent WAVs of length 10 are created with no video to size them against, and are posted
        // before the group is constructed.
        if (!StringUtils.isEmpty(saveFilePaths[0])) {
            PipelineMessenger.postAudioMusic(saveFilePaths[0], saveFilePaths[1], "GPUImageMovingSkyGroup");
        }

        MovingSkyGroup movingSkyGroup = new MovingSkyGroup();
        // setMode receives the index chosen by the switch above.
        movingSkyGroup.setMode(index);
        return movingSkyGroup;
    }
}
