/*
 * Frame-timing state for a controller: target fps, a floor of 3, the last time and an accumulator.
 * The constructor sets fps to 60, then overwrites it with its argument.
 */
package re.vilo.framework.animController;

class FrameTimer {
    final BaseAnimationController owner;

    public int fps;

    public final int minFps;


    private long lastTime = 0;

    private double accumulator = 0f;

    public FrameTimer(BaseAnimationController owner, int fps) {
        super();

        this.minFps = 3;
        this.fps = 60;

        this.owner = owner;

        this.fps = fps;
        lastTime = 0;
        accumulator = 0f;
    }

}
