package com.belveto.adapter.lcAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter without rows, for lists that only show their header views.
 */
public class MyInjectAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // With no rows, the list never asks this adapter for an item or a view.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Never reached while getCount() is 0.
        return convertView;
    }
}
