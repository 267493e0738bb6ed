/*
 * Holds the response for the join-request list: a BaseResBean whose data is a list of requests,
 * each carrying the requesting teacher, classroom, status, id, school and the classes involved.
 * ApplyInfoBean.getClassInfoStr turns the class list and school name into the single line a list
 * row shows, while the other members only store and return fields.
 */
package com.xh.desktop.ui.impl.apply;

import com.xh.common.base.BaseResBean;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.homesearch.widget.ApplyClassBean;

import java.util.ArrayList;

public class ApplyInfoDataBean extends BaseResBean {

    /**
     * Starts as an empty list, so an instance whose data is never set still hands callers a
     * non-null list; setData can replace it with anything, including null.
     */
    private ArrayList<ApplyInfoBean> data=new ArrayList<>();

    public ArrayList<ApplyInfoBean> getData() {
        return data;
    }

    public void setData(ArrayList<ApplyInfoBean> data) {
        this.data = data;
    }

    public static class ApplyInfoBean {
        private String applyTeacherName;
        private long applyTeacherId;
        private String classroomId;
        private int status;
        private String id;
        private ArrayList<ApplyClassBean> classInfo;
        private String schoolId;
        private String schoolName;
        private long auditTeacherId;

        public long getAuditTeacherId() {
            return auditTeacherId;
        }

        public void setAuditTeacherId(long auditTeacherId) {
            this.auditTeacherId = auditTeacherId;
        }

        public String getApplyTeacherName() {
            return applyTeacherName;
        }

        public void setApplyTeacherName(String applyTeacherName) {
            this.applyTeacherName = applyTeacherName;
        }

        public long getApplyTeacherId() {
            return applyTeacherId;
        }

        public void setApplyTeacherId(long applyTeacherId) {
            this.applyTeacherId = applyTeacherId;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public ArrayList<ApplyClassBean> getClassInfo() {
            return classInfo;
        }

        public void setClassInfo(ArrayList<ApplyClassBean> classInfo) {
            this.classInfo = classInfo;
        }

        /**
         * 获取班级信息字符串
         *
         * @return 多个班级 A班(10人)、B班(10人)；A学校
         */
        public String getClassInfoStr() {
            // When Utils.isListEmpty reports classInfo empty the result is ""; otherwise one
            // "name(count人)" entry is built per class, the entries are joined by "、", and "；" plus
            // the school name is added at the end.
            if (!Utils.isListEmpty(classInfo)) {
                StringBuffer classInfoStr = new StringBuffer();
                for (ApplyClassBean bean : classInfo) {
                    ArrayList<Long> totalIds = bean.getTotalIds();
                    // A class whose totalIds is empty counts as 0 people but is still listed in
                    // the text.
                    int classTotalCount = 0;
                    if (!Utils.isListEmpty(totalIds)) {
                        classTotalCount = totalIds.size();
                    }
                    // For classes A with ten ids in totalIds and B with none, and school S, the
                    // buffer becomes "A(10人)、B(0人)、" here and "A(10人)、B(0人)；S" at the end.
                    classInfoStr.append(bean.getClassName()).append("(").append(classTotalCount).append("人)、");
                }
                if (classInfoStr.length() > 0) {
                    // Every entry ends with "、", which is a single char, so deleting one character
                    // removes only the separator after the last class.
                    classInfoStr.deleteCharAt(classInfoStr.length() - 1);
                } else {
                    return "";
                }
                classInfoStr.append("；").append(schoolName);
                return classInfoStr.toString();
            }
            return "";
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
