/*
 * Feeds a list view one text-only row per Find notice, showing the item's name and its creation
 * time. It holds the caller's list by reference, which change replaces before a redraw. Recycled
 * rows are reused through a holder in each view's tag. Unlike the picture adapters, it keeps no
 * activity, because nothing is loaded into images.
 */
package com.belveto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belveto.entity.home.ResultIndexBannerAd;
import com.belveto.maimailc.R;
import com.belveto.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the Find notices: title and time.
 */
public class LLProviceFindAdapter extends BaseAdapter {

    private ArrayList<ResultIndexBannerAd> list;
    private LayoutInflater myInflater;

    /**
     * The context only builds the inflater and is not stored.
     */
    public LLProviceFindAdapter(Activity context, ArrayList<ResultIndexBannerAd> list) {
        setlist(list);
        myInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference; a null list counts as empty.
     */
    public void setlist(ArrayList<ResultIndexBannerAd> list) {
        this.list = list != null ? list : new ArrayList<ResultIndexBannerAd>();
    }

    public void change(ArrayList<ResultIndexBannerAd> list) {
        setlist(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they are not stable across a change of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself. The parent is
            // passed only so the layout's params are read.
            convertView = myInflater.inflate(R.layout.item_find_notice, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResultIndexBannerAd item = list.get(position);
        if (item != null) {
            Utils.setTextView(holder.tvName, item.getName(), null, null);
            Utils.setTextView(holder.tvTime, item.getCreateTime(), null, null);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvTime;
    }
}
