/*
 * Stores the teacher's question notes for one user and classroom through a database helper. init
 * must run first: it records the user and class ids, opens a DbBean under rootDir/ques_note and
 * creates the helper. Every write is queued on one shared background thread, so writes run one at
 * a time in call order. clearAll nulls the helper, after which queued and later calls do nothing
 * and reads return null.
 */
package com.xh.question.data;

import android.content.Context;
import android.text.TextUtils;

import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.data.database.QuesTeaDbDbHelper;

import frame.database.DbBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class QuesTeaDataModel {
    private static volatile QuesTeaDataModel instance;
    public static DbBean quesNoteDb;

    private long userId;
    private String classroomId;
    /**
     * Static and single-threaded: writes from every caller are serialized, and the read-diff-write
     * in insertOrDeleteMyQues cannot interleave with another write.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();
    private volatile QuesTeaDbDbHelper mQuesTeaDbDbHelper;


    public static QuesTeaDataModel getInstance() {
        if (instance == null) {
            synchronized (QuesTeaDataModel.class) {
                if(instance == null) {
                    instance = new QuesTeaDataModel();
                }
            }
        }
        return instance;
    }

    private QuesTeaDataModel() {
    }

    public void init(Context context, long userId, String classId, String rootDir) {
        this.userId = userId;
        this.classroomId = classId;
        String dirPath = rootDir + File.separator + "ques_note";
        // The public static quesNoteDb is replaced on each init.
        quesNoteDb = new DbBean(context.getApplicationContext(), dirPath, 1);
        mQuesTeaDbDbHelper = new QuesTeaDbDbHelper();
        mQuesTeaDbDbHelper.init();
    }

    public void clearAll() {
        mQuesTeaDbDbHelper = null;
    }

    public void insertOrDeleteMyQues(final List<QuesTeaNote> quesNoteList) {
        singleExecutor.execute(() -> {
            if(mQuesTeaDbDbHelper != null) {
                // The old rows are read on the executor thread, after every write queued earlier
                // has finished.
                List<QuesTeaNote> oldList = getQuesTeaNoteList();
                resetPosition(quesNoteList);
                insertOrDeleteList(oldList, quesNoteList);
            }
        });
    }

    /**
     * 异步插入或更新一个笔记。
     */
    public void updateQuesNote(QuesTeaNote quesNote) {
        singleExecutor.execute(() -> {
            // The field is copied into a local, so a clearAll between the check and the call
            // cannot make the call hit null.
            QuesTeaDbDbHelper helper = mQuesTeaDbDbHelper;
            if(helper != null) {
                helper.insertOrUpdate(quesNote);
            }
        });
    }

    public void updatePaintInfo(QuesTeaNote quesNote) {
        singleExecutor.execute(() -> {
            QuesTeaDbDbHelper helper = mQuesTeaDbDbHelper;
            if(helper != null) {
                helper.updatePaintInfo(quesNote);
            }
        });
    }

    private void insertOrDeleteList(List<QuesTeaNote> oldList, List<QuesTeaNote> quesNoteList) {
        QuesTeaDbDbHelper helper = mQuesTeaDbDbHelper;
        if(helper != null) {
            if (oldList != null) {
                // Deletes stored notes whose quesId is missing from the new list. Example: stored
                // A, B, C and new B, D deletes A and C, then upserts B (position 0) and D
                // (position 1). With a null new list, every stored note is deleted.
                // TextUtils.equals treats two null ids as equal.
                List<QuesTeaNote> deleteList = new ArrayList<>();
                for (QuesTeaNote oldQues : oldList) {
                    boolean findExit = false;
                    if(quesNoteList != null) {
                        for (QuesTeaNote newQues : quesNoteList) {
                            if (TextUtils.equals(newQues.getQuesId(), oldQues.getQuesId())) {
                                findExit = true;
                                break;
                            }
                        }
                    }
                    if (!findExit) {
                        deleteList.add(oldQues);
                    }
                }
                helper.delete(deleteList);
            }
            helper.insertOrUpdate(quesNoteList);
        }
    }

    public List<QuesTeaNote> getQuesTeaNoteList() {
        List<QuesTeaNote> tempList = null;
        QuesTeaDbDbHelper helper = mQuesTeaDbDbHelper;
        if(helper != null) {
            // Filtered by the user and classroom from init. Runs on the caller's thread, not the
            // executor.
            tempList = helper.findAll(userId, classroomId);
        }
        return tempList;
    }

    private void resetPosition(List<QuesTeaNote> list) {
        if(list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        for(int i=0;i<size;i++) {
            // Overwrites the caller's objects in place, giving each note its index as its position
            // (0, 1, 2, …).
            list.get(i).setPosition(i);
        }
    }
}
