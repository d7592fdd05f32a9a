/*
 * Plain holder for a customer's id, charge status, user name, push chances, avatar path and device
 * id.
 */
package com.elnelor.struct;

public class CUSTOMER_INFO {
    public int customerId;                //客户编码
    public int chargeStatus;            //客户收费状态
    public String userName;                //客户用户名
    public int pushChances;                //客户推送机会数
    public String avatarPath;            //客户头像路径
    public String deviceId;
}
