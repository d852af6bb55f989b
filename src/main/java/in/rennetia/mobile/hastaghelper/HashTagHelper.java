/*
 * Finds hashtags in a TextView's text with a regular expression and covers each one with a
 * coloured, clickable span that carries the tag without its '#'. handle attaches a text watcher,
 * so the spans are rebuilt after every edit or setText. When there is a listener, it also switches
 * the view to a link movement method so that taps reach the spans. One helper is bound to one view
 * at a time. colorize first removes its own earlier spans and then adds one per match, so repeated
 * runs never stack spans.
 */
package in.rennetia.mobile.hastaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Colours the #hashtags of a TextView, now and after every text change, and makes each one clickable. */
public final class HashTagHelper {

    /** Receives the tag, without its '#', when a hashtag is tapped. */
    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    /** Makes HashTagHelper instances. */
    public static final class Creator {

        private Creator() {
        }

        /** A helper that paints hashtags in color and reports taps to listener (may be null). */
        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener);
        }
    }

    /**
     * A '#' that does not follow a letter, digit, '_', '&' or '/' (so "a#b", "&#39;" and
     * "/#/" are not tags), then letters with their combining marks, digits and '_'.
     */
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\p{L}\\p{M}\\p{N}_&/])#([\\p{L}\\p{M}\\p{N}_]+)");

    private final int color;
    private final OnHashTagClickListener listener;
    /**
     * The view handled at present, or null when none is.
     */
    private TextView textView;

    private HashTagHelper(int color, OnHashTagClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Setting spans does not change the text, so this call does not trigger the watcher
            // again.
            colorize(s);
        }
    };

    /**
     * Starts handling textView: its hashtags are coloured and clickable from now on, whatever
     * text it is given later. A helper handles one TextView; a new call moves it.
     */
    public void handle(TextView textView) {
        // The same view again is ignored, which keeps the watcher from being added twice.
        if (this.textView == textView) {
            return;
        }
        if (this.textView != null) {
            // The previous view stops being watched, but the spans it already has stay.
            this.textView.removeTextChangedListener(textWatcher);
        }
        this.textView = textView;
        // A null view only unbinds the helper.
        if (textView == null) {
            return;
        }
        // A text watcher makes setText keep an editable copy, so the spans can be set in place.
        textView.addTextChangedListener(textWatcher);
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            // Text that is already spannable gets its spans in place.
            colorize((Spannable) text);
        } else if (text != null && text.length() > 0) {
            // Text that is not spannable is set again as SPANNABLE; that setText fires the
            // watcher, which colours it.
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }
        if (listener != null) {
            // Without a listener, taps have no use, so the movement method is left alone; an
            // existing LinkMovementMethod is kept.
            MovementMethod movement = textView.getMovementMethod();
            if (!(movement instanceof LinkMovementMethod)) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    private void colorize(Spannable text) {
        // Only this helper's spans are removed, so other styling in the text survives.
        for (HashTagSpan span : text.getSpans(0, text.length(), HashTagSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = HASHTAG.matcher(text);
        while (matcher.find()) {
            // The span covers the '#' and the tag. Exclusive edges keep text typed next to it from
            // joining the span, and the watcher rebuilds the spans after each change anyway.
            text.setSpan(new HashTagSpan(matcher.group(1)), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The span put on one hashtag. */
    private final class HashTagSpan extends ClickableSpan {

        private final String tag;

        HashTagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onHashTagClicked(tag);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the tag in the helper's colour and turns off the underline a link would
            // normally get.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
