/*
 * Provides the bottom tab bar of the editor: five radio tabs in one RadioGroup. When a tab becomes
 * checked, it is turned into an EDIT_BOTTOM_TYPE for the BottomTypeListener, and some tabs also
 * report statistics or show hints. At construction, each tab gets this class as both its check
 * listener and its touch listener, and tabs are hidden according to which BeautyManager mode is
 * active. onTouch throttles presses, so a tab pressed again within a second does not change.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.edit.dialog.StickerTipDialog;
import re.vilo.framework.prefs.Preferences;
import zenlabex.vilo.im.ui.edit.view.customView.RadioButtonCenter;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

public class EditTabBarLayout extends RelativeLayout implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    private RadioGroup navigationGroup;
    private RadioButtonCenter filterRadio;
    private RadioButtonCenter stickerRadio;
    private RadioButtonCenter wordCardRadio;
    private RadioButtonCenter musicRadio;
    private RadioButtonCenter beautyRadio;

    /**
     * Optional; when null, checking a tab still reports statistics and shows hints, but nothing
     * switches the editor panel.
     */
    private BottomTypeListener listener;

    public void setBottomTypeListener(BottomTypeListener listener) {
        this.listener = listener;
    }

    public EditTabBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTabBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A RadioGroup calls this for the tab being unchecked as well as the tab being checked, so
     * each case acts only when b is true to avoid handling the change twice. The beauty tab maps
     * to PROPERTY.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.beauty_radio:
                if (b) {
                    if (listener != null) {
                        listener.onBottomTypeChanged(EDIT_BOTTOM_TYPE.PROPERTY);
                    }
                    YoyoStatisticsAgent.report(21812);
                }
                break;
            case R.id.filter_radio:
                if (b) {
                    if (listener != null) {
                        listener.onBottomTypeChanged(EDIT_BOTTOM_TYPE.FILTER);
                    }
                }
                break;
            case R.id.music_radio:
                if (b) {
                    YoyoStatisticsAgent.report(21409);
                    if (listener != null) {
                        listener.onBottomTypeChanged(EDIT_BOTTOM_TYPE.MUSIC);
                    }
                    // After switching to the music tab, a silent-mode ToggleEvent is posted
                    // whenever sound is disabled.
                    if (!CaldaRenUtil.isSoundEnabled()) {
                        EventBus.post(new ToggleEvent(getContext().getString(R.string.Silent_mode), true));
                    }
                }
                break;
            case R.id.sticker_radio:
                if (b) {
                    // Checking the sticker tab always sets the edit_sticker_tip preference to
                    // false, before any other step.
                    Preferences.putBoolean("edit_sticker_tip", false);
                    YoyoStatisticsAgent.reportWithPairs(21407, "form", BeautyManager.isModeOne() ? "p" : "v");
                    if (listener != null) {
                        listener.onBottomTypeChanged(EDIT_BOTTOM_TYPE.STICKER);
                    }
                    // The tip dialog appears only outside mode one and while
                    // edit_first_enter_sticker is true, which is the default when the key is
                    // missing. The dialog cannot be cancelled, so it closes only through its own
                    // controls, and its dismiss is reported to StickerTipDismissListener.
                    if (!BeautyManager.isModeOne() && Preferences.getBoolean("edit_first_enter_sticker", true)) {
                        StickerTipDialog dialog = new StickerTipDialog(getContext(), R.style.MyDialog);
                        dialog.setDismissListener(new StickerTipDismissListener(this));
                        dialog.setMode(1);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
                break;
            case R.id.word_card_radio:
                if (b) {
                    YoyoStatisticsAgent.reportWithPairs(21408, "form", BeautyManager.isModeOne() ? "p" : "v");
                    if (listener != null) {
                        listener.onBottomTypeChanged(EDIT_BOTTOM_TYPE.WORD_CARD);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each tab is wired to both listeners: the touch listener can block a press before the check
     * listener ever runs.
     */
    private void initView() {
        Logger.catchDebug("EditBottomLayout", "initView");
        inflate(getContext(), R.layout.layout_edit_bottom, this);
        navigationGroup = (RadioGroup) findViewById(R.id.navigation_group);
        filterRadio = (RadioButtonCenter) findViewById(R.id.filter_radio);
        filterRadio.setOnCheckedChangeListener(this);
        filterRadio.setOnTouchListener(this);

        wordCardRadio = (RadioButtonCenter) findViewById(R.id.word_card_radio);
        wordCardRadio.setOnCheckedChangeListener(this);
        wordCardRadio.setOnTouchListener(this);

        stickerRadio = (RadioButtonCenter) findViewById(R.id.sticker_radio);
        stickerRadio.setOnCheckedChangeListener(this);
        stickerRadio.setOnTouchListener(this);


        musicRadio = (RadioButtonCenter) findViewById(R.id.music_radio);
        musicRadio.setOnCheckedChangeListener(this);
        musicRadio.setOnTouchListener(this);

        beautyRadio = (RadioButtonCenter) findViewById(R.id.beauty_radio);
        beautyRadio.setOnCheckedChangeListener(this);
        beautyRadio.setOnTouchListener(this);

        // The mode checks are independent ifs, so if several modes are active their hidden tabs
        // add up. Mode two leaves only filter and music; mode four relabels filter and also leaves
        // only filter and music.
        if (BeautyManager.isModeOne()) {
            musicRadio.setVisibility(GONE);
        }

        if (BeautyManager.getInstance().isModeThree()) {
            beautyRadio.setVisibility(GONE);
            musicRadio.setVisibility(GONE);

        }

        if (BeautyManager.getInstance().isModeTwo()) {
            beautyRadio.setVisibility(GONE);
            stickerRadio.setVisibility(GONE);
            wordCardRadio.setVisibility(GONE);
        }

        if (BeautyManager.getInstance().isModeFour()) {
            filterRadio.setText(R.string.global_effects_HeyMoji);
            stickerRadio.setVisibility(GONE);
            wordCardRadio.setVisibility(GONE);
            beautyRadio.setVisibility(GONE);
        }

    }

    /**
     * On ACTION_DOWN, returning true when a click is not allowed within the one-second window
     * consumes the press, so the radio button never becomes checked. Every other event, and
     * allowed presses, return false and reach the button as normal.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            if (!CaldaRenUtil.isClickAllowed1s()) {
                Logger.catchInfo("EditBottomLayout", "no response onchecked to show tabView");
                return true;
            }
        }
        return false;
    }

    /**
     * onCheckedChanged emits FILTER, WORD_CARD, STICKER, MUSIC and PROPERTY; N_PA and LOCAL_MUSIC
     * are not produced in this class.
     */
    public enum EDIT_BOTTOM_TYPE {
        N_PA, FILTER, WORD_CARD, STICKER, MUSIC, LOCAL_MUSIC, PROPERTY
    }
}
