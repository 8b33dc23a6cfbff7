/*
 * Feeds a list view with coupon rows from a list of ResultRedEnvelopeToCheckEntity1, for a
 * ChooseRedEnvelopeActivity. The list is installed through setlist, either at construction or
 * through change, which also asks the view to redraw. getCount, getItem and getView all read that
 * one list by position. getView inflates a row only when none is offered for reuse, caches its
 * child views in a ViewHolder kept as the row's tag, and on each call rebinds the limits, value,
 * validity range, background and status text.
 */
package com.belveto.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belveto.entity.product.redenvelope.ResultRedEnvelopeToCheckEntity1;
import com.belveto.maimailc.R;
import com.belveto.ui.Lc.ChooseRedEnvelopeActivity;
import com.belveto.utils.Utils;

import java.util.ArrayList;

public class LLMyChooseRedEnvelopeListAdapter extends BaseAdapter {
    ArrayList<ResultRedEnvelopeToCheckEntity1> list;
    LayoutInflater myInflater;
    int lastTypeCode = 0;
    private ChooseRedEnvelopeActivity context;

    public LLMyChooseRedEnvelopeListAdapter(ChooseRedEnvelopeActivity context,
                                          ArrayList<ResultRedEnvelopeToCheckEntity1> sharelist) {
        this.context = context;
        setlist(sharelist);
        myInflater = LayoutInflater.from(context);

    }


    /**
     * Keeps the caller's own list object, not a copy, so later edits by the caller appear once the
     * view redraws. A null argument becomes a fresh empty list, so getCount never dereferences
     * null.
     */
    public void setlist(ArrayList<ResultRedEnvelopeToCheckEntity1> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    /**
     * The list must be swapped before notifyDataSetChanged, because the redraw that follows reads
     * whatever list is installed at that moment.
     */
    public void change(ArrayList<ResultRedEnvelopeToCheckEntity1> sharelist) {
        setlist(sharelist);
        this.notifyDataSetChanged();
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
        // The id is just the position, so after change the same id can name a different coupon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled row is offered: inflate once and look up the children here, so later reuse
        // of this row skips every findViewById call.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.ll_activity_my_choosered_list_item, null);
            holder = new ViewHolder();
            holder.layout_bg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
            holder.tvDays = (TextView) convertView.findViewById(R.id.tvDays);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position must lie in 0..getCount()-1, or ArrayList.get throws IndexOutOfBoundsException.
        // When Utils.isNull reports the entry as null, nothing below runs and a reused row keeps
        // what it showed before.
        ResultRedEnvelopeToCheckEntity1 resultRedEnvelopeToCheckEntity1 = list.get(position);
        if (!Utils.isNull(resultRedEnvelopeToCheckEntity1)) {
            Utils.setTextView(holder.tvDays, resultRedEnvelopeToCheckEntity1.getLimitCycle(), "≥", null);
            Utils.setTextView(holder.tvPrice, resultRedEnvelopeToCheckEntity1.getLimitMoney(), "：≥", null);
            Utils.setTextView(holder.tv_money, resultRedEnvelopeToCheckEntity1.getValue(), null, null);
            // Starts empty so that a coupon missing either time clears the field instead of
            // keeping a reused row's old range.
            String time = "";
            if (!TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1.getValidTime()) && !TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1.getInvalidTime())) {
                try{
                    //只取日期部分
                    String validTime[] = resultRedEnvelopeToCheckEntity1.getValidTime().split(" ");
                    String invalidTime[] = resultRedEnvelopeToCheckEntity1.getInvalidTime().split(" ");
                    // Joins the first space-separated token of each time with a hyphen, for
                    // example "D1 10:00" and "D2 18:00" give "D1-D2".
                    time = validTime[0] +"-"+ invalidTime[0];
                }catch(Exception e){
                    e.printStackTrace();
                    // Reached when, for example, a time is made only of spaces: split then returns
                    // an empty array, index 0 throws, and the two full raw strings are joined
                    // instead.
                    time = resultRedEnvelopeToCheckEntity1.getValidTime() +"-"+ resultRedEnvelopeToCheckEntity1.getInvalidTime();
                }
            }
            Utils.setTextView(holder.tvTime, time, null, null);
            // Set on every bind, so every row here shows the unused-ticket background and the 抵扣券
            // (deduction coupon) label whatever an earlier item left on a reused row.
            holder.layout_bg.setBackgroundResource(R.drawable.ticket_unuse);
            holder.tv_status.setText("抵扣券");
        }
        return convertView;
    }

    class ViewHolder {
        private LinearLayout layout_bg;
        private TextView tvDays;
        private TextView tvPrice;
        private TextView tvTime;
        private TextView tv_money;
        private TextView tv_status;
    }
}
