/*
 * Feeds a list view one row per contract picture of a subject, loading each item's path into the
 * row's image with Glide. The adapter holds the caller's list by reference. change replaces that
 * list and notifies the view, and getView reuses recycled rows through the holder stored in each
 * row's tag.
 */
package com.belveto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belveto.entity.product.ResultPactItem;
import com.belveto.maimailc.R;
import com.belveto.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Rows of a subject's contract pictures.
 */
public class LLMyPactAdapter extends BaseAdapter {

    private ArrayList<ResultPactItem> list;
    private LayoutInflater myInflater;
    /**
     * Glide binds its loads to this activity, so each picture load is tied to that screen's
     * lifecycle.
     */
    private Activity context;

    public LLMyPactAdapter(Activity context, ArrayList<ResultPactItem> list) {
        this.context = context;
        setlist(list);
        myInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference; a null list counts as empty.
     */
    public void setlist(ArrayList<ResultPactItem> list) {
        this.list = list != null ? list : new ArrayList<ResultPactItem>();
    }

    /**
     * Call this after the list's content changes, or to show another list; the view then redraws
     * from getCount and getView.
     */
    public void change(ArrayList<ResultPactItem> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.item_pact, parent, false);
            holder = new ViewHolder();
            holder.ivPact = (ImageView) convertView.findViewById(R.id.ivPact);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position comes from the list view and stays below getCount, which is list.size().
        ResultPactItem item = list.get(position);
        if (item != null) {
            if (!Utils.isNull(item.getPath())) {
                Glide.with(context).load(item.getPath()).into(holder.ivPact);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView ivPact;
    }
}
