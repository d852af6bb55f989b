/*
 * Fixes GradientTextView's two colours for this kind of figure, with both constructors ending in
 * the same pair.
 */
package in.rennetia.mobile.library;

import android.content.Context;
import android.util.AttributeSet;

/** TextView for the Covid-19 death figures, its text painted with a grey top-to-bottom gradient. */
public class GradientTextViewDeath extends GradientTextView {

    public GradientTextViewDeath(Context context) {
        // Views created in code get the same colours as inflated ones.
        this(context, null);
    }

    public GradientTextViewDeath(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF9E9E9E, 0xFF424242);
    }
}
