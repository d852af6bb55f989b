/*
 * Paints a TextView's text with a vertical gradient between two colours that subclasses pass in;
 * the shader is rebuilt for the view's height on each size change.
 */
package in.rennetia.mobile.library;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** TextView whose text is painted with a top-to-bottom gradient between two colours. */
public class GradientTextView extends AppCompatTextView {

    private final int topColor;
    private final int bottomColor;

    /**
     * Protected, so only subclasses choose the colour pair.
     */
    protected GradientTextView(Context context, AttributeSet attrs, int topColor, int bottomColor) {
        super(context, attrs);
        this.topColor = topColor;
        this.bottomColor = bottomColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the view's height, so it only changes with the size.
        getPaint().setShader(new LinearGradient(0f, 0f, 0f, Math.max(1, h),
                topColor, bottomColor, Shader.TileMode.CLAMP));
    }
}
