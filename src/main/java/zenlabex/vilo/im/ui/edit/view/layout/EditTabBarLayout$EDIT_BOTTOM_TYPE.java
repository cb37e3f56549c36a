package zenlabex.vilo.im.ui.edit.view.layout;

/**
 * Bottom panel types reported through BottomTypeListener.
 */
public enum EditTabBarLayout$EDIT_BOTTOM_TYPE {
    N_PA, FILTER, WORD_CARD, STICKER, MUSIC, LOCAL_MUSIC, PROPERTY
}
