package com.elnelor.struct;

public class SCAN_PAY_INFO {
    public String orderId;
    public int customerId;
    public int pushChances;
    public String productId;
    public String deviceId;
    public String payCode;
    public String payChannel;
    public int price;
    public String status;
    public String brief;
    public String url;
    public String notifyUrl;
    public String returnUrl;
    /**
     * A long, so it can hold millisecond epoch values. The other times here are kept as text.
     */
    public long timestamp;
    public String attach;   //透传内容0，普通充值(固化内容)

    public String tradeNo;
    public String payType;
    public String payTime;
    public int payState;
    public int id;
    public String detail;
    public String remark;

}
