package com.xh.commbean;

/**
 * A message of a resource download or decode, shown to the user.
 */
public class MsgInfo {
    public String msg;
}
