/*
 * Carries one scan-to-pay order: request data (product, price, pay code, channel, callback URLs),
 * result data (trade number, pay type, time, state) and delivery tracking fields.
 */
package com.elnelor.struct;

public class SCAN_PAY_INFO {
    public String orderId;
    public int customerId;
    public int pushChances;
    public String productId;
    public String deviceId;
    public String payCode;
    public String payChannel;
    /**
     * An int, while description holds the amount as text.
     */
    public int price;
    public int status;   //订单状态码(0为等待付款的二维码订单)
    public String brief;
    public String url;
    public String notifyUrl;
    public String returnUrl;
    /**
     * A long, so it can hold millisecond epoch values.
     */
    public long timestamp;
    public String attach;   //透传内容0，普通充值(固化内容)

    public String tradeNo;
    public int payType;
    /**
     * In seconds, while timestamp is a long that can hold milliseconds; convert before comparing.
     */
    public long payTime;   //生成二维码的时间(秒)
    public int payState;
    public int id;
    public String detail;
    public String remark;
    public String description;   //金额(文本)
    /**
     * A limit in seconds, despite the field name.
     */
    public int quantity;   //付款时限(秒)
    public String subject;   //订单标题
    public String extra;   //二维码回复第7项
    public String refundNo;   //选中项目的标签或影片名称
    public String body;
    public String trackingNo;   //快递单号
    public String trackCompany;   //快递公司
    public String userName;
    public int count;

}
