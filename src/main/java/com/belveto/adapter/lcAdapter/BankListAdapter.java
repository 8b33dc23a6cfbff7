/*
 * Binds a list of bank beans to rows for a list widget. Each row is inflated from the bank item
 * layout only when no recycled view is offered, and its three child views are cached in a
 * ViewHolder kept as the view's tag. change swaps in a new list, or an empty one for null, and
 * tells attached views to redraw. The constructor stores the list as given, so it must be non-null
 * because getCount calls size on it.
 */
package com.belveto.adapter.lcAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.entity.lcbean.BankItemBean;
import com.belveto.maimailc.R;
import com.belveto.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行列表
 */
public class BankListAdapter extends BaseAdapter {
    private Context context;
    private List<BankItemBean> list;


    public BankListAdapter(Context context, List<BankItemBean> list) {
        this.context = context;
        this.list = list;
    }

    public void change(List<BankItemBean> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.list = list != null ? list : new ArrayList<BankItemBean>();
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
        // The id is just the position, so ids do not follow a bank when change reorders the list.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no row can be reused, so the layout is inflated and its views
        // are looked up once. Recycled rows skip this by reading the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.activity_bank_item, null);
            viewHolder.bank_logo = (ImageView) convertView.findViewById(R.id.bank_logo);
            viewHolder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            viewHolder.tv_bank_limit_content = (TextView) convertView.findViewById(R.id.tv_bank_limit_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BankItemBean bean = list.get(position);
        viewHolder.tv_bank_name.setText(bean.name);

        viewHolder.tv_bank_limit_content.setText(bean.getLimitContent());

        // The logo resource comes from Utils.cardRes, keyed by the bean's id.
        viewHolder.bank_logo.setImageResource(Utils.cardRes(context, bean.id));
        return convertView;
    }


    /**
     * Caches a row's views so rebinding a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        private ImageView bank_logo;
        private TextView tv_bank_name;
        private TextView tv_bank_limit_content;

    }
}
