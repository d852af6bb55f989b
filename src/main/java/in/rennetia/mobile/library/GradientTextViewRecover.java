package in.rennetia.mobile.library;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView for the Covid-19 recovered figures, its text painted with a green top-to-bottom gradient. */
public class GradientTextViewRecover extends AppCompatTextView {

    private static final int TOP_COLOR = 0xFF66BB6A;
    private static final int BOTTOM_COLOR = 0xFF1B5E20;

    public GradientTextViewRecover(Context context) {
        super(context);
    }

    public GradientTextViewRecover(Context context, AttributeSet attrs) {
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
