/*
 * InputFilter that caps weighted text length. Each character counted by
 * CaldaRenUtil.countChineseChars weighs two units and every other character weighs one. When an
 * edit would exceed maxLength, it notifies the optional TruncateListener and keeps only a prefix
 * of the inserted text.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.text.InputFilter;
import android.text.Spanned;

import caldaren.vilo.im.util.CaldaRenUtil;

public class LengthLimitFilter implements InputFilter {
    int maxLength;
    private TruncateListener truncateListener;

    public LengthLimitFilter(int max) {
        maxLength = max;
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        // Weighted length is the plain length plus the counted characters. For example, three
        // characters of which one is counted weigh 4.
        int destLen = dest.toString().length() + CaldaRenUtil.countChineseChars(dest.toString());
        int sourceLen = charSequence.toString().length() + CaldaRenUtil.countChineseChars(charSequence.toString());

        if ((sourceLen + destLen) > maxLength) {
            if (truncateListener != null) {
                truncateListener.onTruncated();
            }
            // diff is the weight still free after the existing text.
            int diff = maxLength - destLen;

            // When every inserted character is counted, each weighs 2, so diff / 2 characters fit.
            // For example, diff 5 keeps 2 characters.
            if (charSequence.toString().length() == CaldaRenUtil.countChineseChars(charSequence.toString())) {
                return charSequence.subSequence(0, diff / 2);

            } else {
                int k = diff / 2;

                String splitStr = charSequence.subSequence(0, k).toString();


                // Mixed input starts at diff / 2 characters and grows one character at a time
                // while the prefix weighs less than diff.
                while (splitStr.length() + CaldaRenUtil.countChineseChars(splitStr) < diff) {

                    splitStr = charSequence.subSequence(0, k).toString();
                    k++;
                }

                return splitStr;
            }
        }

        return charSequence;
    }
}
