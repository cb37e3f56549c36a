/*
 * Holds the state of one draggable landmark dot: the landmark number it stands for, its container
 * view and inner image, the finger-down position, the drag offsets, the translation left by
 * earlier drags and the displayed size. FaceModulationView creates one per landmark, reads the
 * down position and last translation when it moves the dot, and writes the size when it rescales
 * or highlights; clear returns the dot to rest.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensetime.stmobile.model.STPoint;

import java.io.Serializable;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

public class DotItem implements Serializable {

    /**
     * Landmark number, not the position in FaceModulationView's list; highlightDot matches on this
     * value.
     */
    private int mIndex;

    //点初始（手指按下时）在屏幕的宽高
    private int[] location;
    /**
     * Raw screen coordinates; dragDotX and dragDotY subtract them from the event's raw
     * coordinates, so both must come from the same raw frame.
     */
    private float mDotDownX;
    private float mDotDownY;

    public STPoint[] getPoints_array() {
        return points_array;
    }

    public void setPoints_array(STPoint[] points_array) {
        this.points_array = points_array;
    }

    private STPoint[] points_array;

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    public void setDotDownX(float mDotDownX) {
        this.mDotDownX = mDotDownX;
    }

    public void setDotDownY(float mDotDownY) {
        this.mDotDownY = mDotDownY;
    }

    public float getDotDownX() {
        return this.mDotDownX;
    }

    public float getDotDownY() {
        return this.mDotDownY;
    }

    public void setDotIndex(int index){
        this.mIndex = index;
    }

    public int getDotIndex(){
        return mIndex;
    }

    //触控点
    private View mDotView;
    //触控点上的图片
    private ImageView mDot;

    //点手指按下时的坐标和当前坐标点变化
    private float mDotDelatDisX;
    private float mDotDelatDisY;

    /**
     * Added to each new drag offset so that a second drag continues from where the previous one
     * left the dot instead of snapping back; clear zeroes it together with the view's translation
     * so the two agree.
     */
    private float mDotLastTranslateX;
    private float mDotLastTransLateY;

    //ui宽高
    private int mDotCurrentWidth = DensityUtils.dpToPx(6f);
    private int mDotCurrentHeight = DensityUtils.dpToPx(6f);

    public View getDotView() {
        return mDotView;
    }

    public void setDotView(View view){
        this.mDotView = view;
    }

    public void setDotImageView(ImageView imageView){
        this.mDot = imageView;
    }

    public ImageView getDotImageView(){
        return mDot;
    }

    public float getDotDelatDisX() {
        return mDotDelatDisX;
    }

    public void setDotDelatDisX(float mDotDelatDisX) {
        this.mDotDelatDisX = mDotDelatDisX;
    }

    public float getDotDelatDisY() {
        return mDotDelatDisY;
    }

    public void setDotDelatDisY(float mDotDelatDisY) {
        this.mDotDelatDisY = mDotDelatDisY;
    }

    public float getDotLastTranslateX() {
        return mDotLastTranslateX;
    }

    public void setDotLastTranslateX(float mDotLastTranslateX) {
        this.mDotLastTranslateX = mDotLastTranslateX;
    }

    public float getDotLastTransLateY() {
        return mDotLastTransLateY;
    }

    public void setDotLastTransLateY(float mDotLastTransLateY) {
        this.mDotLastTransLateY = mDotLastTransLateY;
    }

    public int getmDotCurrentWidth() {
        return mDotCurrentWidth;
    }

    public void setDotCurrentWidth(int mDotCurrentWidth) {
        this.mDotCurrentWidth = mDotCurrentWidth;
    }

    public int getmDotCurrentHeight() {
        return mDotCurrentHeight;
    }

    public void setDotCurrentHeight(int mDotCurrentHeight) {
        this.mDotCurrentHeight = mDotCurrentHeight;
    }

    /**
     * Both views must have been set before this runs, since they are dereferenced. The landmark
     * number, location and points array are kept, and the container's margins are not touched, so
     * the dot returns to where it was last placed.
     */
    public void clear() {
        mDotDownX = 0;
        mDotDownY = 0;
        mDotDelatDisX = 0;
        mDotDelatDisY = 0;

        mDotView.setTranslationX(0);
        mDotView.setTranslationY(0);

        mDotLastTranslateX = 0;
        mDotLastTransLateY = 0;
        mDotCurrentHeight = DensityUtils.dpToPx(6f);
        mDotCurrentWidth = DensityUtils.dpToPx(6f);
        mDot.setImageResource(R.drawable.face_dot_circle);
        ViewGroup.LayoutParams params = mDot.getLayoutParams();
        params.width = mDotCurrentWidth;
        params.height = mDotCurrentHeight;
        mDot.setLayoutParams(params);
    }
}
