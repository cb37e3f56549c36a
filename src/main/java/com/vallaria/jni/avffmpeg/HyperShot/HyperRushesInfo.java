/*
 * Builds the timeline of a composed video from frame records: an ordered frame array with times,
 * shot times and positions, segment boundaries, transition-effect groups, subtitle windows and a
 * short list of frames for a GIF preview. The first constructor takes an already merged frame list
 * plus transition data, finds shot frames (type 3) and the first tail frame (type 4), and derives
 * subtitle windows from the shot times. The second joins several segments end to end, shifting
 * times by the running length, then records per-segment cuts and starts and picks GIF frames. Each
 * constructor fills only its own subset of fields, and the others stay null.
 */
package com.vallaria.jni.avffmpeg.HyperShot;

import java.util.ArrayList;
import java.util.Vector;

import re.vilo.framework.logging.Logger;

public class HyperRushesInfo
{
    /**
     * Added to the tail-free length when the second constructor stamps the time of the final
     * frame.
     */
    public static final double kHyperTailDuration = 0;

    private HyperFrameIndex[] mFrameArr; // frame index
    private double[] mShotTime;   // segment's time
    private int[] mShotTimeIdx;   // segment's index
    private double[] mSubtitleTime;// time to show subtitle. double[0] to double[1] for sub0, so on.
    /**
     * Copy of the transition types passed to the first constructor.
     */
    private int [] mTransType;
    private int [] mTransEffectType;
    /**
     * One array per transition-effect group, holding that group's effect values.
     */
    private Vector<double[]> mTransEffect;
    /**
     * Frame positions of each group's entries, parallel to mTransEffect.
     */
    private Vector<int[]> mTransEffectIdx;
    /**
     * Times of those frame positions, read from mFrameArr, parallel to mTransEffect.
     */
    private Vector<double[]> mTransEffectTime;
    /**
     * Time of the last frame of each joined segment, after shifting.
     */
    private double[] mSegCutTime;
    private int[] mSegCutTimeIdx;
    /**
     * Position of the first tail frame; in the second constructor, the position the first appended
     * tail frame would take.
     */
    private int   mTailIdx;
    /**
     * Positions of the frames chosen for the GIF preview, parallel to mGifTimestamp.
     */
    private Integer[] mGifIdx;
    private Vector<Double> mGifTimestamp;
    /**
     * Start time of each joined segment on the combined timeline.
     */
    private double[] mSegStartTime;

    private int   mTotalLength;
    private double mVideoLengthWithoutTail;
    private double mVideoLength;

