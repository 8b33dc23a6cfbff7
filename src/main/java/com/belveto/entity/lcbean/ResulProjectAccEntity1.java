/*
 * Paging state holding the current page and total page count as ints.
 */
package com.belveto.entity.lcbean;

public class ResulProjectAccEntity1 {
	// 页码信息
	public int currentPage;

	// 总页数
	public int totalPages;

}
