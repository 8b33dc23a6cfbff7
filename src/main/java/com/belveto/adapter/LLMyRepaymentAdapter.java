package com.belveto.adapter;

import android.app.Activity;

import com.belveto.entity.invest.InvestEntity;

import java.util.ArrayList;

/**
 * Rows of the user's repaid investments; they look like the held ones (a due one reads "已到期").
 */
public class LLMyRepaymentAdapter extends LLMyHaveAdapter {

    /**
     * All rows are drawn by LLMyHaveAdapter; this class adds nothing to it.
     */
    public LLMyRepaymentAdapter(Activity context, ArrayList<InvestEntity> list) {
        super(context, list);
    }
}
