/*
 * Serializable page of MarkBean items paired with its ResulProjectAccEntity1 paging fields.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;
import java.util.List;

public class ResultProjectBean implements Serializable {

	
	public List<MarkBean> list;

	// 页码信息
	public ResulProjectAccEntity1 page;
}
