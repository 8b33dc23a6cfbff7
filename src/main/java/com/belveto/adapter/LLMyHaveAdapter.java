/*
 * Shows the user's investments, one InvestEntity per row, with name, amount, interest, rate, and
 * either the remaining days or a matured label. The list is set through setlist at construction or
 * through change, which also asks the view to redraw. getCount, getItem and getView all index into
 * that list. getView inflates ll_activity_my_have_item only when there is no row to recycle,
 * caches its five text views in a ViewHolder tag, and rebinds each field on every call.
 */
package com.belveto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belveto.entity.invest.InvestEntity;
import com.belveto.maimailc.R;
import com.belveto.utils.DateUtils;
import com.belveto.utils.Utils;

import java.util.ArrayList;

public class LLMyHaveAdapter extends BaseAdapter {

    ArrayList<InvestEntity> list;
    LayoutInflater myInflater;
    int lastTypeCode=0;
    private Activity context;

    public LLMyHaveAdapter(Activity context, ArrayList<InvestEntity> sharelist) {
        this.context = context;
        setlist(sharelist);
        myInflater = LayoutInflater.from(context);

    }

    /**
     * Holds the caller's list itself, not a copy. Null becomes an empty list, so the view shows no
     * rows instead of failing in getCount.
     */
    public void setlist(ArrayList<InvestEntity> list){
        if(list!=null){
            this.list = list;
        }else{
            this.list = new ArrayList<>();
        }
    }

    /**
     * The list is swapped before notifying, so the redraw reads the new investments.
     */
    public void change(ArrayList<InvestEntity> sharelist){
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
        // Ids are positions and change meaning whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
                // Only a new row is inflated and searched for its views. A reused row returns its
                // holder through getTag.
                if (convertView == null) {
                    convertView = myInflater.inflate(
                            R.layout.ll_activity_my_have_item,
                            null);
                    holder = new ViewHolder();
                    holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                    holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                    holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                    holder.tvAccrual = (TextView) convertView.findViewById(R.id.tvAccrual);
                    holder.tvEaring = (TextView) convertView.findViewById(R.id.tvEaring);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // An out-of-range position throws IndexOutOfBoundsException. A null entry skips
                // every binding below, so a reused row keeps its earlier contents.
                InvestEntity investEntity = list.get(position);
                if (!Utils.isNull(investEntity)) {
                    Utils.setTextView(holder.tvName, investEntity.getSubjName(), null, null);//名称
                    // A present money value must be numeric text: Double.parseDouble throws
                    // NumberFormatException otherwise, and nothing in getView catches it. The
                    // parsed number is then passed through DateUtils.oidSaveTwoDian before
                    // display.
                    if (!Utils.isNull(investEntity.getMoney())){
                        Utils.setTextView(holder.tvPrice, DateUtils.oidSaveTwoDian(Double.parseDouble(investEntity.getMoney())), null, null);//金额
                    } else {
                        // Cleared explicitly so a reused row does not keep another investment's
                        // amount.
                        holder.tvPrice.setText("");
                    }
                    // Same rule as the amount: the interest, when present, must parse as a double
                    // or getView throws.
                    if (!Utils.isNull(investEntity.getInterest())) {
                        Utils.setTextView(holder.tvAccrual, DateUtils.oidSaveTwoDian(Double.parseDouble(investEntity.getInterest())), null, null);
                    } else {
                        holder.tvAccrual.setText("");
                    }
                    Utils.setTextView(holder.tvEaring, investEntity.getRate(), null, "%");
                    // Only a cycle of exactly "0" shows 已到期 (matured). Any other value, null
                    // included, takes the else branch with 剩余 (remaining) and 天 (days), so "15" is
                    // shown as 15 days remaining.
                    if ("0".equals(investEntity.getCycle())){
                        Utils.setTextView(holder.tvType, "已到期", null, null);
                    } else {
                        Utils.setTextView(holder.tvType, investEntity.getCycle(), "剩余", "天");
                    }
                }
        return convertView;
    }

    class ViewHolder {
        private TextView tvName ;
        private TextView tvType ;
        private TextView tvPrice ;
        private TextView tvAccrual ;
        private TextView tvEaring ;
    }
}
