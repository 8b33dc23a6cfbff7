/*
 * Feeds a list view one row per investment record of a subject, showing the masked mobile, the
 * amount with 元 appended and the investment time. Rows come straight from the held list by
 * position. change swaps that list and redraws, and a holder in each row's tag lets recycled rows
 * skip view lookups.
 */
package com.belveto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belveto.entity.invest.ResultMyInvestment1;
import com.belveto.maimailc.R;
import com.belveto.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the investment records of one subject: investor, amount and time.
 */
public class LLRechargeAdapter extends BaseAdapter {

    private ArrayList<ResultMyInvestment1> list;
    private LayoutInflater myInflater;

    public LLRechargeAdapter(Activity context, ArrayList<ResultMyInvestment1> list) {
        setlist(list);
        myInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference; a null list counts as empty.
     */
    public void setlist(ArrayList<ResultMyInvestment1> list) {
        // The list is kept by reference, so a caller that edits it afterwards must call change or
        // notifyDataSetChanged before the view shows the edit.
        this.list = list != null ? list : new ArrayList<ResultMyInvestment1>();
    }

    public void change(ArrayList<ResultMyInvestment1> list) {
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
            // attachToRoot is false because the list view adds the row itself. The parent is
            // passed so the layout's params are read.
            convertView = myInflater.inflate(R.layout.item_invest_record, parent, false);
            holder = new ViewHolder();
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResultMyInvestment1 item = list.get(position);
        if (item != null) {
            Utils.setTextView(holder.tvMobile, item.getMobile(), null, null);
            Utils.setTextView(holder.tvMoney, item.getMoney(), null, "元");
            // Each field goes through Utils.setTextView with a null third argument; only the
            // amount gets 元 as the last argument.
            Utils.setTextView(holder.tvTime, item.getInvestTime(), null, null);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvMobile;
        private TextView tvMoney;
        private TextView tvTime;
    }
}
