/*
 * Builds the class filter menu from cached classroom data instead of a network call. getSelectData
 * looks up the cached JSON stored under the v4 classroom path, parses it with Gson, and turns each
 * kept relation into a menu entry of label name and id. Whatever happens while parsing, the
 * finally block puts a "全部" entry with id 0 at the front and hands the list to the view.
 */
package com.xh.desktop.review.presenter;

import com.google.gson.Gson;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.LLog;
import com.xh.desktop.review.ClassReviewConstant;
import com.xh.desktop.review.bean.ReviewSelectBean;
import com.xh.desktop.review.bean.ReviewSelectMenuBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassReviewPresenter extends XhBasePresenter<ClassReviewConstant.ClassReviewView>implements ClassReviewConstant.ClassReviewPresenter{

    private static final String TAG = "ClassReviewPresenter";
    private ClassReviewConstant.ClassReviewView mView;

    public ClassReviewPresenter(ClassReviewConstant.ClassReviewView view) {
        mView = view;
    }

    @Override
    public void getSelectData() {

        List<ReviewSelectMenuBean> menuBeans = new ArrayList<>();
        // The cache key is the API path built from ClassRoomConfig's user and classroom ids, so
        // only data cached under that exact path for this classroom is found.
        String api = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId());
        // 获取缓存（班级数据）

        String assetCache =  DiskLruCacheHelper.getInstance().getAsString(api);
        try {

            // Gson returns null for a null string, so a cache miss leaves only the default entry;
            // malformed text throws and is caught below.
            ReviewSelectBean reviewSelectBean = new Gson().fromJson(assetCache, ReviewSelectBean.class);
            if (reviewSelectBean != null) {
                ReviewSelectBean.DataBean data = reviewSelectBean.getData();
                if (data != null) {
                    List<ReviewSelectBean.DataBean.RelationsBean> relations = data.getRelations();
                    if (relations != null) {
                        menuBeans.clear();
                        for (int i = 0; i<relations.size(); i++){
                            ReviewSelectBean.DataBean.RelationsBean relationsBean = relations.get(i);
                            boolean baiFenYunApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
                            // A null relation ends parsing at once; entries gathered before it are
                            // kept, and the finally block still runs.
                            if (relationsBean == null) {
                                // 遇到空项时停止解析，直接交给finally处理
                                return;
                            }
                            // Relations with label id -1 are skipped, except that when the
                            // RoleJudgmentHelper app check is true they are kept if they list at
                            // least one student.
                            if (baiFenYunApp){
                                if (relationsBean.getLabelId()!=-1){

                                    menuBeans.add(new ReviewSelectMenuBean(relations.get(i).getLabelName(),
                                            relations.get(i).getLabelId()));
                                }else {
                                    if (relationsBean.getStudents() != null && relationsBean.getStudents().size()>0){

                                        menuBeans.add(new ReviewSelectMenuBean(relations.get(i).getLabelName(),
                                                relations.get(i).getLabelId()));
                                    }
                                }

                            }else {
                                if (relationsBean.getLabelId()!=-1){
                                    menuBeans.add(new ReviewSelectMenuBean(relations.get(i).getLabelName(),
                                            relations.get(i).getLabelId()));
                                }
                            }

                        }



                    }
                }
            }
            LLog.d(TAG, "课堂筛选内容:" + assetCache);
        } catch (Exception e) {
            LLog.d(TAG, "课堂筛选内容error:" + assetCache + "  " + e.getMessage());
        } finally {
            // "全部"选项始终排在首位
            menuBeans.add(0, new ReviewSelectMenuBean("全部", 0));
            mView.selectDataResult(menuBeans);
            LLog.d(TAG, "课堂筛选数组:" + menuBeans.toString());

        }
    }
}
