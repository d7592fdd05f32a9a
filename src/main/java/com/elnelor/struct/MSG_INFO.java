/*
 * Holds a pair of message strings, server and client.
 */
package com.elnelor.struct;

public class MSG_INFO {
    public String serverMessage;         //服务器交互
    public String clientMessage;        //用户客户端交互
}
