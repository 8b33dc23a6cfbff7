/*
 * Lists coupons that are shown as expired, one ResultRedEnvelopeToCheckEntity1 per row, using the
 * ll_activity_my_choosered_list_main_item layout with the used-ticket background and the 已过期
 * (expired) label. The list is installed by setlist during construction and by change later, and
 * change then notifies the view. getCount, getItem and getView all index into that list. getView
 * builds and caches a row's views only when no recycled view is passed, then rebinds the minimum
 * cycle, minimum amount, value, validity range, background and label.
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

public class LLMyCouponOverAdapter extends BaseAdapter {
    ArrayList<ResultRedEnvelopeToCheckEntity1> list;
    LayoutInflater myInflater;
    int lastTypeCode=0;
    private Activity context;

    public LLMyCouponOverAdapter(Activity context,
                                          ArrayList<ResultRedEnvelopeToCheckEntity1> sharelist) {
        this.context = context;
        setlist(sharelist);
        myInflater = LayoutInflater.from(context);

    }


    /**
     * The adapter holds the caller's list object, not a copy, so outside edits become visible on
     * the next redraw. Null is swapped for an empty list, so the adapter reports zero rows rather
     * than failing.
     */
    public void setlist(ArrayList<ResultRedEnvelopeToCheckEntity1> list){
        if(list!=null){
            this.list = list;
        }else{
            this.list = new ArrayList<>();
        }
    }

    /**
     * Installs the new list before notifyDataSetChanged, so the redraw reads the new data, not the
     * old list.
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
        // Returns the position as the id, so an id does not follow a coupon after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
                // With no view to recycle, the row is inflated and its children are found once,
                // then the holder is attached as the tag for later reuse.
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
                // Valid positions run from 0 to getCount()-1. If Utils.isNull flags the entry, no
                // field is rebound and a reused row keeps the earlier coupon's text.
                ResultRedEnvelopeToCheckEntity1 resultRedEnvelopeToCheckEntity1 = list.get(position);
                if (!Utils.isNull(resultRedEnvelopeToCheckEntity1)) {
                    Utils.setTextView(holder.tvDays, resultRedEnvelopeToCheckEntity1.getLimitCycle(), "≥", null);
                    Utils.setTextView(holder.tvPrice, resultRedEnvelopeToCheckEntity1.getLimitMoney(), "≥", null);
                    Utils.setTextView(holder.tv_money, resultRedEnvelopeToCheckEntity1.getValue(), null, null);
                    // Empty by default, so a coupon lacking either time shows a blank range
                    // instead of a stale one.
                    String time = "";
                    if (!TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1.getValidTime()) && !TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1.getInvalidTime())) {
                        try{
                            //只取日期部分
                            String validTime[] = resultRedEnvelopeToCheckEntity1.getValidTime().split(" ");
                            String invalidTime[] = resultRedEnvelopeToCheckEntity1.getInvalidTime().split(" ");
                            // Only the part before the first space of each time is kept, so "P
                            // 08:00" and "Q 23:59" display as "P-Q".
                            time = validTime[0] +"-"+ invalidTime[0];
                        }catch(Exception e){
                            e.printStackTrace();
                            // Taken when a time that is only spaces splits into an empty array and
                            // index 0 throws. The full original strings are then joined with a
                            // hyphen.
                            time = resultRedEnvelopeToCheckEntity1.getValidTime() +"-"+ resultRedEnvelopeToCheckEntity1.getInvalidTime();
                        }
                    }
                    Utils.setTextView(holder.tvTime, time, null, null);
                    // Every row gets the same used-ticket background and 已过期 label on each bind,
                    // overwriting whatever a recycled view showed.
                    holder.layout_bg.setBackgroundResource(R.drawable.ticket_used);
                    holder.tv_status.setText("已过期");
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
