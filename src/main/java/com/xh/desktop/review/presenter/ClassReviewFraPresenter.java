/*
 * Loads the classroom ranking table for the current teacher and classroom, 20 rows per request,
 * and turns each reply into columns for the view. Each request builds a GET path from
 * ClassRoomConfig's user and classroom ids. On a 200 reply the rows are repackaged into
 * ClassReviewRankBean columns, each a key plus one string per student. V2 builds fixed columns
 * from typed getters; V3 builds rank and name, then one column per server-described field read
 * back out of the reply's JSON. Page 0 replaces the caller's column list and stores its data in
 * mData, and later pages append values onto matching columns, so they depend on page 0 having run
 * first.
 */
package com.xh.desktop.review.presenter;

import android.text.TextUtils;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.desktop.review.ClassReviewFraConstant;
import com.xh.desktop.review.bean.ClassReviewBean;
import com.xh.desktop.review.bean.ClassReviewRankBean;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassReviewFraPresenter extends XhBasePresenter<ClassReviewFraConstant.ClassReviewFraView> implements ClassReviewFraConstant.ClassReviewFraPresenter {

    private static final String TAG = "ClassReviewFraPresenter";
    private ClassReviewFraConstant.ClassReviewFraView mView;
    /**
     * Data of the latest page-0 reply, possibly null. V3 takes its field list as the column layout
     * for every later page, so later pages keep page 0's columns.
     */
    private ClassReviewBean.DataBean mData;

    public ClassReviewFraPresenter(ClassReviewFraConstant.ClassReviewFraView view) {
        mView = view;
    }

    /**
     * 请求课堂排名V2数据
     *
     * @param listBeans 存放数据的集合
     * @param type      准备展示的数据类型
     * @param label     筛选标签id
     * @param page      页码
     */
    @Override
    public void requestReviewRankV2(final List<ClassReviewRankBean> listBeans, final int type, int label, final int page) {
        // The user id is formatted as an integer and the classroom id as text, and Locale.ROOT
        // keeps the digits ASCII whatever the device locale. Page size is fixed at 20, type is
        // sent as tagType and label as classId.
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms/%s/interactive_sort",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId()) +
                "?page=" + page + "&size=20&tagType=" + type + "&classId=" + label;
        HLog.d(TAG, "课温V2 url=" + url);
        // The reply reaches one of the two callbacks below. Every outcome other than a 200-code
        // reply ends in reviewRankFail(page) when a view is attached; only a null reply skips the
        // toast.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ClassReviewBean>() {
                    @Override
                    public void successCallBack(ClassReviewBean reviewBean) {
                        HLog.d(TAG, "课温 data = " + GsonUtil.toJsonStr(reviewBean));
                        if (reviewBean != null) {
                            if (reviewBean.getCode() == 200) {
                                ClassReviewBean.DataBean data = reviewBean.getData();
                                // Only page 0 updates mData, so it keeps describing the first page
                                // while later pages load.
                                if (page == 0) {
                                    mData = data;
                                }
                                // Holds only this page's columns; listBeans is the running table
                                // the caller keeps across pages.
                                List<ClassReviewRankBean> list = new ArrayList<>();
                                // With null data the collected list stays empty. On page 0 the
                                // earlier rows in listBeans are cleared either way, while mData
                                // becomes null.
                                // Clear before repackaging: the rank offset is read from
                                // listBeans, so clearing first makes page-0 ranks start at 1.
                                if (page == 0) {
                                    listBeans.clear();
                                }
                                // repackageDataV2 reads the first column's length in listBeans as
                                // the rank offset, so it must run before this page's values are
                                // merged in. For example, after one full page that column holds 20
                                // entries, so this page's first rank is 21.
                                if (data != null) {
                                    // 对于班级排名数据重新打包
                                    repackageDataV2(listBeans, data, type, list);
                                }
                                // On page 0 the new column beans themselves go into listBeans, so
                                // list and listBeans share them. On later pages only values are
                                // copied across by key, and list keeps separate beans.
                                if (page == 0) {
                                    listBeans.addAll(list);
                                } else {
                                    //将新的数据加进给ClassReviewRankBean
                                    addReviewRankData(list, listBeans);
                                }

                                if (mView != null) {
                                    // Hands the view the raw reply data, only this page's columns
                                    // (not the merged table), and the page number.
                                    mView.reviewRankResult(reviewBean.getData(), list, page);
                                }
                            } else {
                                if (mView != null) {
                                    // A non-200 code shows the server's message text before
                                    // reporting failure; listBeans and mData are left as they
                                    // were.
                                    mView.showToast(reviewBean.getMsg());
                                    mView.reviewRankFail(page);
                                }
                            }
                        } else {
                            if (mView != null) {
                                mView.reviewRankFail(page);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        // A request failure passes its message straight to the toast and touches
                        // no state.
                        HLog.d(TAG, "课温 失败,code=" + i + ",msg=" + s);
                        if (mView != null) {
                            mView.showToast(s);
                            mView.reviewRankFail(page);
                        }
                    }
                });
    }

    /**
     * 请求课堂排名V3数据
     *
     * @param listBeans 存放数据的集合
     * @param type      准备展示的数据类型
     * @param label     筛选标签id
     * @param page      页码
     */
    @Override
    public void requestReviewRankV3(final List<ClassReviewRankBean> listBeans, final int type, int label, final int page) {
        // Same query parameters as V2 but on the v3 path; only the handling of the reply differs.
        String url = String.format(Locale.ROOT, "/api/v3/teachers/%d/classrooms/%s/interactive_sort",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId()) +
                "?page=" + page + "&size=20&tagType=" + type + "&classId=" + label;
        HLog.d(TAG, "课温V3 url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ClassReviewBean>() {
                    @Override
                    public void successCallBack(ClassReviewBean reviewBean) {
                        HLog.d(TAG, "课温 data = " + GsonUtil.toJsonStr(reviewBean));
                        if (reviewBean != null) {
                            if (reviewBean.getCode() == 200) {
                                ClassReviewBean.DataBean data = reviewBean.getData();
                                if (page == 0) {
                                    mData = data;
                                }
                                List<ClassReviewRankBean> list = new ArrayList<>();
                                if (page == 0) {
                                    listBeans.clear();
                                }
                                // Rank and name columns come first, then one column per entry of
                                // the field list, in that list's order.
                                if (data != null) {
                                    //先添加姓名和排序
                                    repackageNameAndScore(listBeans, data, type, list);
                                    // Fields come from mData, not from this reply, so on later
                                    // pages the page-0 layout decides which values are read. Each
                                    // field's title becomes the column key that addReviewRankData
                                    // matches on.
                                    List<ClassReviewBean.DataBean.FieldsBean> fields = mData.getFields();
                                    //将所有的内容转化为一个字符串，用于解析获取数据
                                    String jsonStr = GsonUtil.toJsonStr(data);
                                    for (int i = 0; i < fields.size(); i++) {
                                        ClassReviewBean.DataBean.FieldsBean fieldBean = fields.get(i);
                                        String key = fieldBean.getDataName();
                                        String title = fieldBean.getTitle();
                                        ClassReviewRankBean classReviewRankBean = new ClassReviewRankBean();
                                        classReviewRankBean.setKey(title);
                                        // Each value list has one entry per row of this reply, in
                                        // row order, so it lines up with the rank and name
                                        // columns.
                                        List<String> valueList = repackageData(jsonStr, key, type);
                                        classReviewRankBean.setValue(valueList);
                                        list.add(classReviewRankBean);
                                    }
                                }
                                if (page == 0) {
                                    listBeans.addAll(list);
                                } else {
                                    //将新的数据加进给ClassReviewRankBean
                                    addReviewRankData(list, listBeans);
                                }

                                if (mView != null) {
                                    mView.reviewRankResult(reviewBean.getData(), list, page);
                                }
                            } else {
                                if (mView != null) {
                                    mView.showToast(reviewBean.getMsg());
                                    mView.reviewRankFail(page);
                                }
                            }
                        } else {
                            if (mView != null) {
                                mView.reviewRankFail(page);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        HLog.d(TAG, "课温 失败,code=" + i + ",msg=" + s);
                        if (mView != null) {
                            mView.showToast(s);
                            mView.reviewRankFail(page);
                        }
                    }
                });
    }

    // 将新获取的新数据添加到集合中
    private void addReviewRankData(List<ClassReviewRankBean> newData, List<ClassReviewRankBean> oldData) {
        // For each existing column, finds the first new column with an equal key and appends its
        // values to the existing value list in place. A new column with no matching key is
        // dropped, and an old column with no match gains nothing, so a changed layout can leave
        // columns of different lengths. Example: old 排序 holds 1..20 and new 排序 holds 21..40, so
        // afterwards the old one holds 1..40.
        for (int i = 0; i < oldData.size(); i++) {
            ClassReviewRankBean oldBean = oldData.get(i);
            String oldKey = oldBean.getKey();
            List<String> oldList = oldBean.getValue();
            for (int k = 0; k < newData.size(); k++) {
                ClassReviewRankBean nesBean = newData.get(k);
                String key = nesBean.getKey();
                if (oldKey.equals(key)) {
                    List<String> valueList = nesBean.getValue();
                    oldList.addAll(valueList);
                    // Stopping at the first match means a duplicate key in newData contributes
                    // only once.
                    break;
                }
            }
        }
    }

    /// 对于查询到的排序数据对其重新打包
    public List<ClassReviewRankBean> repackageDataV2(List<ClassReviewRankBean> listBeans
            , ClassReviewBean.DataBean data, int type, List<ClassReviewRankBean> listBean) {
        // Either list may be null; type selects which one is used.
        List<ClassReviewBean.DataBean.ClassroomTemperatureDetailDTOSBean> temperatureList = data.getClassroomTemperatureDetailDTOS();
        List<ClassReviewBean.DataBean.StudentScoreDetailsBean> scoreList = data.getStudentScoreDetails();
        // size counts the rows already shown, taken from the first column's length. On page 0
        // listBeans has just been cleared, so it is 0.
        int size = 0;
        if (listBeans != null && listBeans.size() > 0) {
            ClassReviewRankBean bean = listBeans.get(0);
            if (bean != null) {
                List<String> value = bean.getValue();
                if (value != null) {
                    size = value.size();
                }
            }
        }
        // Type 0 builds count columns from the temperature rows, and type 1 builds score columns.
        // Any other type, or a null list for the chosen type, adds nothing and leaves listBean as
        // it was.
        if (type == 0 && temperatureList != null) {
            List<String> userNames = new ArrayList<>();
            ClassReviewRankBean userBean = new ClassReviewRankBean();
            userBean.setKey("姓名");

            List<String> sorts = new ArrayList<>();
            ClassReviewRankBean sortsBean = new ClassReviewRankBean();
            sortsBean.setKey("排序");

            List<String> totalCounts = new ArrayList<>();
            ClassReviewRankBean totalCountBean = new ClassReviewRankBean();
            totalCountBean.setKey("总计");

            List<String> quickAnswerCounts = new ArrayList<>();
            ClassReviewRankBean quickAnswerCountBean = new ClassReviewRankBean();
            quickAnswerCountBean.setKey("快答");

            List<String> quickWriterCounts = new ArrayList<>();
            ClassReviewRankBean quickWriterCountBean = new ClassReviewRankBean();
            quickWriterCountBean.setKey("快写");

            List<String> voiceAnswerCounts = new ArrayList<>();
            ClassReviewRankBean voiceAnswerCountBean = new ClassReviewRankBean();
            voiceAnswerCountBean.setKey("音答");

            List<String> questionnaireCounts = new ArrayList<>();
            ClassReviewRankBean questionnaireCountBean = new ClassReviewRankBean();
            questionnaireCountBean.setKey("小调查");

            List<String> taskCommitCounts = new ArrayList<>();
            ClassReviewRankBean taskCommitCountBean = new ClassReviewRankBean();
            taskCommitCountBean.setKey("任务上交");

            List<String> quickSelectCounts = new ArrayList<>();
            ClassReviewRankBean quickSelectCountBean = new ClassReviewRankBean();
            quickSelectCountBean.setKey("快选");

            List<String> handUpCounts = new ArrayList<>();
            ClassReviewRankBean handUpCountBean = new ClassReviewRankBean();
            handUpCountBean.setKey("举手");

            List<String> explainCounts = new ArrayList<>();
            ClassReviewRankBean explainCountBean = new ClassReviewRankBean();
            explainCountBean.setKey("讲解");
            // A single pass fills every column with one entry per row, so all columns share the
            // reply's row order.
            for (int i = 0; i < temperatureList.size(); i++) {
                ClassReviewBean.DataBean.ClassroomTemperatureDetailDTOSBean detailBean = temperatureList.get(i);
                // 用户名称
                String userName = detailBean.getUserName();
                // 总计次数
                int totalCount = detailBean.getTotalCount();
                // 抢答次数
                int quickAnswerCount = detailBean.getQuickAnswerCount();
                // 抢写次数
                int quickWriterCount = detailBean.getQuickWriterCount();
                // 音答次数
                int voiceAnswerCount = detailBean.getVoiceAnswerCount();
                // 小调查次数
                int questionnaireCount = detailBean.getQuestionnaireCount();
                // 任务上交次数
                int taskCommitCount = detailBean.getTaskCommitCount();
                // 快选次数
                int quickSelectCount = detailBean.getQuickSelectCount();
                // 举手次数
                int handUpCount = detailBean.getHandUpCount();
                // 讲解次数
                int explainCount = detailBean.getExplainCount();

                userNames.add(userName);

                // Ranks continue from the rows already shown: with 20 shown, row i=0 here gets
                // rank 21.
                int sort = size + i + 1;
                sorts.add(String.valueOf(sort));
                // Counts are ints, so every count cell is a decimal string, zero included.
                totalCounts.add(String.valueOf(totalCount));
                quickAnswerCounts.add(String.valueOf(quickAnswerCount));
                quickWriterCounts.add(String.valueOf(quickWriterCount));
                voiceAnswerCounts.add(String.valueOf(voiceAnswerCount));
                questionnaireCounts.add(String.valueOf(questionnaireCount));
                taskCommitCounts.add(String.valueOf(taskCommitCount));
                quickSelectCounts.add(String.valueOf(quickSelectCount));
                handUpCounts.add(String.valueOf(handUpCount));
                explainCounts.add(String.valueOf(explainCount));
            }
            userBean.setValue(userNames);
            sortsBean.setValue(sorts);
            totalCountBean.setValue(totalCounts);
            quickAnswerCountBean.setValue(quickAnswerCounts);
            quickWriterCountBean.setValue(quickWriterCounts);
            voiceAnswerCountBean.setValue(voiceAnswerCounts);
            questionnaireCountBean.setValue(questionnaireCounts);
            taskCommitCountBean.setValue(taskCommitCounts);
            quickSelectCountBean.setValue(quickSelectCounts);
            handUpCountBean.setValue(handUpCounts);
            explainCountBean.setValue(explainCounts);

            // Without permission 106, every count column is added in this fixed order after rank,
            // name and total. With it, only the five columns below are added; the remaining lists
            // are built but left unused.
            if (AppPermissionManager.getInstance().hasPermission(106)) {
                //有权限106时只显示总计、任务上交、快选
                listBean.add(sortsBean);
                listBean.add(userBean);
                listBean.add(totalCountBean);
                listBean.add(taskCommitCountBean);
                listBean.add(quickSelectCountBean);
            } else {
                listBean.add(sortsBean);
                listBean.add(userBean);
                listBean.add(totalCountBean);
                listBean.add(quickAnswerCountBean);
                listBean.add(quickWriterCountBean);
                // The voice-answer column is added only when the RoleJudgmentHelper app check is
                // true, so this layout has ten or eleven columns.
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                    listBean.add(voiceAnswerCountBean);
                }
                listBean.add(questionnaireCountBean);
                listBean.add(taskCommitCountBean);
                listBean.add(quickSelectCountBean);
                listBean.add(handUpCountBean);
                listBean.add(explainCountBean);

            }

        } else if (type == 1 && scoreList != null) {
            // 课堂检测
            List<String> userNames = new ArrayList<>();
            ClassReviewRankBean userBean = new ClassReviewRankBean();
            userBean.setKey("姓名");

            List<String> sorts = new ArrayList<>();
            ClassReviewRankBean sortsBean = new ClassReviewRankBean();
            sortsBean.setKey("排序");

            List<String> scores = new ArrayList<>();
            ClassReviewRankBean scoreBean = new ClassReviewRankBean();
            scoreBean.setKey("得分");

            List<String> doodleScores = new ArrayList<>();
            ClassReviewRankBean doodleScoreBean = new ClassReviewRankBean();
            doodleScoreBean.setKey("涂鸦");

            List<String> shortAnswerScores = new ArrayList<>();
            ClassReviewRankBean shortAnswerScoreBean = new ClassReviewRankBean();
            shortAnswerScoreBean.setKey("简答");

            List<String> selectorScores = new ArrayList<>();
            ClassReviewRankBean selectorScoreBean = new ClassReviewRankBean();
            selectorScoreBean.setKey("选择");

            List<String> completionScores = new ArrayList<>();
            ClassReviewRankBean completionScoreBean = new ClassReviewRankBean();
            completionScoreBean.setKey("填空");

            List<String> quickSelectScores = new ArrayList<>();
            ClassReviewRankBean quickSelectScoreBean = new ClassReviewRankBean();
            quickSelectScoreBean.setKey("快选");

            // Scores arrive as strings; isEmpty stores null or empty ones as "0", while names are
            // added as they come.
            for (int i = 0; i < scoreList.size(); i++) {
                ClassReviewBean.DataBean.StudentScoreDetailsBean scoreBeans = scoreList.get(i);
                // 用户名称
                String userName = scoreBeans.getUserName();
                // 总分
                String totalScore = scoreBeans.getTotalScore();
                // 涂鸦分
                String doodleScore = scoreBeans.getDoodleScore();
                // 简答分
                String shortAnswerScore = scoreBeans.getShortAnswerScore();
                // 选择分
                String selectorScore = scoreBeans.getSelectorScore();
                // 填空分
                String completionScore = scoreBeans.getCompletionScore();
                // 快选分
                String quickSelectScore = scoreBeans.getQuickSelectScore();

                userNames.add(userName);
                int sort = size + i + 1;
                sorts.add(String.valueOf(sort));
                scores.add(isEmpty(totalScore));
                doodleScores.add(isEmpty(doodleScore));
                shortAnswerScores.add(isEmpty(shortAnswerScore));
                selectorScores.add(isEmpty(selectorScore));
                completionScores.add(isEmpty(completionScore));
                quickSelectScores.add(isEmpty(quickSelectScore));
            }
            userBean.setValue(userNames);
            sortsBean.setValue(sorts);
            scoreBean.setValue(scores);
            doodleScoreBean.setValue(doodleScores);
            shortAnswerScoreBean.setValue(shortAnswerScores);
            selectorScoreBean.setValue(selectorScores);
            completionScoreBean.setValue(completionScores);
            quickSelectScoreBean.setValue(quickSelectScores);

            // Both branches start with rank, name and total score, so the first three columns
            // match in either layout: five columns in all with the permission, eight without.
            if (AppPermissionManager.getInstance().hasPermission(106)) {
                //有权限106时不显示涂鸦、简答、填空
                listBean.add(sortsBean);
                listBean.add(userBean);
                listBean.add(scoreBean);
                listBean.add(selectorScoreBean);
                listBean.add(quickSelectScoreBean);
            } else {
                listBean.add(sortsBean);
                listBean.add(userBean);
                listBean.add(scoreBean);
                listBean.add(doodleScoreBean);
                listBean.add(shortAnswerScoreBean);
                listBean.add(selectorScoreBean);
                listBean.add(completionScoreBean);
                listBean.add(quickSelectScoreBean);
            }
        }
        // listBean is filled in place and also returned; the callers in this class ignore the
        // return value.
        return listBean;
    }

    /**
     * 空字符串转为"0"
     */
    public String isEmpty(String str) {
        // TextUtils.isEmpty treats both null and "" as empty, so both become "0". Whitespace-only
        // text is returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        return str;
    }

    // 对于查询到的排序数据对姓名和排序重新打包
    public List<ClassReviewRankBean> repackageNameAndScore(List<ClassReviewRankBean> listBeans, ClassReviewBean.DataBean data, int type, List<ClassReviewRankBean> listBean) {
        // Builds only the rank and name columns, with the same offset and type rules as
        // repackageDataV2, for V3 to extend with field columns.
        List<ClassReviewBean.DataBean.ClassroomTemperatureDetailDTOSBean> temperatureList = data.getClassroomTemperatureDetailDTOS();
        List<ClassReviewBean.DataBean.StudentScoreDetailsBean> scoreList = data.getStudentScoreDetails();
        int size = 0;
        if (listBeans != null && listBeans.size() > 0) {
            ClassReviewRankBean oldBean = listBeans.get(0);
            if (oldBean != null) {
                List<String> oldList = oldBean.getValue();
                if (oldList != null) {
                    size = oldList.size();
                }
            }
        }
        if (type == 0 && temperatureList != null) {
            List<String> userNames = new ArrayList<>();
            ClassReviewRankBean userBean = new ClassReviewRankBean();
            userBean.setKey("姓名");

            List<String> sorts = new ArrayList<>();
            ClassReviewRankBean sortsBean = new ClassReviewRankBean();
            sortsBean.setKey("排序");
            for (int i = 0; i < temperatureList.size(); i++) {
                ClassReviewBean.DataBean.ClassroomTemperatureDetailDTOSBean detailBean = temperatureList.get(i);
                // 用户名称
                String userName = detailBean.getUserName();
                userNames.add(userName);

                int sort = size + i + 1;
                sorts.add(String.valueOf(sort));
            }
            userBean.setValue(userNames);
            sortsBean.setValue(sorts);

            // Rank goes before name, the same first two columns as V2.
            listBean.add(sortsBean);
            listBean.add(userBean);
        } else if (type == 1 && scoreList != null) {
            // 课堂检测
            List<String> userNames = new ArrayList<>();
            ClassReviewRankBean userBean = new ClassReviewRankBean();
            userBean.setKey("姓名");

            List<String> sorts = new ArrayList<>();
            ClassReviewRankBean sortsBean = new ClassReviewRankBean();
            sortsBean.setKey("排序");

            for (int i = 0; i < scoreList.size(); i++) {
                ClassReviewBean.DataBean.StudentScoreDetailsBean scoreBeans = scoreList.get(i);
                // 用户名称
                String userName = scoreBeans.getUserName();
                userNames.add(userName);
                int sort = size + i + 1;
                sorts.add(String.valueOf(sort));
            }
            userBean.setValue(userNames);
            sortsBean.setValue(sorts);
            listBean.add(sortsBean);
            listBean.add(userBean);
        }
        return listBean;
    }

    //对于查询到的数据重新打包
    public List<String> repackageData(String data, String key, int type) {
        // For each row in the array chosen by type, takes the value under key as text. Type 0
        // reads the temperature rows, and any other type reads the student score rows.
        List<String> list = new ArrayList<>();
        try {
            // A JSONException, such as when the chosen array is absent or is not an array, is only
            // printed. The entries collected so far are returned, which can be an empty list.
            JSONObject object = new JSONObject(data);
            if (type == 0) {
                JSONArray temperatureList = object.getJSONArray("classroomTemperatureDetailDTOS");
                if (temperatureList != null) {
                    for (int i = 0; i < temperatureList.length(); i++) {
                        JSONObject temperatureObject = temperatureList.getJSONObject(i);
                        // opt gives null when a row lacks the key, so the cell becomes the text
                        // "null", as a JSON null does, and the rows stay aligned.
                        Object temperatureValue = temperatureObject.opt(key);
                        list.add(String.valueOf(temperatureValue));
                    }
                }
            } else {
                JSONArray studentList = object.getJSONArray("studentScoreDetails");
                if (studentList != null) {
                    for (int i = 0; i < studentList.length(); i++) {
                        JSONObject studentObject = studentList.getJSONObject(i);
                        Object studentValue = studentObject.opt(key);
                        list.add(String.valueOf(studentValue));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
