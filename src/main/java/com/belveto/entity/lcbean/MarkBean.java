/*
 * Serializable listing item with public fields: counts and amounts as long or int, rate and
 * baseMoney as double, plus titles and two ad strings.
 */
package com.belveto.entity.lcbean;

import java.io.Serializable;

public class MarkBean implements Serializable {
	private static final long serialVersionUID = -2681270670737279297L;
	public String name;
	
	public String ad1;
	public String ad2;
	
    public long collMoney;
    
    public long subjId;
    
    public int cycle;
    
    public int type;
    
    public int status;
    
    public boolean isProgressed;
    
    public double baseMoney;
    
    public int group;
    
    public double rate;
    
    public long money;
    
    public String moduleTitle;
}
