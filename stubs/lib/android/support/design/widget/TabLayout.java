// Stand-in for the design library's TabLayout: a row of equal-width text tabs. setupWithViewPager
// makes one tab per page from the adapter's page titles and keeps the selected tab and the
// pager's current page in step both ways.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    /**
     * Fixed here; the design library's TabLayout takes its normal and selected text colours from
     * the tabTextColor and tabSelectedTextColor attributes, which this stub does not read.
     */
    private static final int COLOR_SELECTED = Color.rgb(0xE6, 0x20, 0x22);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private final int mPosition;
        private final TextView mView;

        Tab(int position, TextView view) {
            mPosition = position;
            mView = view;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
    private Tab mSelected;
    private OnTabSelectedListener mListener;
    private ViewPager mViewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        mTabs.clear();
        mSelected = null;
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(COLOR_NORMAL);
            final Tab tab = new Tab(i, view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        if (!mTabs.isEmpty()) {
            select(mTabs.get(viewPager.getCurrentItem()));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager == viewPager && position < mTabs.size() && mTabs.get(position) != mSelected) {
                    select(mTabs.get(position));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void select(Tab tab) {
        if (tab == mSelected) {
            if (mListener != null) {
                mListener.onTabReselected(tab);
            }
            return;
        }
        Tab old = mSelected;
        mSelected = tab;
        if (old != null) {
            old.mView.setTextColor(COLOR_NORMAL);
            old.mView.setSelected(false);
            if (mListener != null) {
                mListener.onTabUnselected(old);
            }
        }
        tab.mView.setTextColor(COLOR_SELECTED);
        tab.mView.setSelected(true);
        if (mListener != null) {
            mListener.onTabSelected(tab);
        }
        mViewPager.setCurrentItem(tab.getPosition());
    }
}
