/*
 * Precomputes a table of a cubic Bézier deceleration curve at construction. Each computeOffset
 * call then maps elapsed wall-clock time to an x position. NO_FLING moves linearly with time.
 * FLING_MODE looks up the table and interpolates between neighbouring entries. Once the duration
 * has elapsed or the position reaches mfinalX, the instance is finished and computeOffset returns
 * false. CustomLiveRecyclerView polls it from computeScroll and reads getCurrX after each true
 * result.
 */
package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import re.vilo.framework.logging.Logger;

/**
 * Moves a horizontal position over time, either linearly or along a
 * precomputed spline.
 */

public class SplineFlinger {

    private static final String TAG = "a";

    /**
     * Mode in which the position moves linearly with time.
     */
    private static final int NO_FLING = 0;
    /**
     * Mode in which the position follows the precomputed spline.
     */
    private static final int FLING_MODE = 1;
    /**
     * Direction flag that moves the position back from the start position.
     */
    private static final int SCROLL_FRONT = 10;
    /**
     * we use 160 as the default metrics
     */
    private static final int DEFAULT_DENSITY = 160;

    private int mode;
    /**
     * Only SCROLL_FRONT is tested; any other value moves forward from mstartX.
     */
    private int flags;

    // Exponent used for the deceleration
    private final float deceleration = (float) (Math.log(0.78) / Math.log(0.9)),

    // values that shape the spline
    start_pos = 0.35f,
            mid_pos = 0.5f,
            end_pos = 1.0f,
            // values that represent the spline for deceleration
            coefA = mid_pos * start_pos,
            coefB = 1.0f - end_pos * (1.0f - start_pos);

    /**
     * Table resolution: entry i holds the curve's progress at time i/1000.
     */
    private static final int mSplineSize = 1000;

    private int mcurrentX, mfinalX, mDistance, mstartX, mduration;
    private float mpixelsPerInch, mpixelsPerSecondX, mcoefficient, mfriction, mgravity;
    private long mstartTime;
    private boolean mfinished; //true once the scroll has finished
    /**
     * One extra slot so index+1 stays valid for index up to 999.
     */
    private float[] mSplinePositions = new float[mSplineSize + 1];

    public SplineFlinger(Context context) {
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // density times 160 gives pixels per inch, so density 2.0 yields 320.
        mpixelsPerInch = metrics.density * DEFAULT_DENSITY; //160 is the standard

        mfriction =  ViewConfiguration.getScrollFriction();
        mgravity = 386.0878f // acceleration due to gravity in inches per second squared
                * mpixelsPerInch
                * 0.84f;

        float p = 0.0f;

        // For each sample time t = i/1000, the curve parameter is bisected in [p, 1] until its x
        // is within 0.00001 of t. p carries over between samples, which works because x grows with
        // the parameter, so the next root lies above it.
        for (int i = 0; i < mSplineSize; i++) {
            float time = i / (float) mSplineSize;
            float pos = 1.0f;

            // binary search for value
            while (true) {
                float mid = p + (pos - p) / 2.0f;
                float oneMinusMid = 1.0f - mid;
                float coef = 3.0f * mid * oneMinusMid;
                float cube = mid * mid * mid;
                // x of a Bézier with control values 0, 0.175, 0.35, 1, since coefA = 0.5*0.35 and
                // coefB = 1-0.65.
                float xval = (coefA * oneMinusMid + coefB * mid) * coef + cube;
                if (Math.abs(xval - time) < 0.00001) {
                    // Stores y of a Bézier with control values 0, 0.5, 1, 1 at the parameter
                    // found.
                    mSplinePositions[i] = coef * (oneMinusMid * mid_pos + mid) + cube;
                    break;
                }
                if (xval > time) {
                    pos = mid;
                } else {
                    p = mid;
                }
            }
        }
        // Pinned to 1.0 so the curve ends at exactly the full distance.
        mSplinePositions[mSplineSize] = 1.0f;
    }

    public boolean computeOffset(){
        // Returns false only once finished; every other call returns true, even if the position is
        // unchanged.
        if (mfinished) return false;
        // Elapsed milliseconds since mstartTime, truncated to int.
        int timePassed = (int)(now()- mstartTime);
        if(timePassed < mduration) {
            switch (mode) {
                case NO_FLING:
                    // Linear step per millisecond: 100 ms with a speed-times-coefficient product
                    // of 1.5 lands at mstartX + 150.
                    mcurrentX = mstartX + Math.round(timePassed * mpixelsPerSecondX * mcoefficient);
                    break;
                case FLING_MODE:
                    float x = (float) timePassed / mduration;
                    // x is the fraction of the duration elapsed: 100 ms of 400 gives 0.25 and
                    // table index 250.
                    int index = (int) (mSplineSize * x);
                    float distanceCoef = 1.f, velocityCoef = 0.f;
                    if (index < mSplineSize) {
                        float x_min = (float) index / mSplineSize;
                        float x_max = (float) (index + 1) / mSplineSize;
                        float tMin = mSplinePositions[index];
                        float tMax = mSplinePositions[index + 1];
                        // Slope of the table segment; distanceCoef interpolates linearly inside
                        // it, and stays 1 when index reaches 1000.
                        velocityCoef = (tMax - tMin) / (x_max - x_min);
                        distanceCoef = tMin + (x - x_min) * velocityCoef;
                    }

                    // SCROLL_FRONT subtracts the scaled distance from mstartX; any other flag adds
                    // it.
                    if (flags == SCROLL_FRONT) {
                        Logger.catchWarn("mLiveRecycle", "the SCROLL_FRONT Math.round(Math.round(distanceCoef) * mDistance is : " + Math.round(Math.ceil(distanceCoef) * mDistance));
                        mcurrentX = mstartX - (int) Math.round(Math.ceil(distanceCoef) * mDistance);
                    } else {
                        Logger.catchWarn("mLiveRecycle", "the SCROLL_BACK Math.round(Math.round(distanceCoef) * mDistance is : " + Math.round(Math.ceil(distanceCoef) * mDistance));
                        mcurrentX = mstartX + (int) Math.round(Math.floor(distanceCoef) * mDistance);
                    }

                    // Reaching mfinalX before the duration ends finishes the fling early.
                    if (mcurrentX == mfinalX) {
                        mfinished = true;
                    }
                    break;
            }

        }
            else {
                // Once the duration is up, the position snaps to mfinalX; true is still returned
                // this once so the caller applies it.
                mcurrentX = mfinalX;
                mfinished = true;
            }
            return true;

    }



    public int getCurrX() {
        return mcurrentX;
    }

    private long now() {
        // Wall-clock time, so changes to the system clock shift the elapsed time.
        return System.currentTimeMillis();
    }


}
