/*
 * Stacks a ViewPager2 under a centred row of round dots, one dot per adapter item, and keeps the
 * dot of the current page in the selected colour. setSliderAdapter hands the adapter to the pager
 * and builds the dots, and the page change callback repaints them whenever a page is selected.
 * startAutoCycle posts the cycle runnable, which advances the pager through slideToNextPosition
 * and reposts itself, so paging goes on until the view is detached from its window. The direction
 * and forward fields hold the paging mode and, for back and forth, which way it is heading.
 */
package com.gardavik.cardsmerrychristmas.autoimageslider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gardavik.cardsmerrychristmas.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * A pager of slides that turns the page by itself every few seconds once startAutoCycle runs,
 * with a row of indicator dots over its bottom edge.
 */
public class SliderView extends FrameLayout {
    /**
     * Values for setAutoCycleDirection; any other value pages right, like 0.
     */
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final ViewPager2 pager;
    private final LinearLayout indicator;
    private int direction = AUTO_CYCLE_DIRECTION_RIGHT;
    /**
     * Read only in back-and-forth mode, where it stays true while paging toward the last item.
     */
    private boolean forward = true;
    private int scrollTimeInSec = 2;
    /**
     * Both colours start as 0, a fully transparent colour int, until their setters run.
     */
    private int selectedColor;
    private int unselectedColor;
    /**
     * Reposts itself after each slide, so one post keeps the slider paging; scrollTimeInSec is
     * read again at each repost, so a new interval applies from the next page on.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            slideToNextPosition();
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // dp converts density-independent units to pixels, so the gap is 8dp on every screen.
        params.bottomMargin = dp(8);
        addView(indicator, params);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                paintIndicator();
            }
        });
    }

    public void setSliderAdapter(RecyclerView.Adapter<?> adapter) {
        pager.setAdapter(adapter);
        indicator.removeAllViews();
        // Dots are counted once here; items added to the adapter later get no dot unless this runs
        // again.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(new View(getContext()), params);
        }
        paintIndicator();
    }

    /**
     * The dots change colour at once; WORM is the only animation type there is.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /**
     * Pages always slide plainly; SIMPLETRANSFORMATION is the only transformation there is.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    /**
     * 0 pages right, 1 left (both wrap around), 2 back and forth.
     */
    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        paintIndicator();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        paintIndicator();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        // Removing any pending post first keeps repeated calls from running two chains of the
        // runnable side by side.
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    void slideToNextPosition() {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
        // With no adapter, or fewer than two pages, there is nothing to page to, though the
        // runnable keeps reposting.
        if (count < 2) {
            return;
        }
        int current = pager.getCurrentItem();
        int next;
        if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            // With 3 pages: from page 2 the flag turns false and the next page is 1; from page 0
            // it turns true and the next is 1; in between, the flag keeps its direction.
            if (current == count - 1) {
                forward = false;
            } else if (current == 0) {
                forward = true;
            }
            next = forward ? current + 1 : current - 1;
        } else if (direction == AUTO_CYCLE_DIRECTION_LEFT) {
            // Adding count before the modulo keeps the result non-negative: with 4 pages, page 0
            // goes to (0 - 1 + 4) % 4 = 3.
            next = (current - 1 + count) % count;
        } else {
            // Wraps from the last page to the first: with 4 pages, page 3 goes to 0.
            next = (current + 1) % count;
        }
        pager.setCurrentItem(next, true);
    }

    private void paintIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each repaint gives every dot a new drawable, coloured by comparing the dot's index
            // with the pager's current item.
            dot.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // The cast truncates: at a density of 2.75, dp(3) is 8.25 and becomes 8.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable; paging starts again only through another
        // startAutoCycle call.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
