/*
 * Combines a User, its ResultAccount summary, two counts held as strings and an isBuyNew flag into
 * one object built by a five-argument constructor.
 */
package com.belveto.entity.my;

import com.belveto.entity.User;

public class ResultUserDetail1 {
	private User user;
	private ResultAccount account;
	private String inInvestCount;
	private String validCouponCount;
	/**
	 * Public and without accessors, unlike the other four fields, so it is read and written
	 * directly.
	 */
	public boolean isBuyNew;

	/**
	 * Stores the passed User and ResultAccount references as given, by plain assignment.
	 */
	public ResultUserDetail1(User user, ResultAccount account,
			String inInvestCount, String validCouponCount, boolean isBuyNew) {
		this.user = user;
		this.account = account;
		this.inInvestCount = inInvestCount;
		this.validCouponCount = validCouponCount;
		this.isBuyNew = isBuyNew;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ResultAccount getAccount() {
		return account;
	}

	public void setAccount(ResultAccount account) {
		this.account = account;
	}

	public String getInInvestCount() {
		return inInvestCount;
	}

	public void setInInvestCount(String inInvestCount) {
		this.inInvestCount = inInvestCount;
	}

	public String getValidCouponCount() {
		return validCouponCount;
	}

	public void setValidCouponCount(String validCouponCount) {
		this.validCouponCount = validCouponCount;
	}

}
