/*
 * Shows one tab per page of a ViewPager's adapter inside a horizontal scroll view and keeps the
 * tabs in step with the pager. setViewPager registers a page-change listener and builds the tabs
 * through populateTabStrip, which either inflates the custom layout or makes a default TextView,
 * fills in the title and any icon, and makes a click select that page. While the pager scrolls,
 * the listener passes position and offset to the inner TabStrip, which redraws the indicator
 * between two tabs, and scrolls this view so the current tab stays visible. The custom layout and
 * the indicator colours may be set before or after binding.
 */
package in.rennetia.mobile.library.tabtool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Scrolling strip of tabs bound to a ViewPager, with an indicator under the current page that follows swipes. */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gap left of the selected tab when scrolling, in dp; turned into pixels once, as titleOffset.
     */
    private static final int TITLE_OFFSET_DP = 24;
    /**
     * Padding on all four sides of a default tab, in dp.
     */
    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;

    /**
     * The only child of this scroll view. Its children are the tab views, and child i belongs to
     * pager position i, which every index lookup here relies on.
     */
    private final TabStrip tabStrip;
    private final int titleOffset;
    /**
     * 0 means default text tabs. Any other value is a layout resource that is inflated once per
     * tab.
     */
    private int customTabLayoutId;
    /**
     * Null until setViewPager is called. The click handlers and the posted scroll read it when
     * they run, not when they were created.
     */
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A strip narrower than the view is stretched, so few tabs share the whole width.
        setFillViewport(true);
        // For example, at density 2.0 this gives 24 * 2 + 0.5 = 48.5, truncated to 48 px.
        titleOffset = dp(TITLE_OFFSET_DP);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets the layout inflated for each tab. Its first TextView shows the title and its first
     * ImageView, if any, the icon (otherwise the icon is drawn above the title).
     */
    public void setCustomTabView(int layoutResId) {
        // With no pager bound yet, the id is only stored, and setViewPager builds the tabs with it
        // later.
        this.customTabLayoutId = layoutResId;
        if (viewPager != null) {
            populateTabStrip();
        }
    }

    /** Sets the indicator colours; with several colours tab i uses colour i modulo their count. */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    /** Binds the strip to the pager, whose adapter must already be set, and builds the tabs. */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so its swipes no longer move this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // Passing null unbinds the pager and leaves an empty strip.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // Clearing first means repeated calls, such as setCustomTabView after binding, replace the
        // tabs rather than duplicating them.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter yields no tabs. Setting the adapter later does not rebuild them
        // unless setViewPager or setCustomTabView is called again.
        if (adapter == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            ImageView iconView = null;
            if (customTabLayoutId != 0) {
                // Inflating against tabStrip without attaching gives the root LinearLayout params.
                // addView below then replaces those params with its own.
                tabView = LayoutInflater.from(getContext()).inflate(customTabLayoutId, tabStrip, false);
                // Either lookup may return null. Without a TextView, the title is only set as the
                // content description.
                titleView = findFirst(tabView, TextView.class);
                iconView = findFirst(tabView, ImageView.class);
            } else {
                titleView = createDefaultTabView();
                tabView = titleView;
            }
            CharSequence title = adapter.getPageTitle(i);
            if (titleView != null) {
                titleView.setText(title);
            }
            tabView.setContentDescription(title);
            int icon = pageIcon(adapter, i);
            // An icon of 0 means no icon. Only a ViewPagerAdapter can supply a nonzero icon,
            // through pageIcon.
            if (icon != 0) {
                if (iconView != null) {
                    iconView.setImageResource(icon);
                    // Made visible explicitly, so an ImageView the layout starts hidden shows once
                    // a page has an icon.
                    iconView.setVisibility(VISIBLE);
                } else if (titleView != null) {
                    // With no ImageView, the icon is placed above the title text, in the top
                    // compound-drawable slot.
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
                }
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width WRAP_CONTENT with weight 1. When fillViewport stretches the strip, the spare
            // width is shared equally among the tabs.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            tabStrip.addView(tabView, lp);
            // Sets the starting selected state. Later changes are made only in onPageSelected.
            tabView.setSelected(i == current);
        }
        // Puts the indicator under the current page at rest before any scroll event arrives.
        tabStrip.onPageScrolled(current, 0f);
        // Deferred because tab positions are known only after layout. The pager is read again when
        // the task runs, because it may have been unbound in the meantime.
        post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    scrollToTab(viewPager.getCurrentItem(), 0);
                }
            }
        });
    }

    /**
     * Any other adapter type gets no icons.
     */
    private static int pageIcon(PagerAdapter adapter, int position) {
        if (adapter instanceof ViewPagerAdapter) {
            return ((ViewPagerAdapter) adapter).getPageIcon(position);
        }
        return 0;
    }

    /**
     * Searches depth-first in pre-order and returns the view itself if it matches. Subclasses
     * match too, so a Button inside the layout counts as a TextView. Returns null when nothing
     * matches.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        int padding = dp(TAB_PADDING_DP);
        textView.setPadding(padding, padding, padding, padding);
        TypedValue outValue = new TypedValue();
        // Uses the theme's selectableItemBackground for touch feedback. If the theme lacks it, the
        // tab has no background.
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            textView.setBackgroundResource(outValue.resourceId);
        }
        return textView;
    }

    /**
     * positionOffset is in pixels past the tab's left edge. For example, a tab at left 400 with an
     * offset of 50 and a titleOffset of 48 scrolls to 402. Indexes outside the strip are ignored.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                // Leaves part of the previous tab in view, so it is clear there is more.
                targetScrollX -= titleOffset;
            }
            // HorizontalScrollView clamps this to its scroll range, so a negative target at the
            // first tab ends at 0.
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 16 dp at density 1.75 is
     * 28 + 0.5, which becomes 28 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The pager calls this listener. It drives both the indicator position and the scroll of this
     * view.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // The last state the pager reported. It starts at 0, which is ViewPager.SCROLL_STATE_IDLE.
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            // Ignores scroll events for positions that have no tab, for example while the tabs are
            // still being rebuilt.
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }
            tabStrip.onPageScrolled(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Converts the fractional offset into pixels of the current tab. An offset of 0.5 on a
            // 200 px tab gives 100 px.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled has already moved the indicator.
            // Repeating the move here would snap it before the animation ends.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // A page set in code moves the indicator at once.
                tabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected state is updated on every selection, whatever the scroll state.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }
    };

    /** Row of tab views that draws the bottom line and the selection indicator. */
    private static final class TabStrip extends LinearLayout {

        /**
         * Indicator thickness in dp, rounded to the nearest pixel in the constructor.
         */
        private static final int INDICATOR_HEIGHT_DP = 3;
        private static final int BOTTOM_BORDER_DP = 1;
        /**
         * Alpha of the bottom line, out of 255, applied over the theme foreground colour.
         */
        private static final int BOTTOM_BORDER_ALPHA = 0x26;

        private final Paint indicatorPaint = new Paint();
        private final Paint borderPaint = new Paint();
        private final int indicatorHeight;
        private final int borderHeight;
        /**
         * Never empty, because setIndicatorColors ignores null or empty input and the constructor
         * seeds one colour.
         */
        private int[] indicatorColors;
        /**
         * The tab the indicator starts from. selectionOffset is the fraction, from 0 to 1, of the
         * way to the next tab.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default. Without this line, neither the indicator nor
            // the border would be drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            float density = getResources().getDisplayMetrics().density;
            indicatorHeight = (int) (INDICATOR_HEIGHT_DP * density + 0.5f);
            // Truncated, but never below 1 px. At density 0.75 the value 0 becomes 1.
            borderHeight = Math.max(1, (int) (BOTTOM_BORDER_DP * density));
            // Fallback used when the theme's colorAccent is missing or is not a plain colour
            // value.
            int accent = 0xFF33B5E5;
            TypedValue value = new TypedValue();
            // Accepts only colour-int types. A reference that resolves to some other type, such as
            // a colour state list, leaves the fallback in place.
            if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                accent = value.data;
            }
            indicatorColors = new int[]{accent};
            int foreground = 0xFF000000;
            if (context.getTheme().resolveAttribute(android.R.attr.colorForeground, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                foreground = value.data;
            }
            // Keeps the foreground's RGB and replaces its alpha with BOTTOM_BORDER_ALPHA.
            borderPaint.setColor((BOTTOM_BORDER_ALPHA << 24) | (foreground & 0x00FFFFFF));
        }

        void setIndicatorColors(int... colors) {
            if (colors != null && colors.length > 0) {
                // Stores a copy, so later edits to the caller's array do not change the indicator.
                indicatorColors = colors.clone();
                invalidate();
            }
        }

        /**
         * Called both for swipe frames and for jumps at rest, with an offset of 0.
         */
        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            int childCount = getChildCount();
            // The border spans the full width and is drawn first, so the indicator is painted over
            // it.
            canvas.drawRect(0, height - borderHeight, getWidth(), height, borderPaint);
            // With no tabs, or a stale position past the last tab, only the border is drawn.
            if (childCount == 0 || selectedPosition >= childCount) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            // Colours repeat by position. With 3 colours, tab 4 uses colour 1.
            int color = indicatorColors[selectedPosition % indicatorColors.length];
            // The last tab has no next tab to move towards, so its indicator stays where it is.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
                if (color != nextColor) {
                    color = blend(nextColor, color, selectionOffset);
                }
                // The indicator slides and resizes towards the next tab.
                View next = getChildAt(selectedPosition + 1);
                // Linear interpolation between the two tabs' edges. A left edge of 0, a next left
                // edge of 200 and an offset of 0.25 give 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(color);
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }

        /**
         * Mixes each ARGB channel linearly, with ratio weighting color1, and truncates the result.
         * For example, a ratio of 0.25 with red channels of 200 and 0 gives 50.
         */
        private static int blend(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            int a = (int) (((color1 >>> 24) & 0xFF) * ratio + ((color2 >>> 24) & 0xFF) * inverse);
            int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverse);
            int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverse);
            int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverse);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
