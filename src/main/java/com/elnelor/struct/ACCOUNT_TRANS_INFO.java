package com.elnelor.struct;

/**
 * Amounts and time are kept as text. Callers parse them before doing arithmetic.
 */
public class ACCOUNT_TRANS_INFO {
    public int id;                //编号
    public String transType;        //交易类型
    public String sourceName;        //来源名称
    public String resultName;        //结果名称
    public String transAmount;        //交易金额
    public String amount;            //余额
    public String transTime;            //交易时间
    public String remark;            //备注
    public String accountNo;            //帐号
    public String transNo;            //交易编号
    public String date;            //产品(年级册别)
    public int index;
}
