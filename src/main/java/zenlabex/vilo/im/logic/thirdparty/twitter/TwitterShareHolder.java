package zenlabex.vilo.im.logic.thirdparty.twitter;

/**
 * Holder class for {@link TwitterShare}.
 */
class TwitterShareHolder {
    /**
     * Created when the holder class is first loaded, which happens on the first getInstance()
     * call.
     */
    static final TwitterShare INSTANCE = new TwitterShare();
}
