/*
 * Groups MarkBean items into five public lists, one per category such as onSale or sellOut, each
 * null until assigned.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;
import java.util.List;

public class MarkCategoryBean implements Serializable {
	private static final long serialVersionUID = 4014860186390445655L;
	public List<MarkBean> onSale;
	public List<MarkBean> onAct;
	public List<MarkBean> newcomer;
	public List<MarkBean> repaid;
	public List<MarkBean> sellOut;
}
