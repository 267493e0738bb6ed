/*
 * Singleton entry point that starts the two view-model singletons, opens the question list screen
 * and passes new-message counts on to registered listeners. Call init() first: it resets the
 * screen flag and subscribes mNewMessageListener to TeaQuestionViewModel, whose callbacks reach
 * doMessage and then every OnMessageListener. enterQuestionList and exitQuestion share
 * isInQuesNote, so the list activity is launched at most once until exitQuestion runs.
 */
package com.xh.questiontea;

import android.content.Context;
import android.content.Intent;

import com.xh.questiontea.ui.activity.QuesTeaListActivity;
import com.xh.questiontea.viewmodel.TeaQuesIMViewModel;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.questiontea.viewmodel.listener.OnNewMessageHelper;

import java.util.ArrayList;
import java.util.List;

public class TeaQuestionManager {

    //单例对象
    private volatile static TeaQuestionManager instance;

    private List<OnMessageListener> mMessageListenerList;
    private boolean isInQuesNote;

    /**
     * Ignores the type argument and forwards only the message value as the count.
     */
    private OnNewMessageHelper.OnNewMessageListener mNewMessageListener = (type, message) -> doMessage(message);

    public static TeaQuestionManager getInstance() {
        if (instance == null) {
            synchronized (TeaQuestionManager.class) {
                // The second check inside the lock stops two racing threads from both building an
                // instance.
                if (instance == null) {
                    instance = new TeaQuestionManager();
                }
            }
        }
        return instance;
    }

    private TeaQuestionManager() {
    }

    public void init() {
        TeaQuestionViewModel.getInstance().init();
        TeaQuesIMViewModel.getInstance().init();
        isInQuesNote = false;
        TeaQuestionViewModel.getInstance().addOnNewMessageListener(mNewMessageListener);
    }

    public void enterQuestionList(Context context) {
        if (isInQuesNote) {
            return;
        }
        Intent intent = new Intent(context, QuesTeaListActivity.class);
        // Android requires NEW_TASK when the context passed in is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        isInQuesNote = true;
    }

    public void exitQuestion() {
        isInQuesNote = false;
    }

    public void clearAll() {
        TeaQuestionViewModel.getInstance().clearAll();
        TeaQuesIMViewModel.getInstance().clearAll();
    }

    public int getMessageCount() {
        return TeaQuestionViewModel.getInstance().getNewNoteCount();
    }

    private void doMessage(int msgCount) {
        if (mMessageListenerList != null) {
            // Loops over a copy, so a listener that adds or removes listeners inside its callback
            // causes no ConcurrentModificationException.
            List<OnMessageListener> onMessageListeners = new ArrayList<>(mMessageListenerList);
            for (OnMessageListener listener : onMessageListeners) {
                listener.onMessage(msgCount);
            }
        }
    }

    public void addOnMessageListener(OnMessageListener listener) {
        if (listener == null) return;
        // Created on first registration; duplicates are not filtered, so a listener added twice is
        // notified twice.
        if (mMessageListenerList == null) {
            mMessageListenerList = new ArrayList<>();
        }
        mMessageListenerList.add(listener);
    }

    public void removeOnMessageListener(OnMessageListener listener) {
        if (listener == null) return;
        if (mMessageListenerList != null) {
            mMessageListenerList.remove(listener);
        }
    }
}
