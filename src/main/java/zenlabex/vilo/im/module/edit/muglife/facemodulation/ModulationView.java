/*
 * Hosts a face-point correction screen: a face photo, or a standard face when no photo is set,
 * inside a container, with an editable dot layer and a mask layer that mirrors the dots for moving
 * them all at once. Touches are routed by editMode: in mode 1 one finger drags a pressed dot or
 * pans the container and two fingers pinch-scale it; in mode 2 one finger drags the mask, two
 * fingers rotate and scale it, and on release the dot layer is aligned to the mask. Which pair of
 * dot and mask views is used depends on noFaceMode, which starts true and turns false once setFace
 * runs. The last* and base fields hold the state at the previous finger release and are the
 * baseline for the next gesture, while the saved* fields snapshot the state at confirm so the back
 * button can restore it.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensetime.stmobile.model.STPoint;

import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.ViewBitmapUtil;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ToastManager;

/**
 * 人脸位置矫正
 */
@Deprecated
public class ModulationView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, DotPressListener, DotActionListener {

    /**
     * Appends this instance's toString to the class name, so log lines from two live instances can
     * be told apart.
     */
    private final String logTag = getClass().getSimpleName() + this;

    /**
     * 人脸的容器，移动、缩放的时候，此容器和人脸会一起动
     */
    RelativeLayout faceContainer;

    /**
     * 人脸图片
     */
    ImageView faceImage;

    /**
     * 标准脸的View
     */
    NoFaceModulationView noFaceModulationView;

    /**
     * 标准脸的辅助mask view，用来检测点位位置
     */
    NoFaceScaleMaskView noFaceScaleMaskView;

    /**
     * 普通人脸于NoFaceModulationView对应
     */
    FaceModulationView faceModulationView;

    /**
     * 人脸辅助mask view，用来检测点位位置
     */
    FaceScaleMaskView faceScaleMaskView;

    ImageView backButton;
    ImageView sureButton;

    /**
     * adjustDotText leads back to mode 1 and adjustAllDotText enters mode 2; the toggle for the
     * active mode gets the yellow background.
     */
    TextView adjustDotText;
    TextView adjustAllDotText;

    /**
     * dot点
     */
    DotItem dotItem;

    /**
     * 照片显示区域的宽高，由 setFace 设置
     */
    ViewGroup.LayoutParams layoutParams;

    /**
     * 当前编辑模式 1: 为矫正模式 2: 为控制点调整模式
     */
    private int editMode = 1;

    /**
     * 上次点击确定的模式
     */
    private int confirmedMode = 1;

    /**
     * 保存缩放比例尺
     */
    private float savedScale = 1;

    /**
     * 保存平移值
     */
    private float savedTranslationX = 0;
    /**
     * Together with savedTranslationX, written only by saveAndHide and read by the back button.
     */
    private float savedTranslationY = 0;

    /**
     * Translation snapshot of the active mask view taken at confirm; the back button puts it back
     * onto that mask view.
     */
    private float savedViewTranslationX;
    private float savedViewTranslationY;

    /**
     * True after the sure button, false after the back button.
     */
    boolean confirmed = false;

    /**
     * Raw screen position of the first finger at ACTION_DOWN; each drag in either mode measures
     * its delta from here, so a translation is baseline plus total finger travel, not a sum of
     * per-event steps.
     */
    private float downRawY;
    private float downRawX;

    /**
     * 1 once a second finger has gone down at pointer index 1, else 0; cleared only at ACTION_DOWN
     * and ACTION_UP, so after a pinch the remaining finger cannot start a drag until all fingers
     * lift.
     */
    private int multiTouch = 0;

    /**
     * 是否为无脸模式
     */
    private boolean noFaceMode = true;

    /**
     * 上一次的缩放比例，作为本次缩放的基准
     */
    private float lastScale = 1;

    /**
     * 上次的移动值，作为本次位移的基准
     */
    private float lastTranslationX = 0;
    /**
     * Updated from the container at every ACTION_UP and reset by the back button; dragContainer
     * adds the finger delta to them.
     */
    private float lastTranslationY = 0;

    /**
     * mask view 的基准缩放
     */
    private float baseScale = 1;

