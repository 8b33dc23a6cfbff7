package com.belveto.utils.lcutils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.entity.lcbean.MarkBean;
import com.belveto.entity.lcbean.MarkCategoryBean;
import com.belveto.maimailc.R;
import com.belveto.ui.Lc.ProjectMoreListActivity;
import com.belveto.utils.Utils;

import java.util.Locale;

/**
 * Binds list rows and section headers. Rows are recycled, so each branch must set every view the
 * other branch changes, or a reused row keeps the previous item's look.
 */
public class ConductUtils implements IConductListAdapter{

	private Context context;
	
	@Override
	public View getView(View convertView, ViewGroup parent, final MarkBean bean) {
		// The field is refreshed from the parent on every call, and the resource and colour
		// lookups below depend on it.
		context = parent.getContext();
		ViewHolder holder = null;
		// A new row is inflated only when there is nothing to reuse. A recycled view must carry a
		// ViewHolder from this layout in its tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_lc_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tvName.setText(bean.name);
		// Two decimals in the default locale: 8.5 becomes "8.50", and some locales use a comma.
		holder.tvRate.setText(String.format(Locale.getDefault(), "%.2f", bean.rate));
		holder.tvLeaveTime.setText(String.format(Locale.getDefault(), "%s", bean.cycle));
		Resources res =context.getResources();
		// These five status codes share the greyed-out rendering. getHeaderView tests the same
		// set, so keep both lists in step.
		if (bean.status == 29 || bean.status == 30 || bean.status == 40 || bean.status == 48 || bean.status == 49){
			holder.ivTag.setVisibility(View.GONE);
			holder.tvbalance.setVisibility(View.INVISIBLE);
			holder.tvbalancedesc.setVisibility(View.INVISIBLE);
			holder.tvunit.setVisibility(View.INVISIBLE);
			holder.full.setVisibility(View.VISIBLE);
			// The ad labels and the progress bar are hidden here because the other branch may have
			// shown them on this recycled row.
			holder.project_ad1.setVisibility(View.GONE);
			holder.project_ad2.setVisibility(View.GONE);
			if (bean.status == 40) {
			holder.full.setImageResource(R.drawable.repayment_tag_bg);     // 回款中
			}else{
			holder.full.setImageResource(R.drawable.saleout_tag_bg);       // 售完
			}
			holder.tvbalance.setTextColor(0xff999999);
			holder.tvunit.setTextColor(0xff999999);
			holder.tvbalancedesc.setTextColor(0xff999999);
			holder.tvName.setTextColor(0xff222222);
			holder.tvLeaveTime.setTextColor(0xff999999);
			holder.tvLeaveTimeDay.setTextColor(0xff999999);
			holder.tvRate.setTextColor(0xff999999);
			holder.tvRatePercent.setTextColor(0xff999999);
			holder.vProcess.setVisibility(View.GONE);
		} else {
			// Only types 0, 2 and 3 get a tag image. Any other type hides it so a reused row does
			// not keep an old tag.
			if (bean.type == 0) {
				holder.ivTag.setImageResource(R.drawable.new_comer_tag);
				holder.ivTag.setVisibility(View.VISIBLE);
			} else if (bean.type == 2) {
				holder.ivTag.setImageResource(R.drawable.baokuan_tag);
				holder.ivTag.setVisibility(View.VISIBLE); // 爆款
			} else if (bean.type == 3){
				holder.ivTag.setImageResource(R.drawable.huodong_tag);
				holder.ivTag.setVisibility(View.VISIBLE);
			} else {
				holder.ivTag.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.ad1)){
				holder.project_ad1.setText(bean.ad1);
				holder.project_ad1.setVisibility(View.VISIBLE);
			}else{
				holder.project_ad1.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.ad2)){
				holder.project_ad2.setText(bean.ad2);
				holder.project_ad2.setVisibility(View.VISIBLE);
			}else{
				holder.project_ad2.setVisibility(View.GONE);
			}
			holder.tvbalance.setVisibility(View.VISIBLE);
			holder.tvbalancedesc.setVisibility(View.VISIBLE);
			holder.tvunit.setVisibility(View.VISIBLE);
			holder.tvbalance.setTextColor(0xff333333);
			holder.tvunit.setTextColor(0xff333333);
			holder.tvbalancedesc.setTextColor(0xff999999);
			holder.full.setVisibility(View.INVISIBLE);
			holder.tvName.setTextColor(0xff222222);
			holder.tvLeaveTime.setTextColor(0xff222222);
			holder.tvLeaveTimeDay.setTextColor(0xff222222);
			holder.tvRate.setTextColor(context.getResources().getColor(R.color.color_main));
			holder.tvRatePercent.setTextColor(0xffe62022);
			holder.vProcess.setProgressDrawable(res.getDrawable(R.drawable.progress_drawable_red));
			int process = Utils.getPrcess(bean.collMoney, bean.money);
			// The bar is first set at once. Then, only on a bean's first display, setProgress
			// restarts it from 1 and animates up to the same value.
			holder.vProcess.setProgressWithOutAnim(process);
			holder.vProcess.setVisibility(View.VISIBLE);
			if(bean.isProgressed){
				holder.vProcess.setProgressWithOutAnim(process);
			}else{
				holder.vProcess.setProgress(process);
			}
		}
		// Set after both branches, so a bean animates at most once, even if it was first shown
		// greyed out.
		bean.isProgressed = true;
		holder.itemDetail.setVisibility(View.VISIBLE);
		holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.tvName.setGravity(Gravity.BOTTOM);
		
		// Remaining amount, for example 10000 - 2500 = 7500. It is written even when the balance
		// views are invisible.
		long ableMoney = bean.money - bean.collMoney;
		
		holder.tvbalance.setText(String.valueOf(ableMoney));
		
		return convertView;
	}

	/**
	 * Caches the view lookups once per inflated row.
	 */
	public static class ViewHolder {
		public TextView tvunit;
		public TextView tvbalancedesc;
		public TextView tvbalance;
		public TextView tvName;
		public TextView tvRate;
        public TextView tvLeaveTimeDay;
        public TextView tvLeaveTime;
        private TextView project_ad1;
        private TextView project_ad2;
        public TextView tvRatePercent;
		public ImageView full;
		public View item;
		public IncreaseProgressBar vProcess;
		public View itemDetail;
		public ImageView ivTag;

		public ViewHolder(View convertView) {
            tvunit = (TextView)convertView.findViewById(R.id.project_item_unit);
            tvbalancedesc = (TextView)convertView.findViewById(R.id.project_item_balabce_desc);
            tvbalance = (TextView)convertView.findViewById(R.id.project_item_available_balance);
            tvName = (TextView)convertView.findViewById(R.id.project_item_name);
            tvRate = (TextView)convertView.findViewById(R.id.project_item_rate);
            tvLeaveTime = (TextView)convertView.findViewById(R.id.project_item_leave_time);
            tvLeaveTimeDay = (TextView)convertView.findViewById(R.id.project_item_leave_time_day);
            project_ad1 = (TextView)convertView.findViewById(R.id.project_ad1);
            project_ad2 = (TextView)convertView.findViewById(R.id.project_ad2);
            full = (ImageView)convertView.findViewById(R.id.project_item_full);
            tvRatePercent = (TextView)convertView.findViewById(R.id.project_item_rate_percent);
            vProcess = (IncreaseProgressBar)convertView.findViewById(R.id.project_item_increase_process);
            itemDetail = convertView.findViewById(R.id.project_item_detail_layout);
            item = convertView.findViewById(R.id.project_item_layout);
            ivTag = (ImageView)convertView.findViewById(R.id.iv_tag);
		}
	}
	
	/**
	 * Header for a section. The "more" link is shown only for the greyed-out status set.
	 */
	@Override
	public View getHeaderView(View convertView, ViewGroup parent,final MarkBean bean, MarkCategoryBean[] mSectionData) {
		final Context context = parent.getContext();
		HeaderHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_lc_list_header_item, parent, false);
			holder = new HeaderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		if (bean.status == 29 || bean.status == 30 || bean.status == 40 || bean.status == 48 || bean.status == 49){
			holder.tvMore.setVisibility(View.VISIBLE);
		}else{
			holder.tvMore.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind, so the captured bean and context match the
		// current header.
		holder.tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProjectMoreListActivity.class);
				// Statuses 29, 30, 48 and 49 all open the list with 29. Every other status, 40
				// included, is passed as it is.
				if(bean.status == 48 || bean.status == 30 || bean.status == 49 || bean.status == 29){	
					intent.putExtra("status", 29);
				}else{
					intent.putExtra("status", bean.status);
				}
				context.startActivity(intent);
			}
		});
		
		String name = bean.moduleTitle;
		holder.tvName.setText(name);
		return convertView;
	}

	/**
	 * Caches the header's view lookups, stored in the header view's tag.
	 */
	public static class HeaderHolder {
		public FrameLayout frameLayout;
		public TextView tvName;
		public TextView tvMore;

		public HeaderHolder(View convertView) {
			frameLayout = (FrameLayout)convertView.findViewById(R.id.project_list_header_item);
			tvName = (TextView)convertView.findViewById(R.id.project_list_header_item_name);
			tvMore = (TextView)convertView.findViewById(R.id.project_list_header_item_more);
		}
		
	}
}
