package re.vilo.framework.anim;

/**
 * Configurable values for the animation framework.
 */
public class Config {

    /**
     * When true, FpsScene writes the frame rate into its text node each tick.
     */
    public static boolean showFps = true;

    /**
     * Delay between frames in milliseconds; 50 gives about 20 frames per second.
     */
    public static int defaultFrameDelay = 50;
}
