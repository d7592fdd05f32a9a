/*
 * Holds an exam product's descriptive fields; every value, price and use duration included, is a
 * String, so callers parse numbers themselves.
 */
package com.elnelor.struct;

public class EXAM_INFO {
    public String detail;                //品牌详情
    public String price;                //实际定价
    public String exportCode;                //导出编码(二级)(加密码)
    public String qrCode;                //二维码(跳转Url可携带参数)
    public String useDuration;                //单次使用时长(分钟)
    public String instanceCode;                //实例编码
    public String allowDescription;                //允许说明
    public String productName;                //产品名称
}
