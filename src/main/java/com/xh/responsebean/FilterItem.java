package com.xh.responsebean;

/**
 * A filter or subject choice: the text shown, its kind, and the code sent to the server.
 */
public class FilterItem {
    private String content;
    private int type;
    private int code;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public FilterItem(String content, int type, int code) {
        this.content = content;
        this.type = type;
        this.code = code;
    }
}
