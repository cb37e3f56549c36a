/*
 * Holds the properties of one media file in a single mutable record: video presence, geometry,
 * rate, bitrate, frame format and rotation, a separate input size, crop offsets and input frame
 * format, audio presence, sample and channel values, file name and type, video and audio
 * durations, and two mode flags. Fields are package-private, so classes in this package can read
 * and write them directly as well as through the getters and setters. Nothing validates values;
 * the no-argument constructor gives a zeroed record, and the full constructor copies all 24
 * values.
 */
package com.vallaria.jni.avffmpeg;

public class FileFormatDescriptor {
    /**
     * Presence flags are ints rather than booleans; the no-argument constructor sets both this and
     * isaudioexist to 0.
     */
    int isvideoexist;

    /**
     * width/height and inputWidth/inputHeight are stored independently; nothing here ties one pair
     * to the other or to the crop offsets.
     */
    int width;

    int height;

    /**
     * fps and bitrate are ints, so fractional rates cannot be held here.
     */
    int fps;

    int bitrate;

    int framefmt;

    /**
     * Rotation is kept as a plain int with no normalization.
     */
    int rotate;

    int inputWidth;

    int inputHeight;

    int cropTop;

    int cropLeft;

    int inputFrameFmt;

    /**
     * Audio block: presence, sample, samplecount, samplefmt, channel and channelLayout, all ints
     * defaulting to 0.
     */
    int isaudioexist;

    int sample;

    int samplecount;

    int samplefmt;

    int channel;

    int channelLayout;

    /**
     * Both strings default to "" in the no-argument constructor but may be null through the full
     * constructor or the setters.
     */
    String filename;

    String filetype;

    /**
     * Durations are the only double fields; every other numeric field is an int.
     */
    double videoDuration;

    double audioDuration;

    int isGetFaceData;

    /**
     * The only field with a nonzero default: the no-argument constructor sets it to 1.
     */
    int videoEncodeMode;

    public int getVideoEncodeMode() {
        return videoEncodeMode;
    }

    /**
     * Like every setter here, it assigns without checking range.
     */
    public void setVideoEncodeMode(int videoEncodeMode) {
        this.videoEncodeMode = videoEncodeMode;
    }

    public int getIsGetFaceData() {
        return isGetFaceData;
    }

    public void setIsGetFaceData(int isGetFaceData) {
        this.isGetFaceData = isGetFaceData;
    }

    @Override
    public String toString() {
        // Prints all 24 fields in declaration order, wrapping the two strings in single quotes, so
        // a default record shows filename='' and a null name shows filename='null'.
        return "FileFormatDescriptor{" +
                "isvideoexist=" + isvideoexist +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", bitrate=" + bitrate +
                ", framefmt=" + framefmt +
                ", rotate=" + rotate +
                ", inputWidth=" + inputWidth +
                ", inputHeight=" + inputHeight +
                ", cropTop=" + cropTop +
                ", cropLeft=" + cropLeft +
                ", inputFrameFmt=" + inputFrameFmt +
                ", isaudioexist=" + isaudioexist +
                ", sample=" + sample +
                ", samplecount=" + samplecount +
                ", samplefmt=" + samplefmt +
                ", channel=" + channel +
                ", channelLayout=" + channelLayout +
                ", filename='" + filename + '\'' +
                ", filetype='" + filetype + '\'' +
                ", videoDuration=" + videoDuration +
                ", audioDuration=" + audioDuration +
                ", isGetFaceData=" + isGetFaceData +
                ", videoEncodeMode=" + videoEncodeMode +
                '}';
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public double getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(double audioDuration) {
        this.audioDuration = audioDuration;
    }

    public int getIsaudioexist() {
        return isaudioexist;
    }

    public void setIsaudioexist(int isaudioexist) {
        this.isaudioexist = isaudioexist;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFramefmt() {
        return framefmt;
    }

    public void setFramefmt(int framefmt) {
        this.framefmt = framefmt;
    }

    public int getInputWidth() {
        return inputWidth;
    }

    public void setInputWidth(int inputWidth) {
        this.inputWidth = inputWidth;
    }

    public int getInputHeight() {
        return inputHeight;
    }

    public void setInputHeight(int inputHeight) {
        this.inputHeight = inputHeight;
    }

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getInputFrameFmt() {
        return inputFrameFmt;
    }

    public void setInputFrameFmt(int inputFrameFmt) {
        this.inputFrameFmt = inputFrameFmt;
    }

    public int getIsvideoexist() {
        return isvideoexist;
    }

    public void setIsvideoexist(int isvideoexist) {
        this.isvideoexist = isvideoexist;
    }

    public int getSample() {
        return sample;
    }

    public void setSample(int sample) {
        this.sample = sample;
    }

    public int getSamplecount() {
        return samplecount;
    }

    public void setSamplecount(int samplecount) {
        this.samplecount = samplecount;
    }

    public int getSamplefmt() {
        return samplefmt;
    }

    public void setSamplefmt(int samplefmt) {
        this.samplefmt = samplefmt;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannelLayout() {
        return channelLayout;
    }

    public void setChannelLayout(int channelLayout) {
        this.channelLayout = channelLayout;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /**
     * The zero assignments repeat Java's field defaults; the explicit "" strings and
     * videoEncodeMode = 1 are what differ from a bare new object.
     */
    public FileFormatDescriptor(){
        isvideoexist=0;

        width=0;

        height=0;

        fps=0;

        bitrate=0;

        framefmt=0;

        rotate=0;

        inputWidth=0;

        inputHeight=0;

        cropTop=0;

        cropLeft=0;

        inputFrameFmt=0;

        isaudioexist=0;

        sample=0;

        samplecount=0;

        samplefmt=0;

        channel=0;

        channelLayout=0;

        filename="";

        filetype="";

        videoDuration=0;

        audioDuration=0;

        isGetFaceData=0;

        videoEncodeMode = 1;

    }


    /**
     * Parameters follow field declaration order and are taken positionally, so swapping two ints
     * such as width and height compiles without error.
     */
    public FileFormatDescriptor(int isvideoexist, int width, int height, int fps, int bitrate, int framefmt, int rotate, int inputWidth, int inputHeight, int cropTop, int cropLeft, int inputFrameFmt, int isaudioexist, int sample, int samplecount, int samplefmt, int channel, int channelLayout, String filename, String filetype, double videoDuration, double audioDuration, int isGetFaceData, int videoEncodeMode) {
        this.isvideoexist = isvideoexist;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
        this.framefmt = framefmt;
        this.rotate = rotate;
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.cropTop = cropTop;
        this.cropLeft = cropLeft;
        this.inputFrameFmt = inputFrameFmt;
        this.isaudioexist = isaudioexist;
        this.sample = sample;
        this.samplecount = samplecount;
        this.samplefmt = samplefmt;
        this.channel = channel;
        this.channelLayout = channelLayout;
        this.filename = filename;
        this.filetype = filetype;
        this.videoDuration = videoDuration;
        this.audioDuration = audioDuration;
        this.isGetFaceData = isGetFaceData;
        this.videoEncodeMode = videoEncodeMode;
    }
}
