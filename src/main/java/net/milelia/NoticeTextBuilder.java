package net.milelia;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class NoticeTextBuilder {
    /** The key a notice is tracked under. */
    public static String build(int notifyId) {
        return "notice_" + notifyId;
    }

    /** The text with [start, end) drawn in color. */
    public static SpannableStringBuilder highlight(Context context, String text, int start, int end, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
