/*
 * Plain record of a past exam paper: id, linked product, account, name, configuration JSON and
 * book.
 */
package com.elnelor.struct;

public class EXAMHIS_PAPER {
    public String paperId;            //测评试卷编号
    public String productCode;            //关联商品编码
    public String accountCode;            //账号编码
    public String name;
    public String configJson;            //问卷配置JSON
    public String bookName;            //书本名称
    public String bookId;
}
