/*
 * Singleton that keeps question notes in a local database and syncs that database with lists
 * handed in by callers. Call init() first: it records the user and classroom used to filter reads,
 * opens the database under the cache root and builds the helper. After clearAll() drops the
 * helper, every write is skipped and reads return null. Writes run on one background thread in the
 * order they were submitted, while getQuesTeaNoteList reads on the caller's thread.
 */
package com.xh.questiontea.data;

import android.content.Context;
import android.text.TextUtils;

import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.data.database.QuesTeaDbDbHelper;

import frame.database.DbBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class QuesTeaDataModel {

    /**
     * Public static handle to the database opened by init; each init call replaces it.
     */
    public static DbBean quesNoteDb;

    private QuesTeaDbDbHelper mQuesTeaDbDbHelper;
    //单例对象
    private volatile static QuesTeaDataModel instance;
    private long userId;
    private String classroomId;
    /**
     * Having a single worker thread means a full-list sync and a later single-note update never
     * interleave.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    public static QuesTeaDataModel getInstance() {
        if (instance == null) {
            synchronized (QuesTeaDataModel.class) {
                if (instance == null) {
                    instance = new QuesTeaDataModel();
                }
            }
        }
        return instance;
    }

    private QuesTeaDataModel() {
    }

    public void init(Context context, long userId, String classroomId, String cacheQuestionRootPath) {
        this.userId = userId;
        this.classroomId = classroomId;
        String dbPath = cacheQuestionRootPath + File.separator + "ques_note";
        quesNoteDb = new DbBean(context.getApplicationContext(), dbPath, 1);

        mQuesTeaDbDbHelper = new QuesTeaDbDbHelper();
        mQuesTeaDbDbHelper.init();
    }

    public void clearAll() {
        mQuesTeaDbDbHelper = null;
    }

    public void insertOrDeleteMyQues(List<QuesTeaNote> insertList) {
        singleExecutor.execute(() -> {
            // Skips the sync when clearAll ran before this task started.
            if (mQuesTeaDbDbHelper == null) return;
            List<QuesTeaNote> quesTeaNoteList = getQuesTeaNoteList();
            // Positions are rewritten from list order before saving; for example, the third entry
            // gets position 2.
            resetPosition(insertList);
            insertOrDeleteList(quesTeaNoteList, insertList);
        });
    }

    public void updateQuesNote(QuesTeaNote updateBean) {
        singleExecutor.execute(() -> {
            // Copying the field to a local means a clearAll between the check and the call cannot
            // cause a null dereference.
            QuesTeaDbDbHelper dbHelper = mQuesTeaDbDbHelper;
            if (dbHelper != null) {
                dbHelper.insertOrUpdate(updateBean);
            }
        });
    }

    public void updatePaintInfo(QuesTeaNote updateBean) {
        singleExecutor.execute(() -> {
            QuesTeaDbDbHelper dbHelper = mQuesTeaDbDbHelper;
            if (dbHelper != null) {
                dbHelper.updatePaintInfo(updateBean);
            }
        });
    }

    /**
     * Deletes each stored note whose quesId is absent from targetList, then upserts all of
     * targetList. For example, stored A, B, C with target B, D deletes A and C and upserts B and
     * D. A null targetList marks every stored note for deletion.
     */
    private void insertOrDeleteList(List<QuesTeaNote> sourceList, List<QuesTeaNote> targetList) {
        QuesTeaDbDbHelper dbHelper = mQuesTeaDbDbHelper;
        if (dbHelper != null) {
            if (sourceList != null) {
                List<QuesTeaNote> deleteList = new ArrayList<>();

                for (QuesTeaNote source : sourceList) {
                    boolean isDelete = true;
                    if (targetList != null) {
                        for (QuesTeaNote target : targetList) {
                            // TextUtils.equals treats two null ids as equal, so null ids match
                            // each other.
                            if (TextUtils.equals(target.getQuesId(), source.getQuesId())) {
                                isDelete = false;
                                break;
                            }
                        }
                    }
                    if (isDelete) {
                        deleteList.add(source);
                    }
                }
                dbHelper.delete(deleteList);
            }
            dbHelper.insertOrUpdate(targetList);
        }
    }

    public List<QuesTeaNote> getQuesTeaNoteList() {
        QuesTeaDbDbHelper dbHelper = mQuesTeaDbDbHelper;
        if (dbHelper != null) {
            return dbHelper.findAll(userId, classroomId);
        }
        return null;
    }

    private void resetPosition(List<QuesTeaNote> insertList) {
        if (insertList == null || insertList.size() == 0) {
            return;
        }
        int size = insertList.size();
        for (int i = 0; i < size; i++) {
            QuesTeaNote quesNote = insertList.get(i);
            quesNote.setPosition(i);
        }
    }
}
