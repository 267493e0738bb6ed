/*
 * Runs the enter/leave-classroom tip for students. init creates a PageChangeHelper whose listener
 * shows the tip layout on the given activity or hides it, creates that layout, shows it at once
 * and registers msgListener with ContextMessage. One message type carries a single student's enter
 * or leave event; another carries a batch of offline student ids that is handled only during
 * class. Both turn into text lines that addIntoClassItem passes on only when two permission
 * switches allow it. clear undoes init, and after it the other methods do nothing until init runs
 * again.
 */
package com.xh.tip;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.ClassTipBean;
import com.xh.business_module.customview.SynPermissionMenu;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import frame.activity.PageChangeHelper;

import java.util.HashSet;
import java.util.List;

public class ClassTipPopManager {
    private ClassTipPopLayout mBtnLayout;

    private PageChangeHelper mPageChangeHelper;


    private String TAG = ClassTipPopManager.class.getSimpleName();

    /**
     * isCanShow returns true for every activity class, so any page change may show the tip.
     */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showBtn(BaseActivity baseActivity) {
            super.showBtn(baseActivity);
            ClassTipPopManager.this.show(baseActivity);
        }

        @Override
        public void hideBtn(boolean isForbJumpClassroom) {
            super.hideBtn(isForbJumpClassroom);
            ClassTipPopManager.this.hide();
        }

        @Override
        public boolean isCanShow(Class currentAcitivtyClass) {
            return true;
        }
    };
    /**
     * Ids of students whose leave was already reported by a single-student message; an enter
     * message removes the id again.
     */
    private HashSet<Integer> offLineCatchSet = new HashSet<>();
    private ContextMessage.IMessageListener msgListener = (action, data) -> {
        if (action.equals("action_class_to tea")) {
            ClassTipBean classTipBean = (ClassTipBean) data;
            boolean isInto = classTipBean.isInto();
            String userName = classTipBean.getNickName();
            int stuId = classTipBean.getStuId();
            String item;
            if (isInto) {
                item = userName + "进入课堂";
            } else {
                item = userName + "离开课堂";
            }
            // Keeping this set in step means a later offline batch does not print a second leave
            // line for a student who already left.
            if (isInto) {
                offLineCatchSet.remove(stuId);
            } else {
                offLineCatchSet.add(stuId);
            }
            addIntoClassItem(item);
        } else if (action.equals("action_service_offline")) {
            // Offline batches that arrive while no class is running are ignored.
            if(!UpClassStateHelper.isUpClass()){
                return;
            }
            //频繁进出离开不再提示
            HashSet<Integer> changeDataList = (HashSet<Integer>) data;
            // Only ids not already in offLineCatchSet are kept. For example, with the set {3} and
            // the batch {3, 5}, only 5 is looked up. Ids handled here are not added to the set.
            HashSet<Integer> newSet = new HashSet<>();
            for (Integer id : changeDataList) {
                if (!offLineCatchSet.contains(id)) {
                    newSet.add(id);
                }
            }
            // One leave line is added for each Student row returned for those ids.
            List<Student> students = StudentDaoHelper.getInstance().queryStudentByStuIds(newSet);
            for (int i = 0; i < students.size(); i++) {
                Student student = students.get(i);
                addIntoClassItem(student.getUserName() + "离开课堂");
            }

        }
    };

    public void init(BaseActivity baseActivity) {
        mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), "学生进出课堂提示");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mBtnLayout = new ClassTipPopLayout(baseActivity);
        // Shows the tip on the starting activity right away, without waiting for a page change.
        mPageChangeHelper.showBtn(baseActivity);
        ContextMessage.addMessageListener(msgListener);
    }

    private void show(BaseActivity activity) {
        HLog.d(TAG, "show: activity = " + activity + " mBtnLayout: " + mBtnLayout);
        if (mBtnLayout != null) {
            // Hiding first detaches contentView from any earlier decor view before it is added to
            // the new activity's window.
            hide();
            mBtnLayout.show(activity);
        }
    }

    public void hide() {
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }


    private void addIntoClassItem(String item) {
        // Both the classroom switch and the permission menu must allow enter/leave tips; otherwise
        // the line is dropped.
        if (!ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip()) {
            return;
        }
        if (!SynPermissionMenu.getInstance().showEnterToast()) {
            return;
        }
        if (mBtnLayout != null) {
            mBtnLayout.addInToClassItem(item);
        }
    }

    public void clear() {
        if (mBtnLayout != null) {
            mBtnLayout.clearAll();
        }
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
        }
        // With the layout gone, show, hide and addIntoClassItem all skip their work until init
        // creates a new one.
        mBtnLayout = null;
        offLineCatchSet.clear();
        // Unregistering stops further messages from reaching this manager after it is cleared.
        ContextMessage.removeMessageListener(msgListener);
    }
}
