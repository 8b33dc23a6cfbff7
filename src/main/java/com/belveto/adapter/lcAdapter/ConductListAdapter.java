/*
 * Feeds a sticky-header list. Items are sorted by group, and each row and header view is built by
 * an IConductListAdapter obtained from ReflectUtils.newInstance. The group value is the header id,
 * so neighbouring items with equal groups share one header. setData must run before any section
 * lookup, because mSectionIndices stays null until then. It records where each new group run
 * starts, and the SectionIndexer methods map between sections and positions through those starts,
 * clamping sections that fall out of range.
 */
package com.belveto.adapter.lcAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.belveto.entity.lcbean.MarkBean;
import com.belveto.entity.lcbean.MarkCategoryBean;
import com.belveto.utils.lcutils.ConductUtils;
import com.belveto.utils.lcutils.IConductListAdapter;
import com.belveto.utils.lcutils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ConductListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private List<MarkBean> mData = new ArrayList<>();
    /**
     * One slot per category holds the start position of each group run. Slot 0 stays 0 because the
     * first item opens section 0, and slots past the number of group changes also stay 0.
     */
    public int[] mSectionIndices;
    private MarkCategoryBean[] mSectionData;
    private Context context;
    private IConductListAdapter iConductListAdapter;


    public ConductListAdapter(Context context) {
        this.context = context;
        iConductListAdapter = ReflectUtils.newInstance(context, new ConductUtils(), null);

    }

    public void deInit() {
    }

    public void setData(List<MarkBean> data, MarkCategoryBean[] markCategoryBeans) {
        // markCategoryBeans must be non-null. There must also be no more distinct groups in data
        // than there are categories, or writing a start index runs past the end of the array.
        mSectionIndices = new int[markCategoryBeans.length];
        mSectionData = markCategoryBeans;

        // A non-null list passed in is sorted in place, so the caller's list order changes too.
        data = data != null ? data : new ArrayList<MarkBean>();
        //根据group排序
        Collections.sort(data, new Comparator<MarkBean>() {
            @Override
            public int compare(MarkBean lhs, MarkBean rhs) {
                return lhs.group - rhs.group;
            }
        });

        // now that the data is again sorted, act on the changes
        if (data.size() > 1) {
            // Writing starts at slot 1 because slot 0 is already 0. Groups 1,1,2,3 with four
            // categories give indices 0,2,3,0.
            int lastSectionIndex = 1;
            for (int i = 1; i < data.size(); i++) {

                MarkBean currentItemBean = data.get(i);
                MarkBean preItemBean = data.get(i - 1);

                if (currentItemBean.group != preItemBean.group) {
                    mSectionIndices[lastSectionIndex++] = i;
                }

            }
        }


        if (data.size() > 1) {
            int lastSectionIndex = 1;
            for (int i = 1; i < data.size(); i++) {

                MarkBean currentItemBean = data.get(i);
                MarkBean preItemBean = data.get(i - 1);

                if (currentItemBean.group != preItemBean.group) {
                    mSectionIndices[lastSectionIndex++] = i;
                }

            }
        }

        this.mData = data;
        this.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MarkBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MarkBean currentItemBean = getItem(position);

        return iConductListAdapter.getView(convertView, parent, currentItemBean);
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        MarkBean bean = getItem(position);
        // The whole category array is passed along, so the header builder can pick the category
        // that matches the bean's group.
        return iConductListAdapter.getHeaderView(convertView, parent, bean, mSectionData);
    }

    @Override
    public MarkCategoryBean[] getSections() {
        return mSectionData;
    }

    @Override
    public int getPositionForSection(int section) {

        // With no categories, every section maps to position 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped. With three slots, section 5 reads slot 2 and section
        // -1 reads slot 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }

        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start index greater than the position; a slot after
        // the first that is still 0 was never filled, so the sections end there. With indices
        // 0,2,3,0, position 1 gives 0 and position 5 gives 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i] || (i > 0 && mSectionIndices[i] == 0)) {
                return i - 1;
            }
        }

        // Reached only when every slot holds a start and the position is at or past the last one,
        // so it belongs to the last section.
        return mSectionIndices.length - 1;
    }


    @Override
    public long getHeaderId(int position) {
        // Using group as the header id makes the sticky list show one header for each run of equal
        // groups.
        return mData.get(position).group;
    }
}