    public HyperRushesInfo(ArrayList<HyperFrameIndex> frameArr, int[] transType, int[] transEffType,
                           int[] transEffendidx, double[] transEff, int[] transEffTime)
    {
        // frameArr must be non-empty, since its last element is read below to set mVideoLength.
        mFrameArr = new HyperFrameIndex[frameArr.size()];

        // segment operation
        mShotTime = new double[3];
        // Only the first three type-3 frames are kept; if fewer exist, the remaining slots stay 0.
        mShotTimeIdx = new int[3];
        boolean isTailDetected = false;
        int segIdx = 0;
        for(int i=0; i<frameArr.size(); i++) {
            mFrameArr[i] = frameArr.get(i);
            if(mFrameArr[i].getType() == 3 && segIdx < 3) {
                mShotTime[segIdx] = mFrameArr[i].getT();
                mShotTimeIdx[segIdx] = i;
                ++segIdx;
            }
            // Only the first type-4 frame counts; with none, mVideoLengthWithoutTail and mTailIdx
            // stay 0.
            if (isTailDetected == false) {
                if(frameArr.get(i).getType() == 4) {
                    mVideoLengthWithoutTail = frameArr.get(i).getT();
                    mTailIdx = i;
                    isTailDetected = true;
                }
            }
        }
        mVideoLength = mFrameArr[mFrameArr.length-1].getT();
        mTotalLength = mFrameArr.length;

        // subtitle operation
        mSubtitleTime = new double[2 * mShotTime.length];
        double startTime = 0.0;
        double endTime = 0.0;
        // Each subtitle window starts where the previous one ended, and the last ends at the
        // tail-free length.
        for(int i=0; i<mShotTime.length; i++)
        {
            if(i == mShotTime.length - 1)
                endTime = mVideoLengthWithoutTail;
            else{
                double centerTime = (mShotTime[i]+mShotTime[i+1])/2.0;
                // The window ends 35% of the shot gap before the next shot, but never before the
                // midpoint; for shots at 0, 4 and 10, shot 0 ends at max(2, 2.6) = 2.6 and shot 1
                // at max(7, 7.9) = 7.9.
                endTime = mShotTime[i+1] - 0.35*(mShotTime[i+1]-mShotTime[i]);
                endTime = Math.max(centerTime, endTime);
            }
            mSubtitleTime[2*i] = startTime;
            mSubtitleTime[2*i+1] = endTime;
            startTime = endTime;
        }
        
        // trans
        mTransType = new int[transType.length];
        System.arraycopy(transType, 0, mTransType, 0, transType.length);

        mTransEffectType = new int[transEffType.length];
        System.arraycopy(transEffType, 0, mTransEffectType, 0, transEffType.length);
        mTransEffect = new Vector<double[]>();
        mTransEffectTime = new Vector<double[]>();
        mTransEffectIdx = new Vector<int []>();
        for (int i=0; i<mTransEffectType.length;++i) {
            int idxStart, idxEnd;
            // transEffendidx holds exclusive end offsets into transEff and transEffTime, so group
            // i spans from the previous end up to its own; with ends {2,5}, group 0 takes entries
            // 0–1 and group 1 takes 2–4.
            if(i == 0) idxStart = 0;
            else idxStart = transEffendidx[i-1];
            idxEnd = transEffendidx[i];
            double[] efftmp = new double[idxEnd-idxStart];
            double[] efftimetmp = new double[idxEnd-idxStart];
            int [] efftmpidx= new int [idxEnd-idxStart];
            for (int j = idxStart; j < idxEnd; ++j)   {
                efftmp[j-idxStart] = transEff[j];
                // transEffTime holds frame positions, so they must be valid indices into
                // mFrameArr.
                efftimetmp[j-idxStart] = mFrameArr[transEffTime[j]].getT();
                efftmpidx[j-idxStart] = transEffTime[j];
            }
            mTransEffect.add(efftmp);
            mTransEffectIdx.add(efftmpidx);
            mTransEffectTime.add(efftimetmp);
        }
    }

