package zenlabex.vilo.im.logic.thirdparty.instagram;

/**
 * Holder class for {@link InstagramShare}.
 */
class InstagramShareHolder {
    /**
     * Created when the holder class is first loaded, which happens on the first getInstance()
     * call.
     */
    static final InstagramShare INSTANCE = new InstagramShare();
}
