/*
 * Holds a lazily created singleton with the survey session state: the user and classroom ids, the
 * two DbBean handles that other code reads through static fields, and an in-memory copy of the
 * user's templates. init must run before the update methods, because it creates the single-thread
 * executor and the helper they use. It also reloads the template list from the database on the
 * caller's thread. Template writes are queued on the one worker thread, so they run in submission
 * order, while the in-memory list is replaced at once.
 */
package com.xh.surveytea.data;

import android.content.Context;

import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.data.database.TemplateDbHelper;

import frame.database.DbBean;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SurveyDataModel {

    /**
     * Static so TemplateDbHelper.getDbBean can reach it without a reference to the model; each
     * init replaces it.
     */
    public static DbBean surveyTemplateDb;

    public static DbBean surveyDb;

    private static volatile SurveyDataModel instance;

    private String classroomId;

    private long userId;

    private TemplateDbHelper mTemplateDbHelper;

    private static Executor singleExecutor;

    private List<TemplateBean> mTemplateBeanList;

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a partly built
     * instance.
     */
    public static SurveyDataModel getInstance() {
        if (instance == null) {
            synchronized (SurveyDataModel.class) {
                if (instance == null) {
                    instance = new SurveyDataModel();
                }
            }
        }
        return instance;
    }

    private SurveyDataModel() {
    }

    public void init(Context context, long userId, String classroomId, String rootTemplatePath, String rootResultPath) {
        this.userId = userId;
        this.classroomId = classroomId;
        // Shuts down any executor left from an earlier init, which lets its queued writes finish,
        // before a fresh one is made.
        shutdownExecutor();
        singleExecutor = Executors.newSingleThreadExecutor();
        initTemplateConfig(context, rootTemplatePath);
        initResultConfig(context,rootResultPath);
    }

    private void initTemplateConfig(Context context, String rootPath) {

        String templateDbPath = rootPath + File.separator + "surveyTemplate";
        // Must be assigned before the helper below is used, because TemplateDbHelper reads this
        // static field for every query.
        surveyTemplateDb = new DbBean(context.getApplicationContext(), templateDbPath, 1);
        mTemplateDbHelper = new TemplateDbHelper();
        mTemplateDbHelper.init();
        // Runs on the caller's thread; rows come back newest lastTime first.
        mTemplateBeanList = mTemplateDbHelper.findAll(userId);
    }

    private void initResultConfig(Context context, String rootPath) {

        String surveyDbPath = rootPath + File.separator + "survey";
        surveyDb = new DbBean(context.getApplicationContext(), surveyDbPath, 1);
    }

    public void updateTemplateList(List<TemplateBean> templateBeanList) {
        mTemplateBeanList = templateBeanList;
        // Requires init, since singleExecutor is null before it and after clearAll. The field
        // above is swapped at once. On the worker, every stored row for the user is deleted by
        // (userId, position) and the new list is then inserted.
        singleExecutor.execute(() -> {
            // Read into a local so that a clearAll between queuing and running is seen as null and
            // the write is skipped.
            TemplateDbHelper helper = mTemplateDbHelper;
            if (helper != null) {
                helper.delete(helper.findAll(userId));
                helper.insertOrUpdateList(templateBeanList);
            }
        });
    }

    public void updateTemplate(TemplateBean templateBean) {
        singleExecutor.execute(() -> {
            TemplateDbHelper helper = mTemplateDbHelper;
            if (helper != null) {
                helper.insertOrUpdate(templateBean);
            }
        });
    }

    public List<TemplateBean> getTemplateBeanList() {
        return mTemplateBeanList;
    }

    /**
     * The static DbBean fields are left in place; a later init replaces them.
     */
    public void clearAll() {
        mTemplateDbHelper = null;
        mTemplateBeanList = null;
        shutdownExecutor();
        singleExecutor = null;
    }

    private static void shutdownExecutor() {
        if (singleExecutor instanceof ExecutorService) {
            ((ExecutorService) singleExecutor).shutdown();
        }
    }
}
