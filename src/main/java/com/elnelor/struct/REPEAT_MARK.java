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
}
