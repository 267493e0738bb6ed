/*
 * Loads classes, groups and class-student relations from the local database on background tasks
 * and hands grouped or pinyin-sorted results to the presenter. It also creates, renames and
 * deletes self-built groups and edits their membership through requests to the custom class
 * endpoint. Each public method starts its own AbstractRxAsyncTask or HTTP request, so every result
 * arrives later through a presenter callback rather than as a return value. Local tables change
 * only after the server accepts a request. The only mutable state shared between calls is the pair
 * of id lists written by changeStudentList.
 */
package com.xh.smartclasstch.objectmanager.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.GroupBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.communits.PinyinStudentComparator;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.BuildSelfRequestBean;
import com.xh.requestbean.UpdateClassRequestBean;
import com.xh.responsebean.BuildSelfResponseBean;
import com.xh.smartclasstch.objectmanager.model.IObjectManagementModel;
import com.xh.smartclasstch.objectmanager.presenter.IObjectManagementPresenter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <P>功能: 对象管理的Model层
 * <P></P>
 */
public class ObjectManagementModel implements IObjectManagementModel {

    /**
     * Singleton helper for class rows, used here for the class list and for renaming; other paths
     * call ClassDetailDaoHelper.getInstance() directly.
     */
    private ClassDetailDaoHelper classDetailDaoHelper;

    /**
     * Receives every result and error; each asynchronous path in this class ends in one of its
     * callbacks, and none checks it for null.
     */
    private IObjectManagementPresenter mIObjectManagementPresenter;

    /**
     * Result of the last diff in changeStudentList. Each call copies it for its request and its
     * success task, which inserts local relation rows.
     */
    private ArrayList<Long> addListIds;  //需要新增的班级-学生关系表

    /**
     * Result of the last diff in changeStudentList. Each call copies it for its request and its
     * success task, which deletes local relation rows.
     */
    private ArrayList<Long> deleteListIds; //需要删除的班级-学生关系表

    /**
     * 关系表数据库帮助类
     */
    private ClassStudentRelationDaoHelper classStudentRelationDaoHelper;

    /**
     * Shared comparator that dataProcessing uses to sort every student list it returns.
     */
    private PinyinStudentComparator pinyinStudentComparator;

    /**
     * The presenter is stored as given, and every later callback calls it without a null check, so
     * it must be non-null.
     */
    public ObjectManagementModel(IObjectManagementPresenter mIObjectManagementPresenter) {
        classDetailDaoHelper = ClassDetailDaoHelper.getInstance();
        classStudentRelationDaoHelper = ClassStudentRelationDaoHelper.getInstance();
        this.mIObjectManagementPresenter = mIObjectManagementPresenter;
        pinyinStudentComparator = new PinyinStudentComparator();
    }

