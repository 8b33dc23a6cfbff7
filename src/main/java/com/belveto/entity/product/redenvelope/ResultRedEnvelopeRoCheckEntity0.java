/*
 * Serializable wrapper pairing a list of ResultRedEnvelopeToCheckEntity1 items with a PageDetail;
 * the constructor takes both and setters replace either.
 */
package com.belveto.entity.product.redenvelope;

import com.belveto.entity.invest.PageDetail;

import java.io.Serializable;
import java.util.List;

public class ResultRedEnvelopeRoCheckEntity0 implements Serializable {

	/**
	 * Serializing this object also serializes the list's elements and the page, so those types
	 * must be serializable too.
	 */
	private List<ResultRedEnvelopeToCheckEntity1> list;
	private PageDetail page;

	public ResultRedEnvelopeRoCheckEntity0(
			List<ResultRedEnvelopeToCheckEntity1> list, PageDetail page) {
		this.list = list;
		this.page = page;
	}

	public List<ResultRedEnvelopeToCheckEntity1> getList() {
		return list;
	}

	public void setList(List<ResultRedEnvelopeToCheckEntity1> list) {
		this.list = list;
	}

	public PageDetail getPage() {
		return page;
	}

	public void setPage(PageDetail page) {
		this.page = page;
	}

}
