// Stand-in for the smarteist auto image slider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * A pager of slides (a ViewPager underneath) that can turn its pages by itself every
 * scrollTimeInSec seconds while auto cycling.
 */
public class SliderView extends FrameLayout {

    /** Told the page the slider shows after each change. */
    public interface OnSliderPageListener {
        void onSliderPageChanged(int position);
    }

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> adapter;
    private boolean autoCycle;
    private boolean cycling;
    private int scrollTimeInSec = 2;
    private boolean indicatorVisible = true;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.SCALE;
    private SliderAnimations transformAnimation = SliderAnimations.SIMPLETRANSFORMATION;
    private OnSliderPageListener pageListener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!cycling) {
                return;
            }
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageListener != null) {
                    pageListener.onSliderPageChanged(position);
                }
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        if (autoCycle) {
            startAutoCycle();
        }
    }

    public SliderViewAdapter<?> getSliderAdapter() {
        return adapter;
    }

    public void setCurrentPagePosition(int position) {
        pager.setCurrentItem(position, true);
    }

    public int getCurrentPagePosition() {
        return pager.getCurrentItem();
    }

    public void setCurrentPageListener(OnSliderPageListener listener) {
        this.pageListener = listener;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            stopAutoCycle();
        }
    }

    public boolean isAutoCycle() {
        return autoCycle;
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(turn);
        cycling = true;
        handler.postDelayed(turn, scrollTimeInSec * 1000L);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(turn);
    }

    /**
     * Only stored and read back: this stub draws no page indicator, while the library shows one
     * and applies this visibility to it.
     */
    public void setIndicatorVisibility(boolean visible) {
        this.indicatorVisible = visible;
    }

    public boolean isIndicatorVisible() {
        return indicatorVisible;
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
        this.indicatorAnimation = type;
    }

    public IndicatorAnimationType getIndicatorAnimation() {
        return indicatorAnimation;
    }

    /**
     * Only stored: no page transformer is set on the pager here, while the library applies the
     * chosen transformation to its page changes.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
        this.transformAnimation = animation;
    }

    public SliderAnimations getSliderTransformAnimation() {
        return transformAnimation;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