    /**
     * 获取班级和分组数据
     */
    @Override
    public void getClassAndGroupList() {
        new AbstractRxAsyncTask<ArrayList<GroupBean>>() {
            @Override
            protected ArrayList<GroupBean> call() {
                // Builds one flat list for the UI in which entries with only a group type set act
                // as section headers. The order is the "全部" entry, header 0, the classes, then
                // (for the LianYunKe role) header 4 with 5-level groups and header 6 with 7-level
                // groups, and finally header 1 followed by self-built groups.
                ArrayList<GroupBean> resultList = new ArrayList<>();
                ArrayList<ClassDetail> classDetails = classDetailDaoHelper.queryClassList();
                ArrayList<GroupBean> buildSelfGroupBeans = new ArrayList<>();
                ArrayList<GroupBean> lianyun5List = new ArrayList<>();
                ArrayList<GroupBean> lianyun7List = new ArrayList<>();
                ArrayList<GroupBean> classGroupBeans = new ArrayList<>();
                // Sums member counts only for class types 0 and 3. For example, classes of 30 and
                // 25 members give the "全部" entry a count of 55, and group sizes are never added.
                int allCount = 0;
                if (classDetails != null) {
                    for (int i = 0; i < classDetails.size(); i++) {
                        ClassDetail classDetail = classDetails.get(i);
                        GroupBean groupBean = new GroupBean();
                        groupBean.setClassbuildName(classDetail.getClassName());
                        groupBean.setGroupId(classDetail.getClassId());
                        // A class type other than 0 to 4 matches no case, so its row is silently
                        // left out of the result.
                        switch (classDetail.getClassType()) {
                            case 0:
                            case 3:
                                groupBean.setGroupType(2);
                                allCount += classDetail.getMemberNum();
                                groupBean.setClassbuildStuCount(classDetail.getMemberNum());
                                classGroupBeans.add(groupBean);
                                break;
                            case 1:  //自建分组
                                groupBean.setGroupType(3);
                                // The size of a self-built group is the number of local relation
                                // rows, not memberNum. This means membership edits that
                                // changeStudentList writes locally show up here on the next load.
                                ArrayList<ClassStudentRelation> queryList = classStudentRelationDaoHelper.queryList(classDetail.getClassId());
                                int groupBuildSelfStuCount = queryList.size();
                                groupBean.setClassbuildStuCount(groupBuildSelfStuCount);
                                buildSelfGroupBeans.add(groupBean);
                                break;
                            case 2:  //连云5层次分组
                                groupBean.setGroupType(5);
                                groupBean.setClassbuildStuCount(classDetail.getMemberNum());
                                lianyun5List.add(groupBean);
                                break;
                            case 4:  //连云7层次分组
                                groupBean.setGroupType(7);
                                groupBean.setClassbuildStuCount(classDetail.getMemberNum());
                                lianyun7List.add(groupBean);
                                break;
                        }
                    }
                }
                // Synthetic "all classes" entry with id 0 and group type 2; queryAll answers it,
                // reporting groupId 0 and flag 2.
                GroupBean classGroupBean = new GroupBean();
                classGroupBean.setClassbuildName("全部");
                classGroupBean.setGroupId(0L);
                classGroupBean.setGroupType(2);
                classGroupBean.setClassbuildStuCount(allCount);
                GroupBean holdBuildGroup = new GroupBean();
                holdBuildGroup.setGroupType(0);
                GroupBean holdLianYun = new GroupBean();
                holdLianYun.setGroupType(1);
                resultList.add(classGroupBean);
                resultList.add(holdBuildGroup);
                resultList.addAll(classGroupBeans);
                // The layered sections and their headers are added only for the LianYunKe app
                // role; otherwise the type 2 and type 4 rows collected above are discarded.
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                    GroupBean holdlayer5 = new GroupBean();
                    holdlayer5.setGroupType(4);
                    resultList.add(holdlayer5);
                    resultList.addAll(lianyun5List);
                    GroupBean holdlayer7 = new GroupBean();
                    holdlayer7.setGroupType(6);
                    resultList.add(holdlayer7);
                    resultList.addAll(lianyun7List);
                }
                resultList.add(holdLianYun);
                resultList.addAll(buildSelfGroupBeans);
                return resultList;
            }

            @Override
            protected void onResult(ArrayList<GroupBean> classList) {
                mIObjectManagementPresenter.callBackClassList(classList);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();
            }
        }.execute();
    }

    /**
     * 全部班级找到全部学生
     */
    @Override
    public void queryAll() {
        new AbstractRxAsyncTask<ArrayList<Student>>() {
            @Override
            protected ArrayList<Student> call() {
                // Reads relation rows for every class at once, and dataProcessing does not remove
                // repeats, so a student with rows in several classes appears once per row.
                ArrayList<ClassStudentRelation> classStudentRelations = ClassStudentRelationDaoHelper.getInstance().queryAll();
                ArrayList<Student> studentlist = dataProcessing(classStudentRelations);
                return studentlist;
            }

            @Override
            protected void onResult(ArrayList<Student> studentlist) {
                // groupId 0 and flag 2 match the "全部" entry built in getClassAndGroupList.
                mIObjectManagementPresenter.queryCallBackStudentList(0L, studentlist, 2);
            }
        }.execute();
    }

    /**
     * 根据班级和分组ID获取不同列表
     *
     * @param groupId
     */
    @Override
    public void queryByGroupId(final long groupId, final int flag) {
        new AbstractRxAsyncTask<ArrayList<Student>>() {
            @Override
            protected ArrayList<Student> call() {
                ArrayList<ClassStudentRelation> classStudentRelations = ClassStudentRelationDaoHelper.getInstance().queryList(groupId);
                ArrayList<Student> studentlist = dataProcessing(classStudentRelations);
                return studentlist;
            }

            @Override
            protected void onResult(ArrayList<Student> studentlist) {
                // groupId and flag are echoed back unchanged so the presenter can match the reply
                // to the group it asked for.
                mIObjectManagementPresenter.queryCallBackStudentList(groupId, studentlist, flag);
            }
        }.execute();
    }

    @Override
    public void changeStudentList(final long groupId, final ArrayList<Long> origenStuIds, final ArrayList<Long> newStuIds) {
        // Computes the membership diff on a background task, sends it as a PUT, and applies it to
        // the local relation table only on success. For example, original [1,2,3] and new [2,3,4]
        // give adds [4] and deletes [1].
        final UpdateClassRequestBean requestBean = new UpdateClassRequestBean();
        // Per-call copies of the diff; the request and the success task read these instead of the
        // shared fields, which a later call may overwrite.
        final ArrayList<Long> localAddIds = new ArrayList<>();
        final ArrayList<Long> localDeleteIds = new ArrayList<>();
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // Empties the previous diff. Both fields are then replaced by the lists that
                // doHandleIds returns.
                if (addListIds != null) {
                    addListIds.clear();
                }
                if (deleteListIds != null) {
                    deleteListIds.clear();
                }
                ZhLog.log("原来数据:" + origenStuIds.toString());
                ZhLog.log("新数据:" + newStuIds.toString());
                // doHandleIds removes items from its second argument, so each diff gets fresh
                // copies and the caller's origenStuIds and newStuIds are left unchanged.
                ArrayList<Long> originIds = new ArrayList<>();
                originIds.addAll(origenStuIds);
                ArrayList<Long> newIds = new ArrayList<>();
                newIds.addAll(newStuIds);
                ArrayList<Long> deleteIds = new ArrayList<>();
                deleteIds.addAll(origenStuIds);
                ArrayList<Long> deleteNewIds = new ArrayList<>();
                deleteNewIds.addAll(newStuIds);
                // Adds are the new ids not in the original list: with the example above, [2,3,4]
                // minus [1,2,3] gives [4].
                addListIds = doHandleIds(originIds, newIds);
                ZhLog.log("添加ids:" + addListIds.toString());
                // The arguments are swapped here, so deletes are the original ids not in the new
                // list: [1,2,3] minus [2,3,4] gives [1].
                deleteListIds = doHandleIds(deleteNewIds, deleteIds);
                ZhLog.log("删除ids:" + deleteListIds.toString());
                requestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
                requestBean.setClassId(groupId);
                localAddIds.addAll(addListIds);
                localDeleteIds.addAll(deleteListIds);
                requestBean.setAddIds(localAddIds);
                requestBean.setDelIds(localDeleteIds);
                return "success";
            }

            @Override
            protected void onResult(String s) {
                // Runs after call() has filled requestBean. The PUT is sent even when both id
                // lists are empty.
                HttpBusinessBaseReq.baseHttpBusinessRequest("",
                        HttpRequest.RequestMethod.PUT,
                        "/api/v1/custom/class",
                        requestBean, new BaseRequestCallBack<String>() {
                            @Override
                            public void successCallBack(String json) {
                                // The local relation table changes only after the server has
                                // accepted the PUT. A failed request leaves local data untouched.
                                // This task reads the copies of the add and delete ids made by
                                // this call.
                                new AbstractRxAsyncTask<String>() {
                                    @Override
                                    protected String call() {
                                        ZhLog.log("创建成功");
                                        // The add and delete loops build relation rows with the
                                        // same classId, stuId and operate values, passing them to
                                        // insertItem and deleteItem respectively.
                                        if (localAddIds.size() > 0) {
                                            for (long stuId : localAddIds) {
                                                ClassStudentRelation classStudentRelation = new ClassStudentRelation();
                                                classStudentRelation.setClassId(groupId);
                                                classStudentRelation.setStuId(stuId);
                                                classStudentRelation.setOperate(2);
                                                ClassStudentRelationDaoHelper.getInstance().insertItem(classStudentRelation);
                                                ZhLog.log("添加成功groupid:" + groupId + " id:" + stuId);
                                            }
                                        }
                                        if (localDeleteIds.size() > 0) {
                                            for (long stuId : localDeleteIds) {
                                                ClassStudentRelation classStudentRelation = new ClassStudentRelation();
                                                classStudentRelation.setClassId(groupId);
                                                classStudentRelation.setStuId(stuId);
                                                classStudentRelation.setOperate(2);
                                                ClassStudentRelationDaoHelper.getInstance().deleteItem(classStudentRelation);
                                                ZhLog.log("删除成功" + stuId);
                                            }
                                        }
                                        return "success";
                                    }

                                    @Override
                                    protected void onResult(String s) {
                                        mIObjectManagementPresenter.addOrDeleteStudentSuccess();
                                    }
                                }.execute();
                            }

                            @Override
                            public void failedCallBack(int code, String reason) {
                                // Shared HTTP error handling runs first, then the presenter is
                                // told. Local relation rows are not touched on failure.
                                HttpCallBackHandleHelper.getInstance().doHandleError(code, reason, this.getHttpMsg(), null);
                                mIObjectManagementPresenter.callBackError(code, reason);
                                ZhLog.log("创建失败:" + code + " msg:" + reason);
                            }
                        });
            }
        }.execute();
    }

    @Override
    public void deleteGroupById(final long groupId) {
        // userId and classId go in the query string because this DELETE sends no request body.
        String param = "/api/v1/custom/class?userId=" + ClassRoomConfig.getInstance().getUserId() + "&classId=" + groupId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE,
                param,
                null,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(final String callbackJson) {
                        new AbstractRxAsyncTask<String>() {
                            @Override
                            protected String call() {
                                ZhLog.log("删除成功:" + callbackJson);
                                //本地数据升级
                                ClassDetailDaoHelper.getInstance().deleteClassById(groupId);
                                // Relation rows of the deleted class are removed along with the
                                // class row, so no membership rows remain for a missing class.
                                ClassStudentRelationDaoHelper.getInstance().deleteClassRelationByClassId(groupId);
                                return "success";
                            }

                            @Override
                            protected void onResult(String s) {
                                mIObjectManagementPresenter.deleteGroupSuccess();
                            }
                        }.execute();
                    }

                    @Override
                    public void failedCallBack(int code, String reason) {
                        ZhLog.log("删除失败:code" + code + "   msg:" + reason);
                        // On failure neither local table is changed, so the group stays in the
                        // list.
                        mIObjectManagementPresenter.deleteGroupError(code, reason);
                    }
                });
    }

    /**
     * 增加自建分组的修改
     *
     * @param classbuildName
     */
    @Override
    public void addBuildSelfGroup(final String classbuildName, final long classId, final int adapterPosition) {
        // classId 0 means create a new self-built group; any other id renames that existing group.
        // Both cases POST the same body shape.
        final BuildSelfRequestBean requestBean = new BuildSelfRequestBean();
        requestBean.setClassName(classbuildName);
        requestBean.setClassId(classId);
        requestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        ZhLog.log("修改自建:" + GsonUtil.toJsonStr(requestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                "/api/v1/custom/class",
                requestBean, new BaseRequestCallBack<BuildSelfResponseBean>() {
                    @Override
                    public void successCallBack(BuildSelfResponseBean responseBean) {
                        // Progress is hidden first on both the success and failure paths, before
                        // any result handling.
                        mIObjectManagementPresenter.hideProgress();
                        // A successful HTTP call can still carry a business error code; only 200
                        // applies local changes, and any other code goes to callBackError with the
                        // response message.
                        if (responseBean.getCode() == 200) {
                            if (classId == 0L) {
                                // The server returns the new class id in data. The local row is
                                // stored as class type 1, the same type that getClassAndGroupList
                                // files under self-built groups.
                                long newClassId = responseBean.getData();
                                ClassDetail groupClassDetail = new ClassDetail();
                                groupClassDetail.setClassName(classbuildName);
                                groupClassDetail.setClassType(1);
                                groupClassDetail.setAdapterPosition(0);
                                groupClassDetail.setClassId(newClassId);
                                ClassDetailDaoHelper.getInstance().insert(groupClassDetail);
                                // The new group is announced through a ContextMessage broadcast
                                // keyed "add_buildself_group_success" rather than through the
                                // presenter.
                                ContextMessage.sendMsg("add_buildself_group_success", groupClassDetail);
                            } else {
                                ClassDetail classDetail = classDetailDaoHelper.queryClassDetailById(classId);
                                classDetail.setClassName(classbuildName);
                                classDetailDaoHelper.update(classDetail);
                                // adapterPosition is set after update(), so the broadcast carries
                                // the caller's list position while the update call did not include
                                // it.
                                classDetail.setAdapterPosition(adapterPosition);
                                ContextMessage.sendMsg("add_buildself_group_success", classDetail);
                            }
                        } else {
                            mIObjectManagementPresenter.callBackError(responseBean.getCode(), responseBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String reason) {
                        mIObjectManagementPresenter.hideProgress();
                        mIObjectManagementPresenter.callBackError(code, reason);
                    }
                });
    }

    /**
     * Removes from newIds every element that equals any element of originIds, then returns that
     * same list object. Duplicates not present in originIds survive: for example, [4,4,5] minus
     * [5] gives [4,4].
     */
    public ArrayList<Long> doHandleIds(ArrayList<Long> originIds, ArrayList<Long> newIds) {
        newIds.removeAll(originIds);
        return newIds;
    }

    /**
     * 数据处理
     *
     * @param classStudentRelations
     * @return
     */
    public ArrayList<Student> dataProcessing(ArrayList<ClassStudentRelation> classStudentRelations) {
        // A null relation list yields an empty list, which is still passed to the sort.
        ArrayList<Student> studentlist = new ArrayList<>();
        if (classStudentRelations != null) {
            for (int i = 0; i < classStudentRelations.size(); i++) {
                Student student = classStudentRelations.get(i).getStudent();
                studentlist.add(student);
            }
        }
        // Sorts in place with the shared pinyin comparator, so every student list sent to the
        // presenter is in that order.
        Collections.sort(studentlist, pinyinStudentComparator);
        return studentlist;
    }
}
