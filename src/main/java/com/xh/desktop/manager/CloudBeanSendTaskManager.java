/*
 * Publishes a task as a cloud bean task. When isTraining holds, it sends at once with no dialog.
 * Otherwise it first shows a dialog where the teacher chooses whether to limit the time and for
 * how long. Both paths refuse a task whose sent mark is 1, then show a progress dialog and pass
 * the choice to CloudBeanPublicReqManager, calling the caller's Callback on success.
 */
package com.xh.desktop.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.manager.CloudBeanPublicReqManager;

public class CloudBeanSendTaskManager {

    public interface Callback {
        void onSuccess();
    }

    /**
     * 联营课不需要选择是否开启
     * @return
     */
    private static boolean isTraining() {
        // Both the training-platform flag and the role check must be true; either one alone takes
        // the dialog path.
        return ClassRoomConfig.getInstance().isFromTrainingPlatform() && RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }

    /**
     * 选择是否限时
     * @param taskDetail
     * @param callback
     */
    public static void chooseTimeLimit(TaskDetail taskDetail, Callback callback) {
        if (isTraining()) {
            // Only the exact value 1 blocks sending; any other mark goes through.
            if (taskDetail.getSentMark() == 1) {
                ToastUtils.showShort("不能重复发送任务");
                return;
            }
            // The training path always sends limited as true with a limit time of 0.
            setCloudBeanAttribute(taskDetail, callback, true, 0L);
            return;
        }
        DialogUnifiedManager.getInstance().showPublishCloudBeanDialog((limited, limitTime) -> {
            // Checked inside the dialog callback, so the mark is read when the teacher confirms,
            // not when the dialog opens.
            if (taskDetail.getSentMark() == 1) {
                ToastUtils.showShort("不能重复发送任务");
                return;
            }
            setCloudBeanAttribute(taskDetail, callback, limited, limitTime);
        });
    }

    /**
     * 设置限时任务属性
     * @param callback
     */
    private static void setCloudBeanAttribute(TaskDetail taskDetail, Callback callback, boolean limited, long limitTime) {
        // This method hides the progress dialog only in onFails; on success it stays visible.
        CommonDialogHelper.getInstance().showProgress(false);
        CloudBeanPublicReqManager.getInstance().setAttribute(limited, limitTime, taskDetail,
                new CloudBeanPublicReqManager.CloudBeanCallBack() {
                    @Override
                    public void onSuccess() {
                        // A null callback is allowed; success is then silent.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showLong(msg);
                    }
                });
    }
}
