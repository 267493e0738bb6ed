package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.Set;

/**
 * Reply of POST /api/v2/publish/generated/classrooms/{cid}/update: the prepare-desktop tasks that
 * the update changed.
 */
public class ConfirmUpdateTaskResponseBean extends BaseResBean {
    private ConfirmUpdateTaskDateBean data;

    public ConfirmUpdateTaskDateBean getData() {
        return data;
    }

    public static class ConfirmUpdateTaskDateBean {
        private Set<String> updatedTaskIds;

        public Set<String> getUpdatedTaskIds() {
            return updatedTaskIds;
        }
    }
}
