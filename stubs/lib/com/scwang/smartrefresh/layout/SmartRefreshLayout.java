// Stand-in for SmartRefreshLayout's SmartRefreshLayout: written from this app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view, with an optional RefreshHeader child above it. Pulling the content down
 * at its top past the header's height refreshes; pulling it up at its end loads more. While a
 * refresh runs the header stays in view.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View content;
    private RefreshHeader header;
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSet;
    private boolean enableAutoLoadMore = true;
    private boolean enableNestedScroll = true;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;
    // How far the content is moved down (pulled) or up (negative, pushed).
    private int offset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = content == null ? 0 : content.getMeasuredWidth();
        int height = content == null ? 0 : content.getMeasuredHeight();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop() + offset;
        if (content != null) {
            content.layout(getPaddingLeft(), top, getPaddingLeft() + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            view.layout(getPaddingLeft(), top - view.getMeasuredHeight(), getPaddingLeft() + view.getMeasuredWidth(), top);
        }
    }

    // The pull needed to start a refresh or load: the header's height, or 60dp without one.
    private int triggerHeight() {
        int height = header == null ? 0 : header.getView().getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState != newState) {
            state = newState;
            if (header != null) {
                header.onStateChanged(this, oldState, newState);
            }
        }
    }

    /**
     * The offset jumps straight to its new value and the layout is redone with no animation,
     * unlike the library, which animates the content back or to its held position after a release
     * or a finish.
     */
    private void moveSpinner(int newOffset, boolean isDragging) {
        offset = newOffset;
        if (header != null && newOffset >= 0) {
            int height = triggerHeight();
            header.onMoving(isDragging, newOffset / (float) height, newOffset, height, 2 * height);
        }
        requestLayout();
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (header != null) {
            int height = triggerHeight();
            header.onReleased(this, height, 2 * height);
            header.onStartAnimator(this, height, 2 * height);
        }
        // The header stays in view while the refresh runs.
        moveSpinner(header == null ? 0 : header.getView().getMeasuredHeight(), false);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * The content goes back to offset 0 and no footer is laid out, so nothing shows while loading,
     * unlike the library, which keeps a footer in view during a load.
     */
    private void startLoadMore() {
        setState(RefreshState.Loading);
        moveSpinner(0, false);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    // Whether the view under (x, y), or one inside it there, can still scroll in this direction.
    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x + view.getScrollX() - child.getLeft();
                float childY = y + view.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && childX >= 0 && childY >= 0
                        && childX < child.getWidth() && childY < child.getHeight()) {
                    return canScroll(child, childX, childY, direction);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && content != null
                && state == RefreshState.None) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
                    && (dy > 0 ? enableRefresh : enableLoadMore)
                    && !canScroll(content, ev.getX() - content.getLeft(), ev.getY() - content.getTop(), dy > 0 ? -1 : 1)) {
                downY = ev.getY();
                dragging = true;
                setState(dy > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            onInterceptTouchEvent(ev);
        } else if (dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The content follows the finger at half its speed, up to twice the trigger height.
            int trigger = triggerHeight();
            int pull = Math.max(-2 * trigger, Math.min(2 * trigger, (int) ((ev.getY() - downY) / 2)));
            boolean down = state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh;
            pull = down ? Math.max(0, pull) : Math.min(0, pull);
            if (down) {
                setState(pull >= trigger ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else {
                setState(-pull >= trigger ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
            moveSpinner(pull, true);
        } else if (dragging && (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            if (state == RefreshState.ReleaseToRefresh) {
                startRefresh();
            } else if (state == RefreshState.ReleaseToLoad) {
                startLoadMore();
            } else {
                setState(RefreshState.None);
                moveSpinner(0, false);
            }
        }
        return true;
    }

    // Scrolling the content to its end starts a load when auto load-more is on.
    private final ViewTreeObserver.OnScrollChangedListener autoLoadMore = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (enableAutoLoadMore && state == RefreshState.None && content != null
                    && canScroll(content, content.getWidth() / 2f, content.getHeight() / 2f, -1)
                    && !canScroll(content, content.getWidth() / 2f, content.getHeight() / 2f, 1)) {
                autoLoadMore();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(autoLoadMore);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoadMore);
        super.onDetachedFromWindow();
    }

    // Taking the content's nested scroll keeps it from the views around this layout.
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return !enableNestedScroll && (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSet = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        enableNestedScroll = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSet) {
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            int delay = header == null ? 0 : header.onFinish(this, success);
            Runnable close = new Runnable() {
                @Override
                public void run() {
                    setState(RefreshState.None);
                    moveSpinner(0, false);
                }
            };
            if (delay > 0) {
                postDelayed(close, delay);
            } else {
                close.run();
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh(true);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // Only the state returns to None here, since there is no footer to close, unlike the
        // library, whose footer plays its finish first.
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore(true);
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        // The refresh starts at once with the header already open, unlike the library, which first
        // animates a pull-down.
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || state != RefreshState.None) {
            return false;
        }
        startLoadMore();
        return true;
    }
}
