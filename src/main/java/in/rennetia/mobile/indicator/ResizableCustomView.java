/*
 * Collapses a TextView's text to maxLine lines, ending in an ellipsis and a bold tappable label,
 * and switches between that and the full text with a second label on each tap. doResizeTextView
 * takes the text and waits, through a one-shot global-layout listener if needed, until a layout
 * exists. apply then measures the last shown line and finds a cut offset, and showCollapsed builds
 * the spannable text. The click handlers call showCollapsed again with the same fullText and cut,
 * so later taps never measure again. appContext is static state, filled once and shared by every
 * caller.
 */
package in.rennetia.mobile.indicator;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/** Cuts a long TextView to a few lines with a clickable "see more" label; also keeps the application context. */
public final class ResizableCustomView {

    /** The application context, set by the first doResizeTextView call; null before it. */
    public static Context appContext;

    /**
     * The trailing space keeps the ellipsis apart from the label, and both of its characters count
     * in the room apply sets aside on the last line.
     */
    private static final String ELLIPSIS = "\u2026 ";

    private ResizableCustomView() {
    }

    /**
     * Shows the text of tv cut to maxLine lines followed by expandText (viewMore true), or in full
     * followed by the "view less" label (viewMore false); tapping the label switches. Call it
     * right after setText: the cut waits for the text to be laid out. Text of maxLine lines or
     * fewer is left as it is.
     */
    public static void doResizeTextView(Context context, final TextView tv, final int maxLine,
                                        final String expandText, final boolean viewMore) {
        // Only the first non-null context is kept; later calls never replace it.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        // The text as it stands at call time is what gets cut and restored, and the "view less"
        // label is looked up once, before any waiting.
        final CharSequence fullText = tv.getText();
        if (fullText == null || fullText.length() == 0) {
            return;
        }
        final String lessText = lessLabel(tv.getContext());
        // A current layout lets the cut happen at once; otherwise it waits for the next layout
        // pass that has one.
        if (tv.getLayout() != null && !tv.isLayoutRequested()) {
            apply(tv, fullText, maxLine, expandText, lessText, viewMore);
            return;
        }
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered through passes without a layout and removes itself
                // only once a layout exists, so it runs apply at most once.
                if (tv.getLayout() == null) {
                    return;
                }
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A later setText replaced this text; the later call handles that one.
                if (!sameText(tv.getText(), fullText)) {
                    return;
                }
                apply(tv, fullText, maxLine, expandText, lessText, viewMore);
            }
        });
    }

    private static void apply(TextView tv, CharSequence fullText, int maxLine, String expandText,
                              String lessText, boolean viewMore) {
        Layout layout = tv.getLayout();
        // A maxLine of zero or less, or text that fits in maxLine lines, leaves the view
        // untouched, and that holds for viewMore false as well.
        if (layout == null || maxLine <= 0 || layout.getLineCount() <= maxLine) {
            return;
        }
        // Line maxLine - 1 is the last line shown, since layout lines count from zero.
        int lineStart = layout.getLineStart(maxLine - 1);
        int lineEnd = layout.getLineEnd(maxLine - 1);
        // Room is made on the last shown line for the ellipsis and the label, cutting between
        // words where that line has a space.
        int cut = Math.max(lineStart, Math.min(fullText.length(), lineEnd) - expandText.length() - ELLIPSIS.length());
        // With lineStart 80, lineEnd 120 and an 8-character label, cut starts at 120 - 8 - 2 =
        // 110, and this loop walks back from 110 to the nearest whitespace after 80; with none
        // found, cut stays 110 and a word is split. Math.max keeps cut at or above lineStart when
        // the label is longer than the line.
        int space = cut;
        while (space > lineStart && !Character.isWhitespace(fullText.charAt(space))) {
            space--;
        }
        if (space > lineStart) {
            cut = space;
        }
        // Spaces before the cut are dropped so the ellipsis follows the last word directly; this
        // step may move cut below lineStart.
        while (cut > 0 && Character.isWhitespace(fullText.charAt(cut - 1))) {
            cut--;
        }
        showCollapsed(tv, fullText, cut, expandText, lessText, viewMore);
    }

    /**
     * collapsed true shows text up to cut plus expandText, and false shows the full text plus
     * lessText; each label's handler calls back with the opposite value, so every tap flips the
     * view.
     */
    private static void showCollapsed(final TextView tv, final CharSequence fullText, final int cut,
                                      final String expandText, final String lessText, boolean collapsed) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (collapsed) {
            builder.append(fullText.subSequence(0, cut)).append(ELLIPSIS);
            appendLabel(builder, expandText, new Runnable() {
                @Override
                public void run() {
                    showCollapsed(tv, fullText, cut, expandText, lessText, false);
                }
            });
        } else {
            // Trailing whitespace is trimmed so the label sits exactly one space after the last
            // word.
            int end = fullText.length();
            while (end > 0 && Character.isWhitespace(fullText.charAt(end - 1))) {
                end--;
            }
            builder.append(fullText.subSequence(0, end)).append(" ");
            appendLabel(builder, lessText, new Runnable() {
                @Override
                public void run() {
                    showCollapsed(tv, fullText, cut, expandText, lessText, true);
                }
            });
        }
        tv.setText(builder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, taps on the ClickableSpan are not delivered to onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The span covers exactly the label's characters, and EXCLUSIVE_EXCLUSIVE keeps any text
     * appended later out of it.
     */
    private static void appendLabel(SpannableStringBuilder builder, String label, final Runnable onClick) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The app's "viewless" string when it has one. */
    private static String lessLabel(Context context) {
        // Looks the string up by name at run time, so no generated resource class is needed; an id
        // of 0 means the app has no such string.
        int id = context.getResources().getIdentifier("viewless", "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return "View less";
    }

    private static boolean sameText(CharSequence a, CharSequence b) {
        // Compares contents rather than objects, because getText can return a different object
        // holding the same characters.
        return a == b || (a != null && b != null && a.toString().equals(b.toString()));
    }
}
