/*
 * Horizontal strip of voice options for a text-to-speech word: it inflates its layout, fills a
 * list from the TTS manager, and wires item taps, OK and Cancel to listeners that report to a
 * SwitchSoundListener. interactive and list scrolling are turned off while a voice switch runs and
 * restored by the result callback, so taps cannot start a second switch.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import caldaren.vilo.im.audio.TtsManager;
import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.core.config.SharedPrefs;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.base.widget.layoutmanager.LinearLayoutManagerWrapper;
import zenlabex.vilo.im.ui.edit.adapter.WordSwitchAdapter;

/**
 * Word switch sound view.
 */
public class EditWordSwitchSoundView extends FrameLayout {

    /**
     * Passed as the first argument to the TTS manager's switchSound when an item is tapped.
     */
    String selectedSound;

    protected RecyclerView soundList;
    LinearLayoutManagerWrapper layoutManager;
    WordSwitchAdapter adapter;
    private ImageView okButton;
    private ImageView cancelButton;

    /**
     * Host callbacks; every caller checks it for null, so an unset listener just mutes events.
     */
    SwitchSoundListener listener;

    Context context;

    /**
     * Read from SharedPrefs under the face detector's key, defaulting to an empty string.
     */
    private String savedSound;

    /**
     * Gate for OK, Cancel and item taps; false while a sound switch is in flight.
     */
    boolean interactive = true;

    TtsManager soundLoader;

    public EditWordSwitchSoundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditWordSwitchSoundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // setup looks up the list that initViews inflates, so this order matters.
        setup();
    }

    private void initViews() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.layout_edit_word_change_sound, this);
        soundList = (RecyclerView) findViewById(R.id.list);
    }

    private void setup() {
        savedSound = SharedPrefs.getString(FaceSession.getInstance().getCacheKey(), "");
        layoutManager =
                new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false);
        soundList.setLayoutManager(layoutManager);
        layoutManager.setScrollEnabled(true);
        adapter = new WordSwitchAdapter(context);
        soundList.setAdapter(adapter);

        okButton = (ImageView) findViewById(R.id.ok);
        cancelButton = (ImageView) findViewById(R.id.cancel);

        soundList.addOnItemTouchListener(new SwitchSoundItemTouchListener(this, soundList));
        okButton.setOnClickListener(new SwitchSoundOkClickListener(this));
        cancelButton.setOnClickListener(new SwitchSoundCancelClickListener(this));

        soundLoader = new TtsManager(getContext());
        soundLoader.setCallback(new SwitchSoundSelectListener(this));
        // Items come from the same manager that later reports switch results.
        adapter.setItems(soundLoader.getSoundItems(context));
    }
}
