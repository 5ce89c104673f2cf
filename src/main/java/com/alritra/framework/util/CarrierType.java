/*
 * Names three carriers plus an unknown value, maps the listed code strings to them and gives each
 * value a Chinese display name.
 */
package com.alritra.framework.util;

public enum CarrierType {
    Unknown(0),    ChinaMobile(1),    ChinaUnion(2),    ChinaTelecom(3);
    int value;
    CarrierType(int i)
    {
        value = i;
    }
    
    public String toString()
    {
    	String s = "";
    	switch(value)
    	{
    	case 1:s = "中国移动";
    		break;
    	case 2:s = "中国联通";
    		break;
    	case 3:s = "中国电信";
    		break;
    	default:s = "未知运营商";
    		break;
    	}
    	return s;
    }
    
    public static CarrierType toCarrierType(String s)
    {
    	// s must not be null, and any code not listed here gives Unknown.
    	if((s.equals("46000") || s.equals("46002")) || s.equals("46007"))
		{
			return ChinaMobile;
		}
		else 
		{
			if(s.equals("46001"))
			{
				return ChinaUnion;
			}
			else if(s.equals("46003"))
			{
				return ChinaTelecom;
			}
		}
		return Unknown;
    }
}
