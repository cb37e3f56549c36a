/*
 * Singleton that builds a ResourceAnimation over a fixed list of 34 sticker drawables for a given
 * ImageView. The list is stickerResIds, holding tiezhi_0 through tiezhi_33 in order. The other int
 * arrays start empty.
 */
package zenlabex.vilo.im.sticker;

import android.widget.ImageView;

import caldaren.vilo.im.util.ResourceAnimation;

import zenlabex.vilo.im.R;

public class StickerManager {
    private int[] idsB = {};
    private int[] idsC = {};
    private int[] idsD = {};
    private int[] idsE = {};
    private int[] idsF = {};
    private int[] idsG = {};
    private int[] idsH = {};
    private int[] idsI = {};
    private int[] idsJ = {};
    private int[] idsK = {};
    private int[] idsL = {};

    public int[] ids = {};

    private int[] stickerResIds = {R.drawable.tiezhi_0,
       R.drawable.tiezhi_1
       , R.drawable.tiezhi_2
       , R.drawable.tiezhi_3
       , R.drawable.tiezhi_4
       , R.drawable.tiezhi_5
       , R.drawable.tiezhi_6
       , R.drawable.tiezhi_7
       , R.drawable.tiezhi_8
       , R.drawable.tiezhi_9
       , R.drawable.tiezhi_10
       , R.drawable.tiezhi_11
       , R.drawable.tiezhi_12
       , R.drawable.tiezhi_13
       , R.drawable.tiezhi_14
       , R.drawable.tiezhi_15
       , R.drawable.tiezhi_16
       , R.drawable.tiezhi_17
       , R.drawable.tiezhi_18
       , R.drawable.tiezhi_19
       , R.drawable.tiezhi_20
       , R.drawable.tiezhi_21
       , R.drawable.tiezhi_22
       , R.drawable.tiezhi_23
       , R.drawable.tiezhi_24
       , R.drawable.tiezhi_25
       , R.drawable.tiezhi_26
       , R.drawable.tiezhi_27
       , R.drawable.tiezhi_28
       , R.drawable.tiezhi_29
       , R.drawable.tiezhi_30
       , R.drawable.tiezhi_31
       , R.drawable.tiezhi_32
       , R.drawable.tiezhi_33};

    /**
     * Package-private; callers get the shared instance through getInstance.
     */
    StickerManager() {
    }

    public static final StickerManager getInstance() {
        return StickerManagerHolder.instance;
    }

    public ResourceAnimation createStickerView(ImageView imageView) {
        // Each call creates a new ResourceAnimation on the given view, with all 34 ids in array
        // order and the value 15.
        return new ResourceAnimation(imageView, stickerResIds, 15);
    }
}
