/*
 * Reparses HTML in legacy mode and swaps every link span for one that keeps its URL and tap
 * behaviour but is drawn in a given colour without underline.
 */
package span;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Turns text with HTML links into text whose links are drawn in a colour, without underline, and
 * open when tapped.
 */
public final class SpanHelper {
    private SpanHelper() {
    }

    public static CharSequence highlight(String html, int color) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // getSpans returns its array up front, so removing and re-adding spans inside the loop
        // doesn't upset the iteration. Start and end are read before removeSpan because a removed
        // span no longer has a position.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(color);
                    paint.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