    /**
     * mask 的偏移值
     */
    private float viewTranslationX = 0;
    /**
     * Like baseScale, refreshed from the active mask view at ACTION_UP and in syncSubViews;
     * dragSubView adds the finger delta to them.
     */
    private float viewTranslationY = 0;

    /**
     * Time of the last ACTION_DOWN in mode 1; a release within 300 ms counts as a tap and
     * deselects the dot.
     */
    private long downTime;
    /**
     * 双指缩放时，第二个手指按下时两指间的距离
     */
    private float pinchStartDistance;
    /**
     * 保存当前容器的位置
     */
    private int[] screenLocation = new int[2];

    /**
     * Raw position of the first finger at ACTION_DOWN, used as the starting arm of the angle in
     * rotateByTouch.
     */
    private float touchRawX = 0;
    private float touchRawY = 0;

    /**
     * changeAngle is the rotation of the current gesture and lastAngle the mask's rotation at the
     * last release or sync; the mask is rotated to their sum.
     */
    private float changeAngle = 0;
    private float lastAngle = 0;

    /**
     * 监听回调
     */
    private OnModulationListener listener;

    /**
     * Both constructors build the child views at once, so every field bound in initViews is set
     * before any public method can run.
     */
    public ModulationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ModulationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shows a photo with the face the detector found, its landmarks in the photo's pixels, for
     * correction; call once this view is laid out.
     */
    public void setFace(Bitmap face, STPoint[] points) {
        // Switches every later branch to the face views; nothing in this class sets noFaceMode
        // back to true.
        noFaceMode = false;
        faceImage.setImageBitmap(face);
        // The next line reads the face view's regionWidth and regionHeight after this call, so the
        // two must stay in this order.
        faceModulationView.setFacePoints(points, face.getWidth(), face.getHeight());
        // Size of the photo area; isOutOfBounds and dragSubView read it to bound mask scaling and
        // dragging.
        layoutParams = new ViewGroup.LayoutParams(faceModulationView.regionWidth, faceModulationView.regionHeight);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnModulationListener(OnModulationListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {

        // Inflates the layout into this view itself, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.view_face_modulation, this);

        faceContainer = (RelativeLayout) this.findViewById(R.id.rl_face_container);
        faceImage = (ImageView) this.findViewById(R.id.iv_face);
        noFaceModulationView = (NoFaceModulationView) this.findViewById(R.id.view_noface_modulation);
        // This view registers itself as listener on both dot views; pressed dots reach it through
        // onDotPress or onDotAction and become dotItem.
        noFaceModulationView.setListener(this);
        noFaceScaleMaskView = (NoFaceScaleMaskView) this.findViewById(R.id.view_noface_mask);

        faceModulationView = (FaceModulationView) this.findViewById(R.id.view_modulation);
        faceModulationView.setListener(this);
        faceScaleMaskView = (FaceScaleMaskView) this.findViewById(R.id.view_mask);

        backButton = (ImageView) this.findViewById(R.id.iv_back);
        sureButton = (ImageView) this.findViewById(R.id.iv_sure);

        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        adjustDotText = (TextView) this.findViewById(R.id.tv_adjust_dot);
        adjustDotText.setOnClickListener(this);
        adjustAllDotText = (TextView) this.findViewById(R.id.tv_adjust_all_dot);
        adjustAllDotText.setOnClickListener(this);

        // A single touch listener on the whole view drives every gesture; see onTouch.
        this.setOnTouchListener(this);
    }

    /**
     * Selects the dot reported by a dot view; null clears the selection, so single-finger moves in
     * mode 1 then pan the container instead.
     */
    @Override
    public void onDotPress(DotItem dotFrameView) {
        dotItem = null;
        if (dotFrameView != null) {
            dotItem = dotFrameView;

        }
    }

    /**
     * 确认
     */
    private void saveAndHide() {
        // Any selected dot gets its circle drawable and current size back before the view hides.
        releaseDot();
        // Snapshots the baseline from the last finger release, which the back button later
        // restores.
        savedScale = lastScale;
        savedTranslationX = lastTranslationX;
        savedTranslationY = lastTranslationY;
        savedViewTranslationX = viewTranslationX;
        savedViewTranslationY = viewTranslationY;
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back rolls the container and mask to the snapshot from the last confirm, which
                // is scale 1 and zero translation if no confirm has happened yet.
                confirmed = false;
                //退出的时候恢复到退出之前的比例，点位，之类的
                faceContainer.setScaleX(savedScale);
                faceContainer.setScaleY(savedScale);
                faceContainer.setTranslationX(savedTranslationX);
                faceContainer.setTranslationY(savedTranslationY);
                // The baselines are reset too, or the next drag or pinch would continue from the
                // discarded state.
                lastScale = savedScale;
                lastTranslationX = savedTranslationX;
                lastTranslationY = savedTranslationY;
                if (noFaceMode) {
                    // Dot views revert their own dots; the mask only needs its translation
                    // restored because syncSubViews below resets its scale and rotation to the
                    // container's.
                    noFaceModulationView.resetDots();
                    noFaceScaleMaskView.setTranslationX(savedViewTranslationX);
                    noFaceScaleMaskView.setTranslationY(savedViewTranslationY);

                } else {
                    faceModulationView.reset();
                    faceScaleMaskView.setTranslationX(savedViewTranslationX);
                    faceScaleMaskView.setTranslationY(savedViewTranslationY);
                }
                syncSubViews();

                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.iv_sure:
                // Landmarks are gathered from the active dot view before saveAndHide deselects the
                // dot and hides this view, and before the listener receives onConfirm.
                confirmed = true;
                if (noFaceMode) {
                    noFaceModulationView.uploadLandmarks();
                } else {
                    faceModulationView.collectPoints();
                }
                // Records which mode was active at confirm; editMode itself is left unchanged.
                confirmedMode = editMode;
                saveAndHide();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_adjust_all_dot:
                //从编辑调整模式切换到 控制点调整模式  需要进行mask view 的位移矫正
                if (editMode == 1) {

                    // The container's screen position, with the mask's scale, the container's
                    // scale and the mask's translation, is what the mask receives along with the
                    // dot list to place its own dots.
                    int[] point = new int[2];
                    faceContainer.getLocationOnScreen(point);
                    adjustAllDotText.setBackgroundColor(Color.parseColor("#FFF195"));
                    adjustDotText.setBackgroundColor(Color.WHITE);
                    // The mask takes the dot view's place on screen, and the dot view is locked
                    // while mode 2 lasts; exitDotAdjust unlocks it with setTouchEnabled or
                    // setInteractive.
                    if (noFaceMode) {
                        noFaceScaleMaskView.setVisibility(VISIBLE);
                        noFaceModulationView.setVisibility(GONE);
                        noFaceScaleMaskView.setScale(noFaceScaleMaskView.getScaleX());
                        noFaceScaleMaskView.alignDots(noFaceModulationView.getDotItems(), noFaceScaleMaskView.getScaleX(), faceContainer.getScaleX(), point, noFaceScaleMaskView.getTranslationX(), noFaceScaleMaskView.getTranslationY());
                        noFaceModulationView.setTouchLocked(true);
                    } else {
                        faceScaleMaskView.setVisibility(VISIBLE);
                        faceModulationView.setVisibility(GONE);
                        faceScaleMaskView.applyScale(faceScaleMaskView.getScaleX());
                        faceScaleMaskView.applyDotPositions(faceModulationView.getDotItems(), faceScaleMaskView.getScaleX(), faceContainer.getScaleX(), point, faceScaleMaskView.getTranslationX(), faceScaleMaskView.getTranslationY());
                        faceModulationView.setLocked(true);
                    }
                    // From here onTouch drags, rotates and scales the mask; the selected dot is
                    // dropped since single dots are not moved in mode 2.
                    editMode = 2;
                    releaseDot();
                }
                break;
            case R.id.tv_adjust_dot:
                // Clicking the single-dot toggle does anything only while in mode 2.
                if (editMode == 2) {
                    exitDotAdjust();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按容器的缩放同步 mask view 的状态，并记录 mask view 当前的缩放、位移和角度
     */
    private void syncSubViews() {
        // The mask takes the container's scale with rotation cleared, so any rotation given in
        // mode 2 is dropped here; the dot view is given the same scale.
        if (noFaceMode) {
            noFaceScaleMaskView.setScaleX(faceContainer.getScaleX());
            noFaceScaleMaskView.setScaleY(faceContainer.getScaleY());
            noFaceScaleMaskView.setRotation(0);
            noFaceScaleMaskView.setScale(noFaceScaleMaskView.getScaleX());

            noFaceModulationView.setDisplayScale(faceContainer.getScaleX());
            noFaceModulationView.resizeDotsByScale(faceContainer.getScaleX());
        } else {
            faceScaleMaskView.setScaleX(faceContainer.getScaleX());
            faceScaleMaskView.setScaleY(faceContainer.getScaleY());
            faceScaleMaskView.setRotation(0);
            faceScaleMaskView.applyScale(faceScaleMaskView.getScaleX());

            faceModulationView.setScale(faceContainer.getScaleX());
            faceModulationView.applyScale(faceContainer.getScaleX());
        }

        // The baseline is read back after the reset, so the next mask gesture starts from the
        // container's scale and the mask's current translation.
        if (noFaceMode) {
            baseScale = noFaceScaleMaskView.getScaleX();
            viewTranslationX = noFaceScaleMaskView.getTranslationX();
            viewTranslationY = noFaceScaleMaskView.getTranslationY();
            lastAngle = noFaceScaleMaskView.getRotation();
        } else {
            baseScale = faceScaleMaskView.getScaleX();
            viewTranslationX = faceScaleMaskView.getTranslationX();
            viewTranslationY = faceScaleMaskView.getTranslationY();
            lastAngle = faceScaleMaskView.getRotation();
        }
    }

    /**
     * 退出控制点调整模式，回到单点调整模式
     */
    private void exitDotAdjust() {
        adjustDotText.setBackgroundColor(Color.parseColor("#FFF195"));
        adjustAllDotText.setBackgroundColor(Color.WHITE);

        if (noFaceMode) {
            noFaceModulationView.setVisibility(VISIBLE);
            noFaceScaleMaskView.setVisibility(GONE);
            // Undoes the lock set when mode 2 was entered.
            noFaceModulationView.setTouchEnabled(true);
        } else {
            faceModulationView.setVisibility(VISIBLE);
            faceScaleMaskView.setVisibility(GONE);
            faceModulationView.setInteractive(true);
        }
        // The mask's rotation and scale are reset here; dot positions were already set from the
        // mask at the last ACTION_UP in mode 2.
        syncSubViews();
        editMode = 1;
    }

    /**
     * Distance in pixels between pointers 0 and 1 in this view's coordinates; the event must hold
     * two pointers. Example: pointers at (100,100) and (400,500) give sqrt(300² + 400²) = 500.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ANDing with getActionMasked strips the pointer-index bits, so a second finger's
        // ACTION_POINTER_DOWN, whose raw action also carries index 1, still matches its case.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:  //第一个手指触摸

                // In mode 1 a pressed dot records the raw down position as its drag origin, and
                // the down time starts the tap timer.
                if (editMode == 1) {
                    if (dotItem != null) {
                        dotItem.setDotDownX(event.getRawX());
                        dotItem.setDotDownY(event.getRawY());
                    }
                    downTime = System.currentTimeMillis();

                }
                downRawY = event.getRawY();
                downRawX = event.getRawX();


                touchRawX = event.getRawX();
                touchRawY = event.getRawY();

                // A new gesture starts as single-finger; pointer 0 is selected on the active dot
                // view and the active mask measures its dot bounds on every down.
                multiTouch = 0;
                if (noFaceMode) {
                    noFaceModulationView.setSelectedIndex(0);
                    noFaceScaleMaskView.measureDotBounds();
                } else {
                    faceModulationView.setSelectedIndex(0);
                    faceScaleMaskView.measureDotBounds();

                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                //第二个手指触摸

                if (event.getActionIndex() == 1) {
                    // Only the finger at pointer index 1 starts a pinch; its starting distance is
                    // the denominator of every scale ratio until the next pinch.
                    pinchStartDistance = spacing(event);
                    multiTouch = 1;
                    if (noFaceMode) {
                        noFaceModulationView.setSelectedIndex(1);
                    } else {
                        faceModulationView.setSelectedIndex(1);
                    }
                }
                // 继续按拖动过程处理
            //拖动过程
            case MotionEvent.ACTION_MOVE:
            {

                // Also reached from ACTION_POINTER_DOWN, which has no break; on that pass the
                // distance equals pinchStartDistance so no scaling happens, though in mode 1 the
                // selected dot is released.
                int[] point = new int[2];
                faceContainer.getLocationOnScreen(point);

                // Two fingers act only after a pinch started; mode 1 scales the whole container,
                // mode 2 rotates and scales only the mask.
                if (event.getPointerCount() == 2) {
                    if (multiTouch == 1) {
                        switch (editMode) {
                            case 1:
                                releaseDot();
                                applyPinchScale(event);
                                break;
                            case 2:
                                rotateByTouch(event);
                                scaleSubView(event);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // One finger acts only when no pinch has happened in this gesture.
                    if (event.getPointerCount() == 1) {
                        if (multiTouch == 0) {
                            switch (editMode) {
                                //单指拖动
                                case 1:
                                    // A selected dot is moved by its own dot view; with none
                                    // selected the finger pans the container.
                                    if (dotItem != null) {
                                        if (noFaceMode) {
                                            noFaceModulationView.moveDot(event, dotItem);
                                        } else {
                                            faceModulationView.onDotDrag(event, dotItem);
                                        }

                                    } else {
                                        dragContainer(event, point);
                                    }
                                    break;
                                case 2:
                                    dragSubView(event);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;

            }
            case MotionEvent.ACTION_UP:
            {

                // Ends the gesture: in mode 1 undo zoom below 1 and store the dot's offset, in
                // mode 2 move the dots onto the mask's dots.
                int[] point = new int[2];
                faceContainer.getLocationOnScreen(point);

                switch (editMode) {
                    case 1:

                        // A press shorter than 300 ms is a tap and deselects the dot; down at t
                        // and up at t+120 ms releases it, up at t+450 ms keeps it selected.
                        if (System.currentTimeMillis() - downTime < 300) {
                            releaseDot();
                        }
                        // Only after a pinch: a container scale under 1 is snapped to 1 with
                        // translation zeroed, so a pinch ending at 0.7 returns the photo to 1.0 at
                        // its home position; scales of 1 or more are kept.
                        if (multiTouch == 1) {
                            //把缩放值矫正到1
                            if (faceContainer.getScaleX() < 1) {
                                faceContainer.setScaleX(1.0f);
                                faceContainer.setScaleY(1.0f);

                                faceContainer.setTranslationX(0);
                                faceContainer.setTranslationY(0);
                            }
                            // The dot view takes the possibly snapped scale; the mask is snapped
                            // on its own because applyPinchScale scaled it along with the
                            // container.
                            if (noFaceMode) {
                                noFaceModulationView.setDisplayScale(faceContainer.getScaleX());
                                noFaceModulationView.resizeDotsByScale(faceContainer.getScaleX());
                                if (noFaceScaleMaskView.getScaleX() < 1) {
                                    noFaceScaleMaskView.setScaleX(1.0f);
                                    noFaceScaleMaskView.setScaleY(1.0f);
                                }

                            } else {
                                faceModulationView.setScale(faceContainer.getScaleX());
                                faceModulationView.applyScale(faceContainer.getScaleX());
                                if (faceScaleMaskView.getScaleX() < 1) {
                                    faceScaleMaskView.setScaleX(1.0f);
                                    faceScaleMaskView.setScaleY(1.0f);
                                }
                            }
                        }
                        // The dot's current view translation becomes its baseline for the next
                        // drag of the same dot.
                        if (dotItem != null) {
                            dotItem.setDotLastTranslateX(dotItem.getDotView().getTranslationX());
                            dotItem.setDotLastTransLateY(dotItem.getDotView().getTranslationY());
                        }
                        break;
                    case 2:
                        // The mask's final scale is applied, then the dot view is rescaled and its
                        // dots aligned to the mask's dots using both scales and the container's
                        // screen position, so the mask edit carries into mode 1.
                        if (noFaceMode) {
                            noFaceScaleMaskView.setScale(noFaceScaleMaskView.getScaleX());
                            noFaceModulationView.resizeDots(noFaceScaleMaskView.getScaleX(), faceContainer.getScaleX());//点位修正
                            noFaceModulationView.alignDotsTo(noFaceScaleMaskView.getDots(), noFaceScaleMaskView.getScaleX(), faceContainer.getScaleX(), point);
                        } else {
                            faceScaleMaskView.applyScale(faceScaleMaskView.getScaleX());
                            faceModulationView.applyScaleWithImage(faceScaleMaskView.getScaleX(), faceContainer.getScaleX());
                            faceModulationView.alignDotsTo(faceScaleMaskView.getDotItems(), faceScaleMaskView.getScaleX(), faceContainer.getScaleX(), point);
                        }
                        break;
                    default:
                        break;

                }

                // For both modes the gesture ends here: pointer 0 is selected again and the
                // container's final state becomes the baseline for the next drag or pinch.
                multiTouch = 0;
                if (noFaceMode) {
                    noFaceModulationView.setSelectedIndex(0);
                } else {
                    faceModulationView.setSelectedIndex(0);
                }
                lastTranslationX = faceContainer.getTranslationX();
                lastTranslationY = faceContainer.getTranslationY();
                lastScale = faceContainer.getScaleX();

                //记录 mask view 当前状态，作为下次操作的基准
                if (noFaceMode) {
                    baseScale = noFaceScaleMaskView.getScaleX();
                    viewTranslationX = noFaceScaleMaskView.getTranslationX();
                    viewTranslationY = noFaceScaleMaskView.getTranslationY();
                    lastAngle = noFaceScaleMaskView.getRotation();
                } else {
                    baseScale = faceScaleMaskView.getScaleX();
                    viewTranslationX = faceScaleMaskView.getTranslationX();
                    viewTranslationY = faceScaleMaskView.getTranslationY();
                    lastAngle = faceScaleMaskView.getRotation();
                }

            }
            break;
            // Lifting one of two fingers changes nothing; multiTouch stays 1 until ACTION_UP.
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
        }
        // Always consumes the event so the later MOVE and UP events of the gesture arrive here.
        return true;
    }

    /**
     * 释放点位
     */
    private void releaseDot() {
        // When CaldaRenUtil.isValid accepts the dot, its image returns to the circle drawable at
        // the dot's stored current width and height and the selection is cleared; otherwise
        // dotItem is left as it is.
        if (CaldaRenUtil.isValid(dotItem)) {
            dotItem.getDotImageView().setImageResource(R.drawable.face_dot_circle);
            ViewGroup.LayoutParams dotLayoutParams = dotItem.getDotImageView().getLayoutParams();
            dotLayoutParams.width = dotItem.getmDotCurrentWidth();
            dotLayoutParams.height = dotItem.getmDotCurrentHeight();
            dotItem.getDotImageView().setLayoutParams(dotLayoutParams);
            dotItem = null;
        }
    }

    /**
     * 缩放人脸
     */
    private void applyPinchScale(MotionEvent event) {
        // The ratio of current to starting finger distance multiplies lastScale, the scale at the
        // last release, not the live scale, so the zoom follows total finger travel.
        float distance = spacing(event);

        // Distances of 10 px or less, and changes of 10 px or less from the start, are ignored, so
        // small finger tremor leaves the scale unchanged.
        if (distance > 10f) {
            if (Math.abs(distance - pinchStartDistance) > 10f) {
                float newDist = distance / pinchStartDistance;

                // Example: lastScale 1.5, start 200 px, now 300 px gives ratio 1.5 and scale 2.25,
                // under the limit of 4; now 600 px gives 4.5, so the scale stays and a toast says
                // the limit is reached.
                if (lastScale * newDist < 4) {
                    faceContainer.setScaleX(lastScale * newDist);
                    faceContainer.setScaleY(newDist * lastScale);
                    // The active mask is kept at the container's scale.
                    if (noFaceMode) {
                        noFaceScaleMaskView.setScaleX(faceContainer.getScaleX());
                        noFaceScaleMaskView.setScaleY(faceContainer.getScaleY());
                    } else {
                        faceScaleMaskView.setScaleX(faceContainer.getScaleX());
                        faceScaleMaskView.setScaleY(faceContainer.getScaleX());
                    }

                } else {
                    ToastManager.showShortToast(getContext(), "缩放已达边界值");
                }
            }
        }
    }

    /**
     * 拖动人脸容器
     */
    private void dragContainer(MotionEvent event, int[] point) {
        // Translation is baseline plus total raw finger travel since ACTION_DOWN; lastTranslationX
        // 50 and a finger 120 px right of its down point give 170.
        float translateY = 0;
        translateY = lastTranslationY + event.getRawY() - downRawY;
        float translateX = 0;
        translateX = lastTranslationX + event.getRawX() - downRawX;

        // On each axis, travel past the limit freezes that axis at its current translation instead
        // of clamping; moving right or down, the limit is the absolute container screen coordinate
        // on that axis.
        if (event.getRawX() - downRawX > 0) {
            if (Math.abs(event.getRawX() - downRawX) > Math.abs(point[0])) {
                translateX = faceContainer.getTranslationX();
            }
        } else if (event.getRawX() - downRawX < 0) {
            // Moving left, the limit is |scale × screenWidth − |point[0]| − screenWidth|; scale 2,
            // screen width 1080 and point[0] = −540 give |2160 − 540 − 1080| = 540 px of travel.
            if (Math.abs(event.getRawX() - downRawX)
                    > Math.abs((faceContainer.getScaleX() * DensityUtils
                    .getScreenWidth() - Math.abs(point[0]) - DensityUtils.getScreenWidth()))) {
                translateX = faceContainer.getTranslationX();
            }
        }
        if (event.getRawY() - downRawY > 0) {
            if (Math.abs(event.getRawY() - downRawY) > Math.abs(point[1])) {
                translateY = faceContainer.getTranslationY();
            }
        } else if (event.getRawY() - downRawY < 0) {
            // Same rule vertically with screen height and point[1]; the container's X scale is
            // used, which this class always sets equal to its Y scale.
            if (Math.abs(event.getRawY() - downRawY)
                    > Math.abs((faceContainer.getScaleX() * DensityUtils
                    .getScreenHeight() - Math.abs(point[1]) - DensityUtils.getScreenHeight()))) {
                translateY = faceContainer.getTranslationY();
            }
        }
        Logger.catchInfo(logTag,
                "event.getRawY() - mImgDownY=" + (event.getRawY() - downRawY)
                        + "point[0]=" + point[0]
                        + "point[1]=" + point[1]
                        + "translateX=" + translateX
                        + "translateY=" + translateY);

        // The mask follows the container's translation so the two stay on top of each other.
        faceContainer.setTranslationX(translateX);
        faceContainer.setTranslationY(translateY);
        if (noFaceMode) {
            noFaceScaleMaskView.setTranslationX(faceContainer.getTranslationX());
            noFaceScaleMaskView.setTranslationY(faceContainer.getTranslationY());
        } else {
            faceScaleMaskView.setTranslationX(faceContainer.getTranslationX());
            faceScaleMaskView.setTranslationY(faceContainer.getTranslationY());
        }
    }

    /**
     * 旋转mask view
     */
    private void rotateByTouch(MotionEvent event) {
        double pointX, pointY;
        if (noFaceMode) {
            // The anchor point of the active mask is the pivot of the rotation.
            pointX = noFaceScaleMaskView.getAnchorLocation()[0];
            pointY = noFaceScaleMaskView.getAnchorLocation()[1];

        } else {
            pointX = faceScaleMaskView.getReferenceLocation()[0];
            pointY = faceScaleMaskView.getReferenceLocation()[1];
        }
        // Angle at the anchor between the first finger's down position and pointer 0's current raw
        // position, as ViewBitmapUtil.angle computes it.
        changeAngle = (float) ViewBitmapUtil
                .angle(pointX, pointY, touchRawX, touchRawY, event.getRawX(), event.getRawY());
        Logger.catchInfo(logTag,
                "mChangeAngle=" + changeAngle + "mLastAngle=" + lastAngle);

        if (noFaceMode) {
            // Added to lastAngle, the rotation at the last release, so each gesture continues
            // where the previous one ended.
            noFaceScaleMaskView.setRotation(changeAngle + lastAngle);
        } else {
            faceScaleMaskView.setRotation(changeAngle + lastAngle);
        }

    }

    /**
     * mask view拖动
     */
    private void dragSubView(MotionEvent event) {
        // Same baseline-plus-total-travel rule as dragContainer, but moving the mask alone from
        // viewTranslationX and viewTranslationY.
        int[] point = new int[2];
        faceContainer.getLocationOnScreen(point);
        float translateY = 0;
        translateY = viewTranslationY + (event.getRawY() - downRawY);
        float translateX = 0;
        translateX = viewTranslationX + (event.getRawX() - downRawX);

        if (noFaceMode) {
            // If the active mask reports the move as out of bounds for this travel, container
            // scale, container position and region height, both axes keep their current
            // translation, so the mask stops instead of jumping.
            if (noFaceScaleMaskView.isMoveOutOfBounds(event.getRawX() - downRawX, event.getRawY() - downRawY, faceContainer.getScaleX(), point, layoutParams.height)) {
                translateX = noFaceScaleMaskView.getTranslationX();
                translateY = noFaceScaleMaskView.getTranslationY();
            }
            noFaceScaleMaskView.setTranslationX(translateX);
            noFaceScaleMaskView.setTranslationY(translateY);
        } else {
            if (faceScaleMaskView.exceedsMaskBounds(event.getRawX() - downRawX, event.getRawY() - downRawY, faceContainer.getScaleX(), point, layoutParams.height)) {
                translateX = faceScaleMaskView.getTranslationX();
                translateY = faceScaleMaskView.getTranslationY();
            }
            faceScaleMaskView.setTranslationX(translateX);
            faceScaleMaskView.setTranslationY(translateY);
        }
    }

    /**
     * 是否超出边界
     */
    private boolean isOutOfBounds(float scale) {

        int[] point = new int[2];
        point[0] = 0;
        point[1] = 0;

        int[] size = new int[2];
        // Dot span of the active mask on each axis, as returned by the mask view.
        if (noFaceMode) {
            size = noFaceScaleMaskView.getDotSpan();
        } else {
            size = faceScaleMaskView.getDotsSize();
        }
        // Limits come from the photo region at the last released container scale: growing is
        // refused once a span exceeds the smaller side, shrinking once a span is under a tenth of
        // it. Region 800 × 1000 at lastScale 1.5 is 1200 × 1500, so spans must stay between 120
        // and 1200.
        int measuredWidth = (int) (layoutParams.width * lastScale);
        int measuredHeight = (int) (layoutParams.height * lastScale);
        int suitValue = Math.min(measuredHeight, measuredWidth);
        int minValue = (int) (suitValue * 0.1);
        // The requested scale is compared with baseScale only to learn the direction; the span
        // checked is the one measured before this scale is applied, and a scale equal to baseScale
        // always passes.
        if (scale > baseScale) {
            if (size[0] > suitValue || size[1] > suitValue) {
                return true;
            }
        } else if (scale < baseScale) {
            if (size[0] < minValue || size[1] < minValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * 缩放mask view
     */
    private void scaleSubView(MotionEvent event) {
        float distance = spacing(event);
        if (distance > 10f) {
            if (Math.abs(distance - pinchStartDistance) > 10f) {
                // The new mask scale is ratio × baseScale, the mask's scale at the last release;
                // baseScale 1.2 with fingers going from 200 to 250 px gives 1.25 × 1.2 = 1.5.
                float newDist = distance / pinchStartDistance;
                float maxDist = newDist * baseScale;
                // A refused scale leaves the mask as it is and shows the limit toast.
                if (!isOutOfBounds(maxDist)) {
                    if (noFaceMode) {
                        noFaceScaleMaskView.setScaleX(maxDist);
                        noFaceScaleMaskView.setScaleY(maxDist);
                    } else {
                        faceScaleMaskView.setScaleX(maxDist);
                        faceScaleMaskView.setScaleY(maxDist);
                    }
                } else {
                    ToastManager.showShortToast(getContext(), "缩放已达边界值");
                }
            }
        }
    }

    /**
     * Same as onDotPress: takes the reported dot as the selected dot, or clears the selection on
     * null.
     */
    @Override
    public void onDotAction(DotItem mhDotItem) {
        dotItem = null;
        if (mhDotItem != null) {
            dotItem = mhDotItem;

        }
    }
}
