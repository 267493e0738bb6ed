/*
 * Holds the survey storage: two database files opened in init, a single-thread executor for
 * template writes, and an in-memory template list. init must run first. It creates the executor,
 * opens the template database and loads the user's templates synchronously, then opens the result
 * database. The DbBean fields are static because the helpers' getDbBean reads them directly.
 * Template updates change memory at once, while the database writes run later on the executor in
 * submission order.
 */
package com.xh.survey.data;

import android.content.Context;

import com.xh.survey.data.bean.TemplateBean;
import com.xh.survey.data.database.SurveyDbHelper;
import com.xh.survey.data.database.TemplateDbHelper;

import frame.database.DbBean;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SurveyDataModel {

    private static volatile SurveyDataModel instance;
    private SurveyDataModel() {}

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

    /**
     * Read by the helpers' getDbBean, so each must be assigned before the matching helper touches
     * the database.
     */
    public static DbBean surveyDb;
    public static DbBean surveyTemplateDb;
    private static Executor singleExecutor;
    private SurveyDbHelper mSurveyDbHelper;
    private TemplateDbHelper mTemplateDbHelper;

    private long userId;
    private String classroomId;

    /**
     * The executor is created before the databases are opened, so update calls made after init
     * always have a thread to run on.
     */
    public void init(Context context,long userId, String classroomId,String commonPath, String toolboxPath) {
        this.userId = userId;
        this.classroomId = classroomId;
        singleExecutor = Executors.newSingleThreadExecutor();
        initTemplateConfig(context,commonPath);
        initResultConfig(context,toolboxPath);
    }

    private void initTemplateConfig(Context context,String commonPath) {
        // For example, commonPath "/sdcard/app" gives the file path "/sdcard/app/surveyTemplate".
        String dbPathTemplate = commonPath + File.separator + "surveyTemplate";
        surveyTemplateDb = new DbBean(context.getApplicationContext(), dbPathTemplate, 1);
        mTemplateDbHelper = new TemplateDbHelper();
        mTemplateDbHelper.init();
        // The initial list is read on the calling thread, newest lastTime first, so
        // getTemplateBeanList has data right after init.
        mTemplateBeanList = mTemplateDbHelper.findAll(userId);
    }

    private void initResultConfig(Context context,String toolboxPath) {
        String dbPathCache = toolboxPath + File.separator + "survey";
        surveyDb = new DbBean(context.getApplicationContext(), dbPathCache, 1);
        mSurveyDbHelper = new SurveyDbHelper();
        mSurveyDbHelper.init();
    }

    private List<TemplateBean> mTemplateBeanList;

    /**
     * 更新选项列表
     */
    public void updateTemplateList(List<TemplateBean> list){
        // Memory is replaced at once, while the table catches up asynchronously;
        // getTemplateBeanList returns this same list object.
        mTemplateBeanList = list;
        singleExecutor.execute(()->{
            // The helper is read when the task runs, so tasks still queued after clearAll nulls
            // the field do nothing.
            TemplateDbHelper helper = mTemplateDbHelper;
            if (helper != null){
                // Every stored row of the user is removed before the new list is written, so
                // positions missing from the list disappear.
                helper.delete(helper.findAll(userId));
                helper.insertOrUpdateList(list);
            }
        });
    }

    /**
     * 更新答题选项
     */
    public void updateTemplate(TemplateBean bean){
        singleExecutor.execute(()->{
            TemplateDbHelper helper = mTemplateDbHelper;
            if (helper != null){
                helper.insertOrUpdate(bean);
            }
        });
    }

    public List<TemplateBean> getTemplateBeanList() {
        return mTemplateBeanList;
    }

    public void clearAll() {
        mSurveyDbHelper = null;
        mTemplateDbHelper = null;
        mTemplateBeanList = null;
        // shutdown still lets queued tasks run, but they find a null helper and skip their writes.
        if (singleExecutor instanceof ExecutorService) {
            ((ExecutorService) singleExecutor).shutdown();
        }
        singleExecutor = null;
    }
}