    /**
     * frameInfos, hypersegs and videolengtharr are read in parallel by segment index, so each must
     * have at least as many entries as frameInfos.
     */
    public HyperRushesInfo(Vector<HyperFrameInfo[]> frameInfos,
                           Vector<HyperFrameIndex[]> hypersegs,
                           double[] videolengtharr ) {
        Vector<Double> shtlst = new Vector<Double>();
        Vector<Integer> shtidxlst = new Vector<Integer>();
        Vector<Double> cutlst = new Vector<Double>();
        Vector<Integer> cutidxlst = new Vector<Integer>();
        Vector<HyperFrameIndex> framelst = new Vector<HyperFrameIndex>();
        Vector<Double> segsttlst = new Vector<Double>();

        double curtime = 0;
        for(int i=0; i<frameInfos.size(); i++) {
            HyperFrameInfo[] finfoarr = frameInfos.get(i);
            HyperFrameIndex[] fidxarr = hypersegs.get(i);

            segsttlst.add(curtime);

            // locate shot
            boolean isfound = false;
            for (int j=0; j <fidxarr.length; ++j) {
                // Each frame is copied, so the caller's records are not altered; its index is
                // remapped through finfoarr and its time moved onto the combined timeline.
                HyperFrameIndex tmp = new HyperFrameIndex(fidxarr[j]);
                tmp.setIdx(finfoarr[tmp.getIdx()].getIndex());
                tmp.setT(tmp.getT() + curtime);
                framelst.add(tmp);
                if (tmp.getType() == 3) {
                    shtlst.add(tmp.getT());
                    shtidxlst.add(framelst.size()-1);
                    isfound = true;
                }
            }

            // A segment with no type-3 frame gets a shot at its own start time and at the position
            // of its first frame.
            if (isfound == false) {
                shtlst.add(curtime);
                shtidxlst.add(framelst.size()-fidxarr.length);
            }

            // end of segment
            HyperFrameIndex endseg = framelst.lastElement();
            cutlst.add(endseg.getT());
            cutidxlst.add(framelst.size()-1);
            // The running time advances by the longer of the stated segment length and the last
            // frame's offset; from 0, a length of 3.0 with the last frame at 2.8 gives 3.0, but
            // with it at 3.2 gives 3.2.
            curtime += Math.max(videolengtharr[i],(endseg.getT()-curtime));
        }
        Logger.catchVerbose("gpuimage_j", "sht len:"+shtlst.size());
        Logger.catchVerbose("gpuimage_j", "cut len:"+cutlst.size());
        Logger.catchVerbose("gpuimage_j", "size of frame array size:"+framelst.size());

        // tail of shot
        mVideoLengthWithoutTail = framelst.lastElement().getT();
        mVideoLength = mVideoLengthWithoutTail;
        // Average spacing between frames; with a single frame the divisor is zero, giving NaN or
        // infinity.
        double dur = mVideoLengthWithoutTail / (framelst.size()-1);
        mTailIdx = framelst.size();
        for (double tl = 0; tl > dur/2; tl -= dur) {
            HyperFrameIndex tline = framelst.lastElement();
            HyperFrameIndex tail = new HyperFrameIndex();
            tail.setType(4);
            tail.setT(tline.getT()+dur);
            tail.setIdx(tline.getIdx());
            framelst.add(tail);
            mVideoLength = tail.getT();
        }
        framelst.lastElement().setT(mVideoLengthWithoutTail+kHyperTailDuration);
        Logger.catchVerbose("gpuimage_j", "size of frame array with tail:"+framelst.size());
        mTotalLength = framelst.size();

        mFrameArr = framelst.toArray(new HyperFrameIndex[framelst.size()]);


        mShotTime = new double[shtlst.size()];
        mShotTimeIdx = new int[shtidxlst.size()];
        // The cut and start arrays are sized by the segment count; one entry of each is recorded per
        // segment, so they can be shorter than the shot arrays.
        mSegCutTime = new double[cutlst.size()];
        mSegCutTimeIdx = new int[cutidxlst.size()];
        mSegStartTime = new double[segsttlst.size()];
        for (int i = 0; i < shtlst.size(); ++i) {
            mShotTime[i] = shtlst.elementAt(i);
            mShotTimeIdx[i] = shtidxlst.elementAt(i);
        }
        for (int i = 0; i < cutlst.size(); ++i) {
            mSegCutTime[i] = cutlst.elementAt(i);
            mSegCutTimeIdx[i] = cutidxlst.elementAt(i);
            mSegStartTime[i] = segsttlst.elementAt(i);
        }

        Vector<Integer> gif_idx_vector = new Vector<Integer>();
        Vector<Double> gif_ts_vector = new Vector<Double>();
        // Only the first type-3 frame starts a GIF run, and if none exists both GIF lists stay
        // empty.
        for (int i = 0; i < mFrameArr.length; i++) {
            HyperFrameIndex index = mFrameArr[i];
            if (index.getType() == 3) {
                gif_idx_vector.add(i); // head
                gif_ts_vector.add(mFrameArr[i].getT());
                final int FRAME_NUM_MAX = 5;
                final double TIME_DELTA = 0.3;
                index = mFrameArr[i];
                int cnt = 1;
                for (int j = i+1; j < mFrameArr.length; j++) {
                    if (cnt>=FRAME_NUM_MAX) break;
                    // A frame is taken only when it lies more than 0.3 s after the last taken one;
                    // a head at 1.0 followed by 1.2, 1.4 and 1.5 takes 1.4 only, since 1.5 is 0.1
                    // after it.
                    if (mFrameArr[j].getT()-index.getT() > TIME_DELTA) {
                        index = mFrameArr[j];
                        gif_idx_vector.add(j);
                        cnt++;
                        gif_ts_vector.add(mFrameArr[j].getT());
                    }
                    // The type-7 check comes after the pick, so a type-7 frame can itself be taken
                    // before the run stops.
                    if (mFrameArr[j].getType() == 7) {
                        break;
                    }
                }
                break; //first head is enough
            }
        }
        mGifIdx = gif_idx_vector.toArray(new Integer[gif_idx_vector.size()]);
        mGifTimestamp = gif_ts_vector;
    }

