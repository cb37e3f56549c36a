package caldaren.vilo.im;

import zenlabex.vilo.im.R;

/**
 * Animation ids of the floating tip.
 */
public final class AnimIds {
    /**
     * Both ids come from the R class of the zenlabex.vilo.im package, not this package.
     */
    public static final int tipHide = R.anim.tip_hide;
    public static final int tipShow = R.anim.tip_show;
}
