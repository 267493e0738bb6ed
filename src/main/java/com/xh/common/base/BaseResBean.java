package com.xh.common.base;

import java.io.Serializable;

/**
 * The reply envelope {"code","msg","desc","data"}; typed replies extend it and add data.
 */
public class BaseResBean implements Serializable {
    private int code;
    private String msg;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }
}
