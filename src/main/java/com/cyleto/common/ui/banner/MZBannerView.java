/*
 * Keeps its own copy of the items and serves them to a ViewPager2 through an inner adapter that
 * makes an empty frame per page and fills it on bind. The dots are rebuilt whenever the items or
 * the dot drawables change, and the pager's page-selected callback marks the current dot.
 * Auto-turning runs on a main-thread Handler: start posts a repeating Runnable that moves one page
 * ahead and wraps to the first, and pause removes it. The playing flag lets a banner that was
 * taken off its window resume when it is attached again.
 */
package com.cyleto.common.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cyleto.common.ui.banner.holder.MZHolderCreator;
import com.cyleto.common.ui.banner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner: one page per data item, built by the holder that the MZHolderCreator gives,
 * with a row of indicator dots at the bottom. start() turns the pages every few seconds until
 * pause().
 */
public class MZBannerView extends FrameLayout {

    /**
     * Milliseconds between page turns, and before the first turn after start().
     */
    private static final long DELAY = 3000;

    private final ViewPager2 viewPager;
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled on setPages, so changes to the caller's list reach the pager only through another
     * setPages call.
     */
    private final List<Object> datas = new ArrayList<>();
    private MZHolderCreator<?> creator;
    private int indicatorNormalRes = 0;
    private int indicatorSelectedRes = 0;
    private boolean showIndicator = true;
    /**
     * Records that start() was called, so onAttachedToWindow can resume after a detach has removed
     * the callback.
     */
    private boolean playing = false;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one item nothing turns, but the loop keeps posting, so it picks up once
            // more items arrive.
            if (datas.size() > 1) {
                // The modulo wraps from the last page back to the first; with 3 items, page 2 goes
                // to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size(), true);
            }
            handler.postDelayed(this, DELAY);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        // The adapter is set once; setPages only refreshes it.
        viewPager.setAdapter(new PageAdapter());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicatorLayout, lp);
    }

    /**
     * Shows one page per item; the creator's holder builds and binds each page.
     */
    public void setPages(List<?> data, MZHolderCreator<?> creator) {
        this.creator = creator;
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        // A full refresh, because the whole list is replaced.
        viewPager.getAdapter().notifyDataSetChanged();
        buildIndicator();
    }

    /**
     * Drawables for an unselected and the selected indicator dot.
     */
    public void setIndicatorRes(int normalRes, int selectedRes) {
        indicatorNormalRes = normalRes;
        indicatorSelectedRes = selectedRes;
        buildIndicator();
    }

    public void setShowIndicator(boolean show) {
        showIndicator = show;
        indicatorLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void start() {
        // Clears any pending turn first, so repeated calls never stack two loops.
        pause();
        playing = true;
        handler.postDelayed(turnPage, DELAY);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the callback but keeps playing set, so onAttachedToWindow restarts the loop.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            start();
        }
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicatorLayout.addView(dot, lp);
        }
        // Hidden with fewer than two items, even when showIndicator is on.
        indicatorLayout.setVisibility(showIndicator && datas.size() > 1 ? VISIBLE : GONE);
        // Gives every new dot its image; without this the dots stay blank until the next page
        // change.
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            boolean selected = i == position;
            int res = selected ? indicatorSelectedRes : indicatorNormalRes;
            // 0 means no drawable was set, so a 6dp oval is drawn instead, white when selected and
            // translucent white otherwise.
            if (res != 0) {
                dot.setImageResource(res);
            } else {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(selected ? Color.WHITE : Color.parseColor("#88FFFFFF"));
                shape.setSize(dp(6), dp(6));
                dot.setImageDrawable(shape);
            }
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 8dp at density 2.75 gives 22 + 0.5 = 22.5, which truncates
        // to 22.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        /**
         * A page view is built afresh on every bind: callers may hand out one shared holder for
         * all pages, which keeps only the view it created last.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout page = (FrameLayout) holder.itemView;
            // Clears what a recycled page showed before.
            page.removeAllViews();
            MZViewHolder<Object> pageHolder = (MZViewHolder<Object>) creator.createViewHolder();
            Context context = page.getContext();
            page.addView(pageHolder.createView(context));
            pageHolder.onBind(context, position, datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }
}
