/*
 * Global mutable settings: mode starts at 1 and sessionId at 0.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

public class RecordSession
{
  public static int mode = 1;
  public static int sessionId = 0;
}
