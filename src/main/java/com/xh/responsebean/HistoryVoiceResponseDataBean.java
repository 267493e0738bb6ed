package com.xh.responsebean;

/**
 * One row of the chat history (/api/v1/chat/list): the person or group talked to, the short name
 * shown in its round mark, and hasNew 1 while it holds unread messages.
 */
public class HistoryVoiceResponseDataBean {
    private String toName;
    private String abbr;
    private int hasNew;

    public String getToName() {
        return toName;
    }

    public String getAbbr() {
        return abbr;
    }

    public int getHasNew() {
        return hasNew;
    }
}