    public Vector<Double> getGifTimestamp() {
        return mGifTimestamp;
    }

    /**
     * Returns the stored array itself, so a caller's changes alter this object's frames.
     */
    public HyperFrameIndex[] getFrameArr() {
        return mFrameArr;
    }

    /**
     * Stores the given array without copying, and mTotalLength and mTailIdx are left as they were.
     */
    public void setFrameArr(HyperFrameIndex[] mFrameArr) {
        this.mFrameArr = mFrameArr;
    }

    public double[] getShotTime() {
        return mShotTime;
    }

    public void setShotTime(double[] mShotTime) {
        this.mShotTime = mShotTime;
    }

    public int[] getShotTimeIdx() {
        return mShotTimeIdx;
    }

    public void setShotTimeIdx(int[] mShotTimeIdx) {
        this.mShotTimeIdx = mShotTimeIdx;
    }

    private Vector<Integer> mCurrSegIdx = new Vector<Integer>();

    public int[] getTransEffectType() {
        return mTransEffectType;
    }

    public void setTransEffectType(int[] mTransEffectType) {
        this.mTransEffectType = mTransEffectType;
    }

    private Vector<byte[]> mCurrAudioVec = new Vector<byte[]>();

    public Vector<double[]> getTransEffect() {
        return mTransEffect;
    }

    public void setTransEffect(Vector<double[]> mTransEffect) {
        this.mTransEffect = mTransEffect;
    }

    public Vector<double[]> getmTransEffectTime() {
        return mTransEffectTime;
    }

    public void setTransEffectTime(Vector<double[]> mTransEffectTime) {
        this.mTransEffectTime = mTransEffectTime;
    }

    public Vector<int[]> getTransEffectIdx() {
        return mTransEffectIdx;
    }

    public void setTransEffectIdx(Vector<int[]> mTransEffectIdx) {
        this.mTransEffectIdx = mTransEffectIdx;
    }

    public String getUploadInfo() {
        return "";
    }
    public int[] getTransType() {
        return mTransType;
    }

    public void setTransType(int[] mTransType) {
        this.mTransType = mTransType;
    }

    public int[] getSegCutTimeIdx() {
        return mSegCutTimeIdx;
    }

    public double[] getSegCutTime() {
        return mSegCutTime;
    }

    public int getTotalLength() {
        return mTotalLength;
    }

    public int getTailIdx() {
        return mTailIdx;
    }

    public double getVideoLengthWithoutTail() {
        return mVideoLengthWithoutTail;
    }

    public double getVideoLength() {
        return mVideoLength;
    }

    public Integer[] getGifIdx() {
        return mGifIdx;
    }

    public double[] getSegStartTime() {
        return mSegStartTime;
    }
}
