/* Stand-in for the union SDK host's goods to pay for, built by the host. */
package com.ck.sdk;

public class CKPayGoods {
    private final String orderId;
    private final String goodsid;
    private final String goodsName;
    private final String goodsDesc;
    private final String price;

    public CKPayGoods(String orderId, String goodsid, String goodsName, String goodsDesc, String price) {
        this.orderId = orderId;
        this.goodsid = goodsid;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getPrice() {
        return price;
    }
}
