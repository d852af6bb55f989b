/*
 * Fixes GradientTextView's two colours for this kind of figure, with both constructors ending in
 * the same pair.
 */
package in.rennetia.mobile.library;

import android.content.Context;
import android.util.AttributeSet;

/** TextView for the Covid-19 recovered figures, its text painted with a green top-to-bottom gradient. */
public class GradientTextViewRecover extends GradientTextView {

    public GradientTextViewRecover(Context context) {
        // Views created in code get the same colours as inflated ones.
        this(context, null);
    }

    public GradientTextViewRecover(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF66BB6A, 0xFF1B5E20);
    }
}
