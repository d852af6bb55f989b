/*
 * Fixes GradientTextView's two colours for this kind of figure, with both constructors ending in
 * the same pair.
 */
package in.rennetia.mobile.library;

import android.content.Context;
import android.util.AttributeSet;

/** TextView for the Covid-19 active figures, its text painted with a blue top-to-bottom gradient. */
public class GradientTextViewActive extends GradientTextView {

    public GradientTextViewActive(Context context) {
        // Views created in code get the same colours as inflated ones.
        this(context, null);
    }

    public GradientTextViewActive(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF4FA3F7, 0xFF0D47A1);
    }
}
