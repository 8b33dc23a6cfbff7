/*
 * Feeds a list view one row per money record, showing the amount with 元 as the suffix, a readable
 * state label and the time. The state label comes from statusName, which is protected so that a
 * subclass can relabel codes; LLMyWithdrawCashAdapter does this and reuses this row layout and
 * binding. Rows are recycled through a holder kept in each view's tag, and change swaps the list
 * and redraws.
 */
package com.belveto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belveto.entity.invest.ResultMyWithdrawCash1;
import com.belveto.maimailc.R;
import com.belveto.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the user's recharges: amount, state and time.
 */
public class LLMyRechargeAdapter extends BaseAdapter {

    private ArrayList<ResultMyWithdrawCash1> list;
    private LayoutInflater myInflater;

    /**
     * The context is used only to get the inflater; it is not kept.
     */
    public LLMyRechargeAdapter(Activity context, ArrayList<ResultMyWithdrawCash1> list) {
        setlist(list);
        myInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference; a null list counts as empty.
     */
    public void setlist(ArrayList<ResultMyWithdrawCash1> list) {
        this.list = list != null ? list : new ArrayList<ResultMyWithdrawCash1>();
    }

    public void change(ArrayList<ResultMyWithdrawCash1> list) {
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
            convertView = myInflater.inflate(R.layout.item_money_record, parent, false);
            holder = new ViewHolder();
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            // Storing the holder lets a recycled row skip the three findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResultMyWithdrawCash1 item = list.get(position);
        if (item != null) {
            Utils.setTextView(holder.tvMoney, item.getMoney(), null, "元");
            // The raw code goes through statusName, so an override changes the label here. For
            // example, status "1" reads 成功 in this adapter but 已到账 in the withdrawal one.
            Utils.setTextView(holder.tvStatus, statusName(item.getStatus()), null, null);
            Utils.setTextView(holder.tvTime, item.getAddTime(), null, null);
        }
        return convertView;
    }

    /**
     * "0" 处理中, "1" 成功, "2" 失败; any other state is shown as it is.
     */
    protected String statusName(String status) {
        if ("0".equals(status)) {
            return "处理中";
        } else if ("1".equals(status)) {
            return "成功";
        } else if ("2".equals(status)) {
            return "失败";
        }
        // An unknown code is returned as the code itself, and a null code is returned as null.
        return status;
    }

    class ViewHolder {
        private TextView tvMoney;
        private TextView tvStatus;
        private TextView tvTime;
    }
}
