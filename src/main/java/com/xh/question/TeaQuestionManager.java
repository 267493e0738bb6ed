/*
 * A lazily created singleton that ties the question screens together. init sets up both view
 * models, clears the in-list flag and registers an internal listener. That listener forwards each
 * new-message count to every OnMessageListener added here. enterQuestionList opens the list
 * activity at most once until exitQuestion clears the flag again.
 */
package com.xh.question;

import android.content.Context;
import android.content.Intent;

import com.xh.question.ui.activity.QuesTeaListActivity;
import com.xh.question.viewmodel.TeaQuesIMViewModel;
import com.xh.question.viewmodel.TeaQuestionViewModel;
import com.xh.question.viewmodel.listener.OnNewMessageHelper;

import java.util.ArrayList;
import java.util.List;

public class TeaQuestionManager {
    private static volatile TeaQuestionManager instance;
    private boolean isInQuesNote;

    public static TeaQuestionManager getInstance() {
        if (instance == null) {
            synchronized (TeaQuestionManager.class) {
                if(instance == null) {
                    instance = new TeaQuestionManager();
                }
            }
        }
        return instance;
    }

    private TeaQuestionManager() {
        // The message type is dropped; only the count reaches doMessage.
        mNewMessageListener = (type, num) -> doMessage(num);
    }

    public void init() {
        TeaQuestionViewModel.getInstance().init();
        TeaQuesIMViewModel.getInstance().init();
        isInQuesNote = false;
        // Registers the same listener object each time init is called.
        TeaQuestionViewModel.getInstance().addOnNewMessageListener(mNewMessageListener);
    }

    public void enterQuestionList(Context context) {
        if(isInQuesNote) {
            return;
        }

        Intent intent = new Intent(context, QuesTeaListActivity.class);
        // NEW_TASK is required when the given context is not an Activity, for example the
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

    public interface OnMessageListener {
        void onMessage(int num);
    }

    private List<OnMessageListener> mMessageListenerList;

    public int getMessageCount() {
        return TeaQuestionViewModel.getInstance().getNewNoteCount();
    }

    private void doMessage(int num) {
        if(mMessageListenerList != null) {
            // The listeners are copied first, so a listener can add or remove itself during
            // onMessage without disturbing the iteration.
            List<OnMessageListener> tempList = new ArrayList<>();
            tempList.addAll(mMessageListenerList);
            for(OnMessageListener listener : tempList) {
                listener.onMessage(num);
            }
        }
    }

    public void addOnMessageListener(OnMessageListener messageListener) {
        if(messageListener != null) {
            if(mMessageListenerList == null) {
                mMessageListenerList  = new ArrayList<>();
            }
            // The list is created on first use. Duplicates are not checked, so a listener added
            // twice is notified twice, and each remove call drops one entry.
            mMessageListenerList.add(messageListener);
        }
    }

    public void removeOnMessageListener(OnMessageListener messageListener) {
        if(messageListener != null && mMessageListenerList != null) {
            mMessageListenerList.remove(messageListener);
        }
    }

    private OnNewMessageHelper.OnNewMessageListener mNewMessageListener;
}
