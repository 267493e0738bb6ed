package com.xh.common.helper;

import com.xh.business_module.db.Student;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.responsebean.UnCompletedStudentResponseData;

import java.util.ArrayList;

/**
 * Turns a not-done (or not-viewed) reply into the students to list, and stores the task's done
 * count: the total less the students left. Runs off the main thread.
 */
public class UncompletedStudentDataHelper {

    public static ArrayList<StudentAnswerInfo> getUncompletedStudentList(String taskId, UnCompletedStudentResponseData response) {
        ArrayList<StudentAnswerInfo> students = new ArrayList<>();
        UnCompletedStudentResponseData.DataBean data = response.getData();
        if (data == null || data.getUserIds() == null) {
            return students;
        }
        TaskDetail task = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (task != null) {
            task.setCompletedNum(data.getTotalNumber() - data.getUserIds().size());
            TaskDetailDaoHelper.getInstance().updateTaskDetail(task);
        }
        // Ids with no local student are left out.
        for (int userId : data.getUserIds()) {
            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(userId);
            if (student != null) {
                StudentAnswerInfo info = new StudentAnswerInfo();
                info.setStuName(student.getUserName());
                info.setStuUserId(student.getUserId());
                info.setLetters(student.getLetters());
                students.add(info);
            }
        }
        return students;
    }
}
