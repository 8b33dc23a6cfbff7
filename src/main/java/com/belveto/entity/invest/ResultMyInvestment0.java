/*
 * Wraps a list of ResultMyInvestment1 items with the PageDetail describing their page; the
 * constructor takes both, and setters can replace either later.
 */
package com.belveto.entity.invest;

import java.util.List;

public class ResultMyInvestment0 {
	private List<ResultMyInvestment1> list;
	private PageDetail page;
	
	public ResultMyInvestment0(List<ResultMyInvestment1> list,PageDetail page){
		this.list=list;
		this.page=page;
	}

	public List<ResultMyInvestment1> getList() {
		return list;
	}

	public void setList(List<ResultMyInvestment1> list) {
		this.list = list;
	}

	public PageDetail getPage() {
		return page;
	}

	public void setPage(PageDetail page) {
		this.page = page;
	}

}
