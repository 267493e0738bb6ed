package com.xh.business_module.db;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Reply of the tool menu (GET /api/v1/tool/appType/{type}): the classroom tools in menu order.
 */
public class MenuToolBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MenuDetail> tools;

        public List<MenuDetail> getTools() {
            return tools;
        }
    }
}
