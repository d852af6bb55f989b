/*
 * Fixes GradientTextView's two colours for this kind of figure, with both constructors ending in
 * the same pair.
 */
package in.rennetia.mobile.library;

import android.content.Context;
import android.util.AttributeSet;

/** TextView for the Covid-19 confirmed figures, its text painted with a red top-to-bottom gradient. */
public class GradientTextViewConfirm extends GradientTextView {

    public GradientTextViewConfirm(Context context) {
        // Views created in code get the same colours as inflated ones.
        this(context, null);
    }

    public GradientTextViewConfirm(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFFFF6B6B, 0xFFC62828);
    }
}
