package com.xh.xhcore.common.statistic;

/**
 * One statistics event: its name and its data as JSON text.
 */
public class BuryEvent {
    private String name;
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
