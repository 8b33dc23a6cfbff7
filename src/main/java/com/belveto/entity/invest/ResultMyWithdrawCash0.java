/*
 * Bundles a list of ResultMyWithdrawCash1 entries with their PageDetail; both go to the only
 * constructor, so there is no no-argument way to build one.
 */
package com.belveto.entity.invest;

import java.util.List;

public class ResultMyWithdrawCash0 {
	private List<ResultMyWithdrawCash1> list;
	private PageDetail page;
	
	
	public List<ResultMyWithdrawCash1> getList() {
		return list;
	}
	public void setList(List<ResultMyWithdrawCash1> list) {
		this.list = list;
	}
	public PageDetail getPage() {
		return page;
	}
	public void setPage(PageDetail page) {
		this.page = page;
	}
	public ResultMyWithdrawCash0(List<ResultMyWithdrawCash1> list,
			PageDetail page) {
		super();
		this.list = list;
		this.page = page;
	}
}
