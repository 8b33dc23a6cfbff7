/*
 * Holds one investment's details as strings, filled through a ten-argument constructor and
 * readable or replaceable through getter and setter pairs. Every value, including amounts, rates
 * and times, is kept as text, so any formatting or parsing happens outside this class.
 */
package com.belveto.entity.invest;

public class ResultMyInvestDetail1 {
	/**
	 * Not among the constructor's arguments, so it stays null until setUseMoney is called.
	 */
	private String useMoney;
	private String investId;
	private String status;
	private String investTime;
	private String money;
	private String interest;
	private String subjId;
	private String subjName;
	private String rate;
	private String repayTime;
	private String couponValue;
	
	/**
	 * All arguments are strings and bind by position, so swapping two of them, such as money and
	 * interest, still compiles but stores each value in the wrong field.
	 */
	public ResultMyInvestDetail1(String investId,String status,String investTime,String money,String interest,String subjId,String subjName,String rate,String repayTime,String couponValue){
		this.investId=investId;
		this.status=status;
		this.investTime=investTime;
		this.money=money;
		this.interest=interest;
		this.subjId=subjId;
		this.subjName=subjName;
		this.rate=rate;
		this.repayTime=repayTime;
		this.couponValue=couponValue;
	}
	public String getUseMoney() {
		return useMoney;
	}
	/**
	 * Only way to fill useMoney after construction.
	 */
	public void setUseMoney(String useMoney) {
		this.useMoney = useMoney;
	}
	public String getInvestId() {
		return investId;
	}
	public void setInvestId(String investId) {
		this.investId = investId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getInvestTime() {
		return investTime;
	}
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	public String getSubjId() {
		return subjId;
	}
	public void setSubjId(String subjId) {
		this.subjId = subjId;
	}
	public String getSubjName() {
		return subjName;
	}
	public void setSubjName(String subjName) {
		this.subjName = subjName;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getRepayTime() {
		return repayTime;
	}
	public void setRepayTime(String repayTime) {
		this.repayTime = repayTime;
	}
	public String getCouponValue() {
		return couponValue;
	}
	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}
}
