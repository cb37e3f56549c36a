/*
 * Static table of five speed levels, 0.0 to 1.2 in steps of 0.3.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

public class SpeedTable
{
  public static final double[] speedLevels = { 0.0D, 0.3D, 0.6D, 0.9D, 1.2D };
}
