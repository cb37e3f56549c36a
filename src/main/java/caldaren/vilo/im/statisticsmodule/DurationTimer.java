package caldaren.vilo.im.statisticsmodule;

/**
 * Measures wall-clock time, so a change of the system clock shifts the result.
 */
public class DurationTimer {
  private volatile long startTime;
  public DurationTimer() {
    reset();
  }

  public void reset() {
    startTime = System.currentTimeMillis();
  }

  // Warning, return elapsed time in seconds, not millseconds
  public long elapsedSeconds() {
    // Integer division truncates, e.g. 1999 ms gives 1.
    return (System.currentTimeMillis() - startTime) / 1000;
  }
}
