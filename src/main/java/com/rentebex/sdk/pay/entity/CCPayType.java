/*
 * Pairs a payment type key and display label with its coin category; the constructor overwrites
 * each default, even with null.
 */
package com.rentebex.sdk.pay.entity;

public class CCPayType {
    public String _type = "";
    public String _name = "";
    public CCPayConstant.COCO_TYPE _cocoType = CCPayConstant.COCO_TYPE.COCO_OTHER;
    public String _ext = null;

    public CCPayType(String type,String name,CCPayConstant.COCO_TYPE cocotype){
        _type = type;
        _name = name;
        _cocoType = cocotype;
    }

}
