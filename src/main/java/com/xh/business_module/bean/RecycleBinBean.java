package com.xh.business_module.bean;

import com.xh.common.base.BaseResBean;
import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;

/**
 * Reply of the recycle-bin and archive lists and of their folder contents: data.page.
 */
public class RecycleBinBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<ClassRoomDetail> page;

        public ArrayList<ClassRoomDetail> getPage() {
            return page;
        }
    }
}
