/*
 * Finds, by binary search, the index of the element whose provider value lies nearest a target,
 * for arrays sorted ascending by that value.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

public class ClosestIndexSearch {
    private static final boolean assertionsDisabled = true;
    public static int findClosestIndex(Object[] values, double value, ValueProvider provider)
    {
        if (!assertionsDisabled && values == null) {
            throw new AssertionError();
        }
        int startIndex = 0;
        int endIndex = values.length - 1;
        // Narrows until the bounds meet or sit side by side; for values 0,1,2,3 and target 1.4,
        // the bounds end at start 1 and end 2.
        while (startIndex != endIndex && startIndex + 1 != endIndex)
        {
            int midIndex = (startIndex + endIndex) / 2;
            if (value < provider.getValue(values[midIndex])) {
                endIndex = midIndex;
            }
            else {
                startIndex = midIndex;
            }
        }
        // Picks the nearer bound, so 1.4 returns 1; an equal distance returns endIndex.
        if (Math.abs(provider.getValue(values[startIndex]) - value) < Math.abs(provider.getValue(values[endIndex]) - value)) {
            return startIndex;
        }
        return endIndex;
    }
}
