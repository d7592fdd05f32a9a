package com.elnelor.struct;

/**
 * Nothing here checks that markFrom is not greater than markTo.
 */
public class REPEAT_MARK {
    public String name;                //课程部分名称
    public int repeatIndex;                //反复序号(第几遍)
    public int partIndex;                //部分序号
    public int markFrom;                //标记(从)
    public int markTo;                //标记(到)
    public int startPage;                //开始页
    public int startIndex;                //开始位置
    public int endPage;                //结束页
    public int endIndex;                //结束位置
}
