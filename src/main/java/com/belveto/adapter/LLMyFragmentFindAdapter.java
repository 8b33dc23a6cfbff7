/*
 * Feeds a list view one row per banner item, each row showing the item's name and, when
 * Utils.isNull is false for its image path, the picture loaded through Glide. The caller's list is
 * held by reference and swapped through change, which also asks the view to redraw. getView reuses
 * recycled rows through a holder kept in each row's tag, so the two child lookups happen once per
 * inflated row.
 */
package com.belveto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.entity.home.ResultIndexBannerAd;
import com.belveto.maimailc.R;
import com.belveto.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Rows of the Find activities: picture and name.
 */
public class LLMyFragmentFindAdapter extends BaseAdapter {

    private ArrayList<ResultIndexBannerAd> list;
    private LayoutInflater myInflater;
    /**
     * Glide binds its loads to this activity, so each picture load follows that screen's
     * lifecycle.
     */
    private Activity context;

    public LLMyFragmentFindAdapter(Activity context, ArrayList<ResultIndexBannerAd> list) {
        this.context = context;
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
        // Row ids are plain positions, so they are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself, and passing true
            // would make AdapterView refuse it. The parent is passed so the layout's params are
            // read.
            convertView = myInflater.inflate(R.layout.item_find_campaign, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResultIndexBannerAd item = list.get(position);
        if (item != null) {
            Utils.setTextView(holder.tvName, item.getName(), null, null);
            if (!Utils.isNull(item.getImagePath())) {
                Glide.with(context).load(item.getImagePath()).into(holder.ivImage);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView ivImage;
        private TextView tvName;
    }
}
