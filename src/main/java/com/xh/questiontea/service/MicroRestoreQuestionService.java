/*
 * Handles the end of a small-class upload during micro-class restore. It renames the local file,
 * then sends the file's url and time for the question whose id is the entity's business id.
 * onUpLoadEnd saves the entity and registers this object as the result listener before sending, so
 * onResult can later use the entity's path and url.
 */
package com.xh.questiontea.service;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ftp.FtpManager;
import com.xh.microclass.restore.service.IMicroRestoreService;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;

import frame.listener.OnNormalResultHelper;

import java.util.ArrayList;
import java.util.List;

public class MicroRestoreQuestionService implements IMicroRestoreService, OnNormalResultHelper.OnResultListener {
    private MicroRestoreEntity entity;
    @Override
    public void onUpLoadEnd(MicroRestoreEntity entity) {
        // Kept for onResult, which reads its file path and url; onResult therefore expects
        // onUpLoadEnd to have run first.
        this.entity = entity;
        String filePath = TeaQuestionViewModel.getInstance().renameSmallClassFile(entity.getFileUrl(), entity.getFilePath());
        // The note carries only quesId and one SmallClass, built from the entity and the renamed
        // path.
        QuesTeaNote note = new QuesTeaNote();
        QuesTeaNote.SmallClass smallClass = new QuesTeaNote.SmallClass();
        smallClass.setFilePath(filePath);
        smallClass.setFileUrl(entity.getFileUrl());
        smallClass.setTime((int) entity.getTime());
        List<QuesTeaNote.SmallClass> smallClassList = new ArrayList<>();
        smallClassList.add(smallClass);
        note.setQuesId(entity.getBussinessId());
        note.setSmallClassList(smallClassList);
        // Registered before sendSmallClass so that the send result comes back to onResult.
        TeaQuestionViewModel.getInstance().addOnUpdateSmallClassListener(this);
        TeaQuestionViewModel.getInstance().sendSmallClass(note);
    }

    @Override
    public void onResult(boolean success, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (success) {
            // Toasts are posted through Utils.sHandler instead of being shown on the calling
            // thread. On success the server message is shown, then the file is copied through
            // FtpManager.
            Utils.sHandler.post(()->ToastUtils.showLong(msg));
            FtpManager.getInstance().justCopyFile("record", entity.getFilePath(),entity.getFileUrl());
        } else {
            // On failure, msg is only logged; the user sees fixed text asking them to upload
            // again.
            Utils.sHandler.post(()->{
                HLog.d("文件上传失败","msg："+msg);
                ToastUtils.showLong("创建失败，请重新点击上传");
            });
        }
    }
}
