// Stand-in for the sticky-headers list view (the variant built around the app's CustomListView):
// a frame holding a CustomListView whose rows are the adapter's rows with each group's header view
// inserted before the group's first row. Headers scroll with the rows (they are not pinned).
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.belveto.widget.custom.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class StickyListHeadersListView extends FrameLayout {

    private final CustomListView list;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new CustomListView(context, null);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CustomListView getXListView() {
        return list;
    }

    public void setXListViewListener(CustomListView.OnRefreshListener listener) {
        list.setOnRefreshListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    /**
     * The library draws each header inside the wrapper of its group's first row, so list positions
     * equal adapter positions; here headers are rows of their own, so positions given to
     * item-click listeners count them and must go through WidgetUtils.getDataPosition.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        list.setAdapter(new HeaderRowsAdapter(adapter));
    }

    @Override
    public void setVerticalFadingEdgeEnabled(boolean verticalFadingEdgeEnabled) {
        super.setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled);
        if (list != null) {
            list.setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        if (list != null) {
            list.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    /**
     * Rows of the wrapped adapter with a header row before the first row of each group. A row entry
     * r >= 0 is data position r; r < 0 is the header of the group starting at data position -r - 1.
     */
    static class HeaderRowsAdapter extends BaseAdapter {

        private final StickyListHeadersAdapter delegate;
        private final List<Integer> rows = new ArrayList<Integer>();

        HeaderRowsAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            buildRows();
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    buildRows();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    buildRows();
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Example: header ids a, a, b give rows -1, 0, 1, -3, 2, so data position 2 sits at list
         * row 4.
         */
        private void buildRows() {
            rows.clear();
            for (int i = 0; i < delegate.getCount(); i++) {
                if (i == 0 || delegate.getHeaderId(i) != delegate.getHeaderId(i - 1)) {
                    rows.add(-i - 1);
                }
                rows.add(i);
            }
        }

        int getDataPosition(int rowPosition) {
            if (rowPosition < 0 || rowPosition >= rows.size()) {
                return -1;
            }
            int row = rows.get(rowPosition);
            return row >= 0 ? row : -1;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            int row = rows.get(position);
            return row >= 0 ? delegate.getItem(row) : null;
        }

        @Override
        public long getItemId(int position) {
            int row = rows.get(position);
            return row >= 0 ? delegate.getItemId(row) : delegate.getHeaderId(-row - 1);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int row = rows.get(position);
            if (row < 0) {
                return delegate.getViewTypeCount();
            }
            return delegate.getItemViewType(row);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int row = rows.get(position);
            return row >= 0 && delegate.isEnabled(row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int row = rows.get(position);
            if (row < 0) {
                return delegate.getHeaderView(-row - 1, convertView, parent);
            }
            return delegate.getView(row, convertView, parent);
        }
    }
}
