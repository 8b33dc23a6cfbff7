/*
 * Turns a list of coupon entities (ResultRedEnvelopeToCheckEntity1) into rows of the
 * ll_activity_my_choosered_list_main_item layout, each drawn with the unused-ticket background and
 * the 抵扣券 (deduction coupon) label. The list arrives through setlist at construction or through
 * change, which also triggers a redraw. Every other method reads that same list by position.
 * getView inflates a row only when no recycled view is passed in, keeps its six child views in a
 * ViewHolder stored as the tag, and refills every field on each call.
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

public class LLMyCouponOkAdapter extends BaseAdapter {
    ArrayList<ResultRedEnvelopeToCheckEntity1> list;
    LayoutInflater myInflater;
    int lastTypeCode=0;

    public LLMyCouponOkAdapter(Activity context,
                                          ArrayList<ResultRedEnvelopeToCheckEntity1> sharelist) {
        setlist(sharelist);
        myInflater = LayoutInflater.from(context);

    }


    /**
     * Stores the reference it is given rather than copying it, so the caller and the adapter share
     * one list. Null is replaced by an empty list, keeping getCount at 0 instead of throwing.
     */
    public void setlist(ArrayList<ResultRedEnvelopeToCheckEntity1> list){
        if(list!=null){
            this.list = list;
        }else{
            this.list = new ArrayList<>();
        }
    }

    /**
     * Replace first, then notify: the redraw reads the newly installed list.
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
        // Positions double as ids, so ids are not stable across a change call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
                // Inflation and the findViewById lookups happen only for a new row. A recycled row
                // brings its holder back through getTag.
                if (convertView == null) {
                    convertView = myInflater.inflate(
                            R.layout.ll_activity_my_choosered_list_main_item,
                            null);
                    holder = new ViewHolder();
                holder.layout_bg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
                holder.tvDays = (TextView) convertView.findViewById(R.id.tvDays);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // An out-of-range position makes ArrayList.get throw IndexOutOfBoundsException. A
                // null entry skips all binding, so a recycled row then still shows the previous
                // coupon.
                ResultRedEnvelopeToCheckEntity1 resultRedEnvelopeToCheckEntity1 = list.get(position);
                if (!Utils.isNull(resultRedEnvelopeToCheckEntity1)) {
                    Utils.setTextView(holder.tvDays, resultRedEnvelopeToCheckEntity1.getLimitCycle(), "≥", null);
                    Utils.setTextView(holder.tvPrice, resultRedEnvelopeToCheckEntity1.getLimitMoney(), "≥", null);
                Utils.setTextView(holder.tv_money, resultRedEnvelopeToCheckEntity1.getValue(), null, null);
                // Left empty when either time is empty, which blanks the field on a reused row.
                String time = "";
                if (!TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1.getValidTime()) && !TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1.getInvalidTime())) {
                    try{
                        //只取日期部分
                        String validTime[] = resultRedEnvelopeToCheckEntity1.getValidTime().split(" ");
                        String invalidTime[] = resultRedEnvelopeToCheckEntity1.getInvalidTime().split(" ");
                        // Keeps only the first space-separated token of each time, so "A 09:30"
                        // and "B 21:00" become "A-B".
                        time = validTime[0] +"-"+ invalidTime[0];
                    }catch(Exception e){
                        e.printStackTrace();
                        // If splitting leaves no token at index 0, as with a time made only of
                        // spaces, the raw strings are joined with a hyphen instead of failing the
                        // row.
                        time = resultRedEnvelopeToCheckEntity1.getValidTime() +"-"+ resultRedEnvelopeToCheckEntity1.getInvalidTime();
                    }
                }
                Utils.setTextView(holder.tvTime, time, null, null);
                // The background and status are the same for every row and are reapplied on each
                // bind, so a reused view cannot carry over other styling.
                holder.layout_bg.setBackgroundResource(R.drawable.ticket_unuse);
                holder.tv_status.setText("抵扣券");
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
