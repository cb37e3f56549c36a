/*
 * Maps an array element to the number that ClosestIndexSearch orders and compares.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

public abstract interface ValueProvider
{
    public abstract double getValue(Object paramObject);
}
