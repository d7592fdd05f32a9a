/*
 * Stores one repeat setting: id, part and repeat indexes, and a from-to mark range.
 */
package com.elnelor.struct;

public class REPEAT_SET {
    public int id;                //编号
    public int partIndex;                //部分序号
    public int repeatIndex;                //反复序号(第几遍)
    public int markFrom;                //标记(从)
    public int markTo;                //标记(到)
}
