package com.xh.commbean;

import com.xh.responsebean.ClassRoomDetail;

import java.util.List;

/**
 * One page of the teacher's folders, the page count and the name offered for a new folder.
 */
public class ClassPackagePageBean {
    private List<ClassRoomDetail> page;
    private int totalPage;
    private String lastDefaultFolderName;

    public List<ClassRoomDetail> getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getLastDefaultFolderName() {
        return lastDefaultFolderName;
    }
}
