/*
 * Limits typed picker input to the picker's accepted characters and rejects any edit whose
 * resulting text maps above the picker's maximum.
 */
package blocker.ks.cm.antivirus.ui.numberpicker;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

final class NumericKeyListener extends NumberKeyListener {
    private KNumberPicker picker;

    NumericKeyListener(KNumberPicker picker) {
        super();
        this.picker = picker;
    }
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    protected char[] getAcceptedChars() {
        return KNumberPicker.ACCEPTED_CHARS;
    }

    public CharSequence filter (CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend) {
        // super.filter returns null when every character is accepted, so the untouched slice of
        // source is used as the insertion.
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }
        // Builds the text as it would read after the edit. With dest "12", the caret at 2 and
        // source "3", the result is "123", which is checked against maxValue; returning ""
        // discards the insertion.
        String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest
                .length());
        if ("".equals(result)) {
            return result;
        }
        final int val = picker.getSelectedPos(result);
        /*
         * Ensure the user can't type in a value greater than the max
         * allowed.
         */
        if (val > picker.maxValue) {
            return "";
        } else {
            return filtered;
        }
    }
}
