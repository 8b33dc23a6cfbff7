/*
 * Account summary with ten string values, given all at once to the constructor and then read or
 * replaced one by one through getter and setter pairs. Values stay text, so any sums or
 * comparisons between them need parsing outside this class.
 */
package com.belveto.entity.my;

public class ResultAccount {
	/**
	 * Set only through the constructor or setBalance; no field here is derived from another, so
	 * changing one never updates the rest.
	 */
	private String balance;
	private String freezeInvest;
	private String freezeCash;
	private String charge;
	private String cash;
	private String investedMoney;
	private String inInvestMoney;
	private String repaidInt;
	private String intBearing;
	/**
	 * Kept as text like the rest, so a count such as 3 arrives as the string 3.
	 */
	private String investCount;

	/**
	 * Takes ten strings by position in the same order as the fields; because every type matches,
	 * swapping, for example, freezeInvest and freezeCash compiles and silently stores each in the
	 * other field.
	 */
	public ResultAccount(String balance, String freezeInvest,
			String freezeCash, String charge, String cash,
			String investedMoney, String inInvestMoney, String repaidInt,
			String intBearing, String investCount) {
		super();
		this.balance = balance;
		this.freezeInvest = freezeInvest;
		this.freezeCash = freezeCash;
		this.charge = charge;
		this.cash = cash;
		this.investedMoney = investedMoney;
		this.inInvestMoney = inInvestMoney;
		this.repaidInt = repaidInt;
		this.intBearing = intBearing;
		this.investCount = investCount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFreezeInvest() {
		return freezeInvest;
	}

	public void setFreezeInvest(String freezeInvest) {
		this.freezeInvest = freezeInvest;
	}

	public String getFreezeCash() {
		return freezeCash;
	}

	public void setFreezeCash(String freezeCash) {
		this.freezeCash = freezeCash;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getInvestedMoney() {
		return investedMoney;
	}

	public void setInvestedMoney(String investedMoney) {
		this.investedMoney = investedMoney;
	}

	public String getInInvestMoney() {
		return inInvestMoney;
	}

	public void setInInvestMoney(String inInvestMoney) {
		this.inInvestMoney = inInvestMoney;
	}

	public String getRepaidInt() {
		return repaidInt;
	}

	public void setRepaidInt(String repaidInt) {
		this.repaidInt = repaidInt;
	}

	public String getIntBearing() {
		return intBearing;
	}

	public void setIntBearing(String intBearing) {
		this.intBearing = intBearing;
	}

	public String getInvestCount() {
		return investCount;
	}

	public void setInvestCount(String investCount) {
		this.investCount = investCount;
	}

}
