/*
 * Declares a package-private class with no fields or methods.
 */
package caldaren.vilo.im.face;

class PointsHolder
{
}
