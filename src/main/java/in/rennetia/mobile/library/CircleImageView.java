/*
 * Draws an ImageView's image clipped to a circle. onDraw renders the normal image into an
 * offscreen layer, then paints maskPath, the inverse of a circle fitted inside the padding, with a
 * DST_OUT paint that erases the layer wherever it is drawn. updateMask rebuilds the path from the
 * current size on every draw.
 */
package in.rennetia.mobile.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView that shows its image inside a circle; everything outside the circle is left clear. */
public class CircleImageView extends AppCompatImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init(null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A photo fills the circle unless the layout asks for another scale type.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears destination pixels where the paint lands, and INVERSE_WINDING fills
        // everything outside the circle, so only the circle survives.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    private void updateMask(int w, int h) {
        maskPath.reset();
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // With a 100x80 view and padding 10 on every side, content is 80x60, so the radius is 30
        // and the centre is (50, 40).
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        // When padding leaves no room, no circle is added, and the inverse fill of an empty path
        // clears the whole image.
        if (radius > 0f) {
            float cx = getPaddingLeft() + contentWidth / 2f;
            float cy = getPaddingTop() + contentHeight / 2f;
            maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        }
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The image is drawn into a layer, then the area outside the circle is cleared, which
        // works for any drawable (bitmaps, vectors, placeholders and cross-fades alike).
        updateMask(w, h);
        // The layer keeps DST_OUT from erasing whatever lies behind the view; restoreToCount then
        // composites the clipped layer onto the canvas.
        int saved = canvas.saveLayer(0f, 0f, w, h, null);
        super.onDraw(canvas);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(saved);
    }
}
