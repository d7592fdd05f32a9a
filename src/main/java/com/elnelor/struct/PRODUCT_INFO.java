package com.elnelor.struct;

/**
 * price is an int here, whereas EXAM_INFO keeps its price as text.
 */
public class PRODUCT_INFO {
    public String  brief;      // 商品简短描述
    public String  code;           // 商品商品编码
    public String  name;           // 商品商品名称
    public String  detail;          // 商品详细介绍
    public String url;            // 商品Icon路径
    public int price;            // 商品商品定价
    public String  coupon;          // 商品商品送券
    public boolean examProduct;            // 商品测评商品
}
