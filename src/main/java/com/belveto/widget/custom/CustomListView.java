/*
 * Extends ListView with two independent mechanisms driven by touch and scroll callbacks. The
 * refresh side is a state machine in refreshState: a drag from the top moves between pull and
 * release while stretching the header, lifting in release enters refreshing, and only
 * onRefreshComplete returns to done. The load side is guarded by loadingMore, cleared by the
 * caller through onLoadMoreComplete, and by countAtLastLoad, which keeps one list length from
 * firing twice.
 */
package com.belveto.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more.
 * <p>
 * It owns one header row, added in the constructor, so the first adapter row is at position 1
 * (callers subtract 1 from click positions). Pulling the list down from its top past the
 * threshold and letting go calls the refresh listener; onRefreshComplete closes the header again.
 * When the last row becomes visible, the load listener (once set) is called and a footer shows
 * until onLoadMoreComplete.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private TextView headerText;
    /**
     * Pull distance in pixels needed to reach the release state, 60 dp; at density 2 that is 120
     * px, and since a pull counts half of the finger's travel, a 240 px drag.
     */
    private int headerThreshold;
    private int refreshState = STATE_DONE;
    /**
     * -1 while no pull is being tracked; otherwise the Y where the pull began.
     */
    private float startY = -1;

    private TextView footerText;
    private boolean loadingMore;
    private boolean lastRowVisible;
    /**
     * Total item count, header and footer included, when load-more last fired; -1 before the first
     * load.
     */
    private int countAtLastLoad = -1;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headerThreshold = (int) (60 * density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(0xff999999);
        headerText.setText("下拉刷新");
        // The header text starts at height 0, so it takes no space until a pull stretches it.
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(0xff999999);
        footerText.setText("加载中...");
        footerText.setVisibility(View.GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * density)));
        addFooterView(footer, null, false);

        // The list is its own scroll listener; ListView keeps a single one, so a caller's
        // setOnScrollListener would replace it and load-more would stop.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Turns load-more on; it fires the next time the last row becomes visible.
     */
    public void setOnLoadListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // Resetting both drops the memory of any earlier load, so the guard in onScroll cannot
        // hold back the first call.
        countAtLastLoad = -1;
        lastRowVisible = false;
    }

    public void onRefreshComplete() {
        refreshState = STATE_DONE;
        setHeaderHeight(0);
        headerText.setText("下拉刷新");
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        footerText.setVisibility(View.GONE);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshListener != null && refreshState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked only when position 0, the header row, is on screen, that
                    // is when the list sits at its top.
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        // Half the finger's travel. Example: a drag from y 10 to y 400 gives 195,
                        // above a 60 px threshold at density 1, so the state becomes release.
                        int pulled = (int) ((ev.getY() - startY) / 2);
                        if (pulled > 0) {
                            setHeaderHeight(pulled);
                            refreshState = pulled >= headerThreshold ? STATE_RELEASE : STATE_PULL;
                            headerText.setText(refreshState == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                        } else if (refreshState != STATE_DONE) {
                            setHeaderHeight(0);
                            refreshState = STATE_DONE;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (refreshState == STATE_RELEASE) {
                        refreshState = STATE_REFRESHING;
                        // The header stays open at threshold height until onRefreshComplete closes
                        // it.
                        setHeaderHeight(headerThreshold);
                        headerText.setText("正在刷新...");
                        refreshListener.onRefresh();
                    } else if (refreshState == STATE_PULL) {
                        onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is on screen: e.g. first 5, 6 visible and 11 in total gives 5 +
        // 6 ≥ 11.
        boolean visible = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Only rows of the adapter count, not the header and footer of this list.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (visible && hasRows && loadMoreListener != null && !loadingMore
                && (!lastRowVisible || totalItemCount != countAtLastLoad)) {
            loadingMore = true;
            countAtLastLoad = totalItemCount;
            footerText.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
        lastRowVisible = visible;
    }
}
