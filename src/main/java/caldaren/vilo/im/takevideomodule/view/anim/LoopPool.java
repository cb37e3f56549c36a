/*
 * Static pool of RunnableMessageLoop instances shared by every controller. acquire takes the most
 * recently released loop or builds a new one, and release clears a loop's queue before storing it.
 * Loops are never removed except by acquire, so the pool keeps as many loops as were ever
 * released.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

import java.util.ArrayList;

public class LoopPool {
  private static ArrayList<RunnableMessageLoop> pool = new ArrayList<RunnableMessageLoop>();

  public static RunnableMessageLoop acquire() {
      RunnableMessageLoop l;

      synchronized (pool) {
          int count = pool.size();

          if (count > 0) {
              l = pool.remove(count - 1);
          } else {
              l = null;
          }
      }

      if (l == null) {
          l = new RunnableMessageLoop();
          // New loops get restart() called before use.
          l.restart();
      }

      return l;
  }

  public static void release(RunnableMessageLoop l) {
      // Clears queued tasks before pooling, so the next user of this loop does not run the
      // previous owner's decodes.
      l.cancel();

      synchronized (pool) {
          pool.add(l);
      }
  }
}
