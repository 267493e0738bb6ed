package com.xh.business_module.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The classroom's relations (its classes and single students) as the desktop shows them: one row
 * per class on the class desktop, then one for the single students, each with its students. It
 * keeps them for the class channel and the online service, hands all the students to
 * RelationManager and the rows to the prepare desktop ("get_all_desktop_relation_list"), then
 * calls back.
 */
public class DeskTopRelationHelper {

    public interface IRelationCallBackListener {
        void callBackRelation(ArrayList<ClassRoomShowBean> relationLists);
    }

    private final List<ClassDetailRelationResponseBean> relations = new ArrayList<>();
    private final ArrayList<ClassRoomShowBean> lists = new ArrayList<>();
    private IRelationCallBackListener listener;

    private static class Holder {
        private static final DeskTopRelationHelper INSTANCE = new DeskTopRelationHelper();
    }

    public static DeskTopRelationHelper getInstance() {
        return Holder.INSTANCE;
    }

    private DeskTopRelationHelper() {
    }

    public synchronized List<ClassRoomShowBean> getLists() {
        return new ArrayList<>(lists);
    }

    public DeskTopRelationHelper setRelationCallBackListener(IRelationCallBackListener listener) {
        this.listener = listener;
        return this;
    }

    public void doHandleRelation(ClassDetailResponseBean bean) {
        ClassDetailResponseDataBean data = bean == null ? null : bean.getData();
        synchronized (this) {
            relations.clear();
            if (data != null && data.getRelations() != null) {
                relations.addAll(data.getRelations());
                for (ClassDetailRelationResponseBean r : data.getRelations()) {
                    // A single student may be in none of the teacher's classes; editing the
                    // classroom finds it in the local table.
                    if (r.getType() == 0 && r.getStudents() != null) {
                        StudentDaoHelper.getInstance().insert(r.getStudents());
                    }
                }
            }
        }
        rebuild();
    }

    /** A class's students changed: its relation is replaced (or added) and the rows rebuilt. */
    public void classStuChange(ClassDetailRelationResponseBean relation) {
        if (relation == null) {
            return;
        }
        synchronized (this) {
            relations.removeIf(r -> r.getType() == relation.getType() && r.getLabelId() == relation.getLabelId());
            relations.add(relation);
        }
        rebuild();
    }

    /** The ids of all the classroom's students (those handed to RelationManager), comma-separated. */
    public String queryAllStudentIds() {
        StringBuilder ids = new StringBuilder();
        for (ClassRoomStuListBean student : RelationManager.getInstance().getAllStudentClassItems()) {
            ids.append(ids.length() > 0 ? "," : "").append(student.getStuUserId());
        }
        return ids.toString();
    }

    private void rebuild() {
        ArrayList<ClassRoomShowBean> rows = new ArrayList<>();
        synchronized (this) {
            String deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
            ArrayList<ClassRoomStuListBean> singles = new ArrayList<>();
            for (ClassDetailRelationResponseBean r : relations) {
                if (r.getType() == 1) {
                    rows.add(new ClassRoomShowBean(r.getLabelName(), deskTopId, false, students(r)));
                } else if (r.getLabelId() == -1) {
                    singles.addAll(students(r));
                } else {
                    singles.add(new ClassRoomStuListBean(r.getLabelId(), r.getLabelName(), ""));
                }
            }
            if (!singles.isEmpty()) {
                rows.add(new ClassRoomShowBean("学生", deskTopId, false, singles));
            }
            lists.clear();
            lists.addAll(rows);
            RelationManager.getInstance().setStudents(new ArrayList<>(allStudents().values()));
        }
        ContextMessage.sendMsg("get_all_desktop_relation_list", new ArrayList<>(rows));
        IRelationCallBackListener l = listener;
        if (l != null) {
            l.callBackRelation(rows);
        }
    }

    /** Each student once, in row order. */
    private Map<Long, ClassRoomStuListBean> allStudents() {
        Map<Long, ClassRoomStuListBean> all = new LinkedHashMap<>();
        for (ClassRoomShowBean row : lists) {
            for (ClassRoomStuListBean s : row.getSubItems()) {
                all.putIfAbsent(s.getStuUserId(), s);
            }
        }
        return all;
    }

    private static ArrayList<ClassRoomStuListBean> students(ClassDetailRelationResponseBean r) {
        ArrayList<ClassRoomStuListBean> list = new ArrayList<>();
        if (r.getStudents() != null) {
            for (Student s : r.getStudents()) {
                list.add(new ClassRoomStuListBean(s.getUserId(), s.getUserName(), s.getLetters()));
            }
        }
        return list;
    }
}
