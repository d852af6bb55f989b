package in.rennetia.mobile.library;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView for the Covid-19 death figures, its text painted with a grey top-to-bottom gradient. */
public class GradientTextViewDeath extends AppCompatTextView {

    private static final int TOP_COLOR = 0xFF9E9E9E;
    private static final int BOTTOM_COLOR = 0xFF424242;

    public GradientTextViewDeath(Context context) {
        super(context);
    }

    public GradientTextViewDeath(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the view's height, so it only changes with the size.
        getPaint().setShader(new LinearGradient(0f, 0f, 0f, Math.max(1, h),
                TOP_COLOR, BOTTOM_COLOR, Shader.TileMode.CLAMP));
    }
}
