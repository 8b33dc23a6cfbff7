package com.belveto.utils.lcutils;

import android.view.View;
import android.view.ViewGroup;

import com.belveto.entity.lcbean.MarkBean;
import com.belveto.entity.lcbean.MarkCategoryBean;

/**
 * Binding contract for sectioned list rows and headers. Implementations may reuse convertView.
 */
public interface IConductListAdapter {
	
	public View getView(View convertView, ViewGroup parent,MarkBean bean);
	
	public View getHeaderView(View convertView, ViewGroup parent, MarkBean bean,MarkCategoryBean[] mSectionData);
}
