/*
 * Routes upload-finished events from OnRecordClassHelper to one of three restore services by a
 * numeric kind, and opens the record preview screen when a micro class is played. init registers
 * the single listener object held here, and clear empties the helper's listener list. init must
 * therefore run before an upload ends for this class to react to it.
 */
package com.xh.teamoduleconfig.recordclass;

import android.content.Intent;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.common.base.AppManager;
import com.xh.microclass.restore.strategy.OnRecordClassHelper;
import com.xh.questiontea.service.MicroRestoreQuestionService;
import com.xh.simple.tea.server.SingleCorrectRestoreService;
import com.xh.tea.image.service.ImgAndWhiteBlockService;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * function:音频上传完后去习题表和语音批改表加数据管理类
 * Details: 音频上传完后去习题表加数据管理类
 */
public class RecordClassModuleManager {
    private static RecordClassModuleManager instance;

    private RecordClassModuleManager() {
    }

    public static RecordClassModuleManager getInstance() {
        if (instance == null) {
            synchronized (RecordClassModuleManager.class) {
                if (instance == null) {
                    instance = new RecordClassModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each return value reports whether the event was handled here. Kinds 2, 3 and 4 each build a
     * new service and return true; any other kind, such as 1, returns false without doing any
     * work.
     */
    private OnRecordClassHelper.OnRecordClassListener onRecordClassListener = new OnRecordClassHelper.OnRecordClassListener() {
        @Override
        public boolean onUpLoadEnd(int i, MicroRestoreEntity restoreEntity) {
            if (i == 2) {
                new MicroRestoreQuestionService().onUpLoadEnd(restoreEntity);
                return true;
            } else if (i == 4) {
                new SingleCorrectRestoreService().onUpLoadEnd(restoreEntity);
                return true;
            } else if (i == 3) {
                new ImgAndWhiteBlockService().onUpLoadEnd(restoreEntity);
                return true;
            }

            return false;
        }

        @Override
        public boolean onMicroClassPlay(String path) {
            // The preview activity is started from whatever AppManager reports as the current
            // activity, with path and fromMaterials=true as extras.
            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.putExtra("fromMaterials", true);
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaPreviewRecordActivity.class, intent);
            return true;
        }
    };

    public void init() {
        OnRecordClassHelper.getInstance().addMicroClassUpEndListener(onRecordClassListener);
    }

    public void clear() {
        OnRecordClassHelper.getInstance().clearListenerList();
    }
}
