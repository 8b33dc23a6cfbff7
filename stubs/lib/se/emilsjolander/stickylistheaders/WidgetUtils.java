// Stand-in for the sticky-headers list's position helper: maps a position clicked in the wrapped
// list (which counts the list's own header rows and the inserted group headers) back to the
// position in the app's adapter, or -1 for a header row.
package se.emilsjolander.stickylistheaders;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WidgetUtils {

    public static int getDataPosition(ListView listView, int position) {
        int rowPosition = position - listView.getHeaderViewsCount();
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof StickyListHeadersListView.HeaderRowsAdapter) {
            return ((StickyListHeadersListView.HeaderRowsAdapter) adapter).getDataPosition(rowPosition);
        }
        return rowPosition;
    }
}
