/*
 * Lists coupons that are shown as already used, one ResultRedEnvelopeToCheckEntity1 per row, in
 * the ll_activity_my_choosered_list_main_item layout with the used-ticket background and the 已使用
 * (used) label. setlist installs the list at construction, and change replaces it and then
 * notifies the view. getCount, getItem and getView read the list by position. getView inflates and
 * caches a row's views in a ViewHolder tag only for a new row, then refreshes every displayed
 * field on each call.
 */
package com.belveto.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belveto.entity.product.redenvelope.ResultRedEnvelopeToCheckEntity1;
import com.belveto.maimailc.R;
import com.belveto.utils.Utils;

import java.util.ArrayList;

public class LLMyCouponYetAdapter extends BaseAdapter {
    ArrayList<ResultRedEnvelopeToCheckEntity1> list;
    LayoutInflater myInflater;
    int lastTypeCode=0;
    private Activity context;

    public LLMyCouponYetAdapter(Activity context,
                                          ArrayList<ResultRedEnvelopeToCheckEntity1> sharelist) {
        this.context = context;
        setlist(sharelist);
        myInflater = LayoutInflater.from(context);

    }

    /**
     * Keeps a reference to the caller's list rather than copying it, so both share the same data.
     * Passing null installs an empty list, which makes getCount return 0.
     */
    public void setlist(ArrayList<ResultRedEnvelopeToCheckEntity1> list){
        if(list!=null){
            this.list = list;
        }else{
            this.list = new ArrayList<>();
        }
    }

    /**
     * The order matters: the list is replaced first, so the redraw triggered by
     * notifyDataSetChanged sees the new entries.
     */
    public void change(ArrayList<ResultRedEnvelopeToCheckEntity1> sharelist){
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
        // The position serves as the id, so it identifies a slot, not a particular coupon.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
                // A new row is inflated and its child views looked up only here. Reused rows fetch
                // the cached holder via getTag, saving repeated findViewById calls.
                if (convertView == null) {
                    convertView = myInflater.inflate(
                            R.layout.ll_activity_my_choosered_list_main_item,
                            null);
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
                // position must be within the list, or ArrayList.get throws
                // IndexOutOfBoundsException. A null entry leaves the row exactly as the last bind
                // left it.
                ResultRedEnvelopeToCheckEntity1 resultRedEnvelopeToCheckEntity1 = list.get(position);
                if (!Utils.isNull(resultRedEnvelopeToCheckEntity1)) {
                    Utils.setTextView(holder.tvDays, resultRedEnvelopeToCheckEntity1.getLimitCycle(), "≥", null);
                    Utils.setTextView(holder.tvPrice, resultRedEnvelopeToCheckEntity1.getLimitMoney(), "≥", null);
                    Utils.setTextView(holder.tv_money, resultRedEnvelopeToCheckEntity1.getValue(), null, null);
                    // Stays empty unless both times are present, so a reused row does not show
                    // another coupon's range.
                    String time = "";
                    if (!TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1.getValidTime()) && !TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1.getInvalidTime())) {
                        try{
                            //只取日期部分
                        String validTime[] = resultRedEnvelopeToCheckEntity1.getValidTime().split(" ");
                        String invalidTime[] = resultRedEnvelopeToCheckEntity1.getInvalidTime().split(" ");
                            // Joins the leading token of each time, so "M 12:00" and "N 18:00"
                            // give "M-N".
                            time = validTime[0] +"-"+ invalidTime[0];
                        }catch(Exception e){
                            e.printStackTrace();
                            // Fallback for a time that splits to an empty array, such as one of
                            // only spaces: index 0 throws, and the whole raw strings are shown
                            // joined by a hyphen.
                            time = resultRedEnvelopeToCheckEntity1.getValidTime() +"-"+ resultRedEnvelopeToCheckEntity1.getInvalidTime();
                        }
                    }
                    Utils.setTextView(holder.tvTime, time, null, null);
                    // The background and 已使用 label are applied on every bind and are identical for
                    // every row.
                    holder.layout_bg.setBackgroundResource(R.drawable.ticket_used);
                holder.tv_status.setText("已使用");
                }
        return convertView;
    }

    class ViewHolder {
        private LinearLayout layout_bg;
        private TextView tvDays ;
        private TextView tvPrice ;
        private TextView tvTime ;
    private TextView tv_money ;
        private TextView tv_status ;
    }
}
