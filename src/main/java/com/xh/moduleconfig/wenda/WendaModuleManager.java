package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.business_module.arouter.IWendaListener;
import com.xh.common.util.ToastUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the question-and-answer (screenshot) module, whose dialog and screens are not in
 * this app: it keeps the listeners, reports a screenshot count of 0 (none are taken here) and
 * tells the user that Q&A is not available.
 */
public class WendaModuleManager {

    public interface ICropBtinViewCallback {
        void onScreenShotCount(int screenShotCount);
    }

    private final List<IWendaListener> wendaListeners = new CopyOnWriteArrayList<>();
    private ICropBtinViewCallback cropBtnViewCallback;

    private static class Holder {
        private static final WendaModuleManager INSTANCE = new WendaModuleManager();
    }

    public static WendaModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private WendaModuleManager() {
    }

    public void managerWenda() {
    }

    public void teaClear() {
        wendaListeners.clear();
        cropBtnViewCallback = null;
    }

    public void addOnWendaListener(IWendaListener listener) {
        if (listener != null && !wendaListeners.contains(listener)) {
            wendaListeners.add(listener);
        }
    }

    public void removeOnWendaListener(IWendaListener listener) {
        wendaListeners.remove(listener);
    }

    public void setiCropBtinViewCallback(ICropBtinViewCallback callback) {
        this.cropBtnViewCallback = callback;
    }

    /**
     * Starts reporting the screenshot count to the callback, beginning with the current one.
     */
    public void addScreenShotCountListener() {
        if (cropBtnViewCallback != null) {
            cropBtnViewCallback.onScreenShotCount(0);
        }
    }

    public void removeScreenShotCountListener() {
        cropBtnViewCallback = null;
    }

    public void showWenDaDialog() {
        ToastUtils.showShort("问答暂不可用");
    }

    public void startTeaTotalQuestionAnswerActivity(Intent intent) {
        ToastUtils.showShort("问答暂不可用");
    }
}
