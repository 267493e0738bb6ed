package com.xh.common.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.requestbean.CreateSignTaskRequestBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The question tools of the desktop (choice, completion, subjective, scrawl) and the sign tool.
 * The question editors belong to a module that is not part of this app: each tool asks the teacher
 * to confirm, then makes a question task of its type on the desktop given.
 */
public class CommonTaskCreateManager {
    private static final int CHOICE = 5;
    private static final int COMPLETION = 6;
    private static final int SUBJECTIVE = 7;
    private static final int SCRAWL = 12;
    private static final int SIGN = 13;
    /** A roll call in class (1 signs in and starts the class, 3 signs out and ends it). */
    private static final int SIGN_ROLL_CALL = 2;

    private static class Holder {
        private static final CommonTaskCreateManager INSTANCE = new CommonTaskCreateManager();
    }

    public static CommonTaskCreateManager getInstance() {
        return Holder.INSTANCE;
    }

    private CommonTaskCreateManager() {
    }

    /** desktopId: the desktop the task goes to; isShotScreen: the question shows the screen taken. */
    public void showCreateChoiceDialog(String desktopId, boolean fromDesktop, boolean isShotScreen) {
        confirm("选择题", CHOICE, desktopId);
    }

    public void showCreateCompletionDialog(String desktopId, boolean fromDesktop, boolean isShotScreen) {
        confirm("填空题", COMPLETION, desktopId);
    }

    public void showCreateSimpleTopicDialog(String desktopId, boolean fromDesktop, boolean isShotScreen) {
        confirm("主观题", SUBJECTIVE, desktopId);
    }

    public void showScrawlTopicDialog(String desktopId, boolean fromDesktop, boolean isShotScreen) {
        confirm("涂鸦题", SCRAWL, desktopId);
    }

    /** A roll call on the class desktop. */
    public void showCreateSignTask() {
        CreateSignTaskRequestBean bean = new CreateSignTaskRequestBean();
        bean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        bean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        bean.setUserId(ClassRoomConfig.getInstance().getUserId());
        bean.setTaskType(SIGN);
        bean.setSignType(SIGN_ROLL_CALL);
        CreateTaskHelper.getInstance().createTaskNotSendTo(SIGN, bean, listener());
    }

    /** Cloud-bean homework is made in the PDF module, which is not part of this app. */
    public void createCloudBeanTask(String desktopId, boolean fromDesktop, boolean send) {
        ToastUtils.showShort("暂不支持云豆作业");
    }

    private void confirm(String name, int toolType, String desktopId) {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("新建" + name)
                .setMsgContent("在当前桌面新建一道" + name + "？")
                .setFirstButtonText("取消")
                .setSecButtonText("新建")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        Map<String, Object> bean = new HashMap<>();
                        bean.put("desktopId", desktopId);
                        bean.put("memo", name);
                        CreateTaskHelper.getInstance().createTask(toolType, bean, listener());
                    }
                }).show();
    }

    private static CreateTaskHelper.ICreateTaskCallBackListener listener() {
        return new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                ToastUtils.showShort(code + msg);
            }
        };
    }
}
