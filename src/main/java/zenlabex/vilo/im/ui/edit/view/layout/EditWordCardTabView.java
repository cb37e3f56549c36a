/*
 * Builds a horizontal strip of word-card choices from two id groups in TieDataStore: type 29, held
 * as bubbleList, and type 12, held as fontIds. Each id becomes a WordCardSelectItem holding its
 * download state and sequence number. The list is sorted by WordCardComparator and shown through
 * WordCardAdapter. Adapter, decoration and comparator all receive this view, so they can reach
 * wordCards and selectedPosition.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class EditWordCardTabView extends RelativeLayout implements View.OnClickListener {
    private final String tag = "EditWordCardTabView";
    /**
     * -1 means no card is selected.
     */
    int selectedPosition = -1;
    /**
     * Rebuilt from scratch on every loadCards, with all type-29 entries first and type-12 entries
     * after them until sorting.
     */
    ArrayList<WordCardSelectItem> wordCards = new ArrayList<>();

    private WordCardAdapter adapter;
    private ArrayList<Integer> fontIds;


    MaterialSelectListener cardListener;

    public EditWordCardTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditWordCardTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The strip height scales with the screen: 160 * height / 667, so a 1334 px screen gives 320
     * px. Multiplying before dividing keeps integer division from truncating to zero. loadCards
     * must run before the log line, because fontIds is null until it does.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_edit_word_card_tab, this);
        setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.word_card_recycle);
        FrameLayout flWordCard = (FrameLayout) findViewById(R.id.fl_wordcard);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flWordCard.getLayoutParams();
        lp.height = 160 * DensityUtils.getScreenHeight() / 667;

        loadCards();

        Logger.catchVerbose(tag, "the word card mTextFontDataList size is : " + fontIds.size());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new WordCardAdapter(this);
        recyclerView.setAdapter(adapter);

        int offset = getResources().getDimensionPixelSize(R.dimen.text_size_36);
        recyclerView.addItemDecoration(new WordCardItemDecoration(this, offset));
        refreshCards();
    }

    /**
     * The cast needs the data store to return an ArrayList for type 12. The download flag comes
     * from different checks: isDownloadOK for type-29 items and isFontDownload for type-12 items.
     */
    private void loadCards() {
        fontIds = (ArrayList<Integer>) TieDataStore.getInstance().getGroupItemIdsByType(12);

        List<Integer> bubbleList = TieDataStore.getInstance().getGroupItemIdsByType(29);
        Logger.catchDebug(tag, "bubble list size:" + bubbleList.size());
        wordCards.clear();
        for (Integer stickerId : bubbleList) {
            TieTieItem2 tieTieItem2 = TieDataStore.getInstance().getItemPool().getItem(stickerId);
            WordCardSelectItem cardSelectItem = new WordCardSelectItem(this);
            cardSelectItem.setStickerId(stickerId);
            cardSelectItem.isDownload = tieTieItem2.isDownloadOK();
            cardSelectItem.seq = tieTieItem2.getItem_seq();
            wordCards.add(cardSelectItem);
        }
        for (Integer stickerId : fontIds) {
            TieTieItem2 tieTieItem2 = TieDataStore.getInstance().getItemPool().getItem(stickerId);
            WordCardSelectItem cardSelectItem = new WordCardSelectItem(this);
            cardSelectItem.setStickerId(stickerId);
            cardSelectItem.isDownload = tieTieItem2.isFontDownload();
            cardSelectItem.seq = tieTieItem2.getItem_seq();
            wordCards.add(cardSelectItem);
        }

    }

    /**
     * loadCards clears wordCards first, so calling it again here after initView's earlier call
     * does not duplicate entries.
     */
    private void refreshCards() {
        loadCards();

        Collections.sort(wordCards, new WordCardComparator(EditWordCardTabView.this));
        Logger.catchDebug(tag, "字卡顺序 ：" + wordCards.toString());
    }

    /**
     * This view is its own click listener, so taps on the tab background are consumed here and
     * only logged when throttled.
     */
    @Override
    public void onClick(View view) {
        if (!CaldaRenUtil.isClickAllowed1s()) {
            Logger.catchInfo(tag, "no response onclick to add text");
            return;
        }
    }

    /**
     * Returns the item's first font entry, or the fixed asset path in the fallback when the list
     * is empty or the entry is not valid. getFont() must not return null.
     */
    final String getFontPath(TieTieItem2 item) {
        String fontPath = "";
        if (item.getFont().size() > 0) {
            fontPath = item.getFont().get(0);
        }

        if (!CaldaRenUtil.isValid((Object) fontPath)) {
            return "fonts/Helvetica-Neue-CE-55-Roman.ttf";
        }
        return fontPath;
    }

    /**
     * The statistics event id depends on whether BeautyManager is in mode one; the item and group
     * ids go in as string pairs.
     */
    public static void reportItemClick(TieTieItem2 item) {
        if (BeautyManager.isModeOne()) {
            YoyoStatisticsAgent.reportWithPairs(21516, "stickerid", "" + item.getItem_id(), "group", "" + item.getGroup_id());
        } else {
            YoyoStatisticsAgent.reportWithPairs(21517, "stickerid", "" + item.getItem_id(), "group", "" + item.getGroup_id());
        }
    }

}
