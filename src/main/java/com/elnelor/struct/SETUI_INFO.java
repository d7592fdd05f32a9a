/*
 * Holds one settings UI entry: a type code plus name, content and value strings.
 */
package com.elnelor.struct;

public class SETUI_INFO {
    public int type;
    public String name;
    public String content;
    public String value;
}
