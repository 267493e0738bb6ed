package com.xh.requestbean;

import java.util.List;

/**
 * Tasks to copy from another classroom (note: that classroom's id) into this one.
 */
public class ImportTaskRequestBean {
    private String note;
    private List<String> taskIdList;

    public ImportTaskRequestBean(String note, List<String> taskIdList) {
        this.note = note;
        this.taskIdList = taskIdList;
    }
}
