/*
 * Pairs a list of InvestEntity records with a PageDetail, so one object carries a page of results
 * together with its paging data.
 */
package com.belveto.entity.invest;

import java.util.List;

public class ResultMyInvest1 {
	private List<InvestEntity> list;
	private PageDetail page;

	public ResultMyInvest1(List<InvestEntity> list,PageDetail page ){
		this.list=list;
		this.page=page;
	}
	public List<InvestEntity> getList() {
		return list;
	}
	
	
	
	public void setList(List<InvestEntity> list) {
		this.list = list;
	}
	public PageDetail getPage() {
		return page;
	}
	public void setPage(PageDetail page) {
		this.page = page;
	}
}
