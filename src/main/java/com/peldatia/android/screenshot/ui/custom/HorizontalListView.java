package com.peldatia.android.screenshot.ui.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Lays the adapter's views out left to right and scrolls them by drag and fling. Only the items
 * in view are children; an item that scrolls out is queued and handed back to the adapter as the
 * convertView of the next item that comes in.
 *
 * Positions are kept in content coordinates: x 0 is the left edge of item 0, and nextX is the
 * content x shown at the view's left edge.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollState scrollState);

        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }
    }

    private ListAdapter adapter;

    /**
     * Adapter position of the first child. With no children, the position the next layout starts
     * walking from.
     */
    private int firstPosition = 0;
    /**
     * Content x of the left edge of firstPosition.
     */
    private int firstLeft = 0;
    /**
     * Content x shown at the left edge of the view.
     */
    private int nextX = 0;
    /**
     * Largest scroll x. Unknown (Integer.MAX_VALUE) until a layout reaches the last item.
     */
    private int maxX = Integer.MAX_VALUE;
    private boolean dataChanged = false;

    private final Queue<View> recycledViews = new LinkedList<View>();
    private final Rect hitRect = new Rect();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private OnScrollStateChangedListener onScrollStateChangedListener;
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The next layout rebinds every child; the scroll position is kept.
            dataChanged = true;
            requestLayout();
        }
    };

    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Views of the old adapter must not reach the new one as convertView.
        removeAllViewsInLayout();
        recycledViews.clear();
        scroller.forceFinished(true);
        firstPosition = 0;
        firstLeft = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        onScrollStateChangedListener = listener;
    }

    /**
     * Scrolls so that content x is the left edge. The next layout clamps it to the content.
     */
    public void scrollTo(int x) {
        scroller.forceFinished(true);
        nextX = x;
        requestLayout();
    }

    /**
     * The rightmost child in view, or null when there are no children.
     */
    public View getRightmostChild() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (changed || dataChanged) {
            // A new size or new data: every child is rebound and the content measured again.
            for (int i = 0; i < getChildCount(); i++) {
                recycledViews.offer(getChildAt(i));
            }
            removeAllViewsInLayout();
            maxX = Integer.MAX_VALUE;
            if (firstPosition >= adapter.getCount()) {
                firstPosition = 0;
                firstLeft = 0;
            }
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }

        layoutItems();

        if (!scroller.isFinished()) {
            post(requestLayoutRunnable);
        } else if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private void layoutItems() {
        int count = adapter.getCount();
        int width = getWidth();
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX > maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }

        // Drops the children that are now out of view on either side.
        while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= nextX) {
            View child = getChildAt(0);
            firstLeft += child.getMeasuredWidth();
            firstPosition++;
            recycle(child);
        }
        int rightEdge = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            rightEdge += getChildAt(i).getMeasuredWidth();
        }
        while (getChildCount() > 0 && rightEdge - getRightmostChild().getMeasuredWidth() >= nextX + width) {
            View child = getRightmostChild();
            rightEdge -= child.getMeasuredWidth();
            recycle(child);
        }

        if (getChildCount() == 0) {
            if (count == 0) {
                return;
            }
            // After a jump nothing is left in view: walks from the last known position to the
            // item under nextX, measuring the skipped items without adding them.
            if (firstPosition >= count) {
                firstPosition = count - 1;
                firstLeft -= measureItem(firstPosition);
            }
            while (firstLeft > nextX && firstPosition > 0) {
                firstPosition--;
                firstLeft -= measureItem(firstPosition);
            }
            while (firstPosition < count - 1) {
                int itemWidth = measureItem(firstPosition);
                if (firstLeft + itemWidth > nextX) {
                    break;
                }
                firstLeft += itemWidth;
                firstPosition++;
            }
            rightEdge = firstLeft + addItem(firstPosition, 0);
        }

        // Fills up to the right edge. Reaching the last item fixes the scroll range.
        int lastPosition = firstPosition + getChildCount() - 1;
        while (rightEdge < nextX + width && lastPosition < count - 1) {
            lastPosition++;
            rightEdge += addItem(lastPosition, -1);
        }
        if (lastPosition == count - 1) {
            maxX = Math.max(0, rightEdge - width);
            if (nextX > maxX) {
                nextX = maxX;
                scroller.forceFinished(true);
            }
        }

        // Fills the gap on the left, e.g. after scrolling back or after clamping at the end.
        while (firstLeft > nextX && firstPosition > 0) {
            firstPosition--;
            firstLeft -= addItem(firstPosition, 0);
        }

        int childLeft = firstLeft - nextX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
    }

    /**
     * Adds the view for the position at index (-1 appends) and returns its measured width.
     */
    private int addItem(int position, int index) {
        View child = adapter.getView(position, recycledViews.poll(), this);
        addViewInLayout(child, index, paramsOf(child), true);
        measureItemView(child);
        return child.getMeasuredWidth();
    }

    /**
     * Width of the position's view, measured without adding it. The view goes back to the queue.
     */
    private int measureItem(int position) {
        View child = adapter.getView(position, recycledViews.poll(), this);
        measureItemView(child);
        recycledViews.offer(child);
        return child.getMeasuredWidth();
    }

    private void recycle(View child) {
        removeViewInLayout(child);
        recycledViews.offer(child);
    }

    /**
     * The child's own layout params, or wrap_content width and the full height of this view.
     * Adapters inflating with a null parent give views without params.
     */
    private LayoutParams paramsOf(View child) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return params;
    }

    private void measureItemView(View child) {
        LayoutParams params = paramsOf(child);
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (params.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (scrollState != state) {
            scrollState = state;
            if (onScrollStateChangedListener != null) {
                onScrollStateChangedListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A drag that ends without a fling goes back to idle; onFling has already switched a
        // flung drag to FLING.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return handled;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling.
            scroller.forceFinished(true);
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
            nextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(hitRect);
                if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                    int position = firstPosition + i;
                    performItemClick(child, position, adapter.getItemId(position));
                    break;
                }
            }
            return true;
        }
    };
}
