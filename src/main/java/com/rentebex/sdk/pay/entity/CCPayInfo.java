/*
 * Carries one payment request: the four caller-supplied values set at construction, plus amount,
 * type and order id, which start empty and are filled in through the setters.
 */
package com.rentebex.sdk.pay.entity;

public class CCPayInfo {

	public String _money = null;
	public String _name = null;
	public String _desc = null;
	public String _ext = null;
    public String _amt = "";
	public String _type = "";
    public String _orderid = "";

	public CCPayInfo(String money, String name, String desc, String ext) {
		_money = money;
		_name = name;
		_desc = desc;
		_ext = ext;
	}

    public void setAmt(String amt){this._amt = amt;}

    public void setOrderId(String id){this._orderid = id;}

    public void setType(String type){this._type = type;}
    
    
}
