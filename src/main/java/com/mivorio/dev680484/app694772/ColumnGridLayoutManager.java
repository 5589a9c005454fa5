/*
 * A GridLayoutManager that, on flexible-column devices, picks the column count whose item width
 * comes closest to a target width derived from the constructor's span count. The RecyclerView is
 * held weakly between attach and detach. On attach the count is computed; if the view has no width
 * yet, a one-shot global-layout listener computes it again after layout. On other devices, or
 * while detached, the constructor's count is used.
 */
package com.mivorio.dev680484.app694772;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    /**
     * A weak reference so the manager does not keep the view alive; it holds null outside attach
     * and detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    protected int spanCount;

    /**
     * The constructor's count, which is both the lowest candidate and the divisor for the target
     * item width.
     */
    private final int minimumSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
        minimumSpanCount = spanCount;
    }

    /**
     * Nine candidate counts are tried, from the minimum up to the minimum plus 8.
     */
    private static final int MAX_COLUMN_COUNT_OFFSET = 9;
    protected final int computeSpanCount(int minimumSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return minimumSpanCount;
        } else {
            if (recyclerView.getWidth() == 0) {
                // not laid out yet: recompute once the width is known
                ViewTreeObserver observerWidth = recyclerView.getViewTreeObserver();
                // Each call made at zero width adds a new listener, and each listener removes
                // itself on its first callback.
                observerWidth.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
                return minimumSpanCount;
            } else {
                Context context = recyclerView.getContext();
                if (DeviceUtils.usesFlexibleColumns(context)) {
                    int recyclerViewWidth = recyclerView.getWidth();
                    // Example: a base width of 1200 with minimum 3 gives a target of 400. At a
                    // view width of 1600, count 3 gives 533 (diff 133) and count 4 gives 400 (diff
                    // 0, the best). Count 5 gives 320 (diff 80), which is larger than the previous
                    // diff, so the loop stops and returns 4.
                    int desiredItemWidth = DeviceUtils.getBaseWidth(context) / minimumSpanCount;
                    int smallestItemWidthDifference = Integer.MAX_VALUE;
                    int bestSpanCount = minimumSpanCount;
                    int prevItemWidthDifference = Integer.MAX_VALUE;
                    for (int i=0; i<MAX_COLUMN_COUNT_OFFSET; i++) {
                        int currentSpanCount = minimumSpanCount + i;
                        int currentItemWidth = recyclerViewWidth / currentSpanCount;
                        int currentItemWidthDifference = Math.abs(currentItemWidth-desiredItemWidth);
                        if (currentItemWidthDifference < smallestItemWidthDifference) {
                            smallestItemWidthDifference = currentItemWidthDifference;
                            bestSpanCount = currentSpanCount;
                        } else if (currentItemWidthDifference > prevItemWidthDifference) {
                            break;
                        }
                        prevItemWidthDifference = currentItemWidthDifference;
                    }
                    return bestSpanCount;
                } else {
                    return minimumSpanCount;
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        // The view's width is usually 0 at attach, which takes the listener path above.
        int numColumnsToUse = computeSpanCount(minimumSpanCount);
        setSpanCount(numColumnsToUse);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clearing the reference makes later computations fall back to the minimum count.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Remembers the last count set; the recomputes start from the constructor's minimum.
        this.spanCount = spanCount;
    }

    /**
     * A one-shot listener that recomputes the span count once the view has been laid out and has a
     * width.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            // The listener is removed first so it runs only once. removeGlobalOnLayoutListener is
            // the method name used before API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            }
            else
            {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }

            // The new count is applied to whatever layout manager the view holds at callback time.
            GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            int desiredSpanCount = computeSpanCount(minimumSpanCount);
            layoutManager.setSpanCount(desiredSpanCount);
        }
    }
}
