/*
 * Feeds a list view one row per MarkBean and hands the building of each row to a ConductUtils
 * instance that the adapter keeps for its whole lifetime. The list is kept by reference, with null
 * treated as empty. change swaps the list and redraws.
 */
package com.belveto.adapter.lcAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belveto.entity.lcbean.MarkBean;
import com.belveto.utils.lcutils.ConductUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sold-out and repaid subjects, drawn like the rows of the subject list.
 */
public class ProjectMoreAdapter extends BaseAdapter {

    private List<MarkBean> list;
    private final ConductUtils conductUtils = new ConductUtils();

    public ProjectMoreAdapter(List<MarkBean> list) {
        setList(list);
    }

    private void setList(List<MarkBean> list) {
        this.list = list != null ? list : new ArrayList<MarkBean>();
    }

    public void change(List<MarkBean> list) {
        setList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns MarkBean rather than Object, so callers need no cast.
     */
    @Override
    public MarkBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view and the parent are passed through, so row reuse is left to
        // ConductUtils.
        return conductUtils.getView(convertView, parent, list.get(position));
    }
}
