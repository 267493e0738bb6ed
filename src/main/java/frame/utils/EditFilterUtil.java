package frame.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input filters of edit fields.
 */
public class EditFilterUtil {

    /**
     * Keeps the text on one line of the field: input that would make it wider than the field's
     * text area is cut to what fits. No limit while the field has no width yet.
     */
    public static class SingleLengthFilter implements InputFilter {
        private final EditText editText;

        public SingleLengthFilter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int room = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
            if (room <= 0) {
                return null;
            }
            CharSequence before = dest.subSequence(0, dstart);
            CharSequence after = dest.subSequence(dend, dest.length());
            int keep = end;
            while (keep > start && editText.getPaint().measureText(before + source.subSequence(start, keep).toString() + after) > room) {
                keep--;
            }
            return keep == end ? null : source.subSequence(start, keep);
        }
    }
}
