/*
 * Shows one class's students as a letter-indexed, selectable list and reports the selection over
 * ContextMessage. On start it asks the presenter for the class's students. The first list update
 * sends send_to_studentlist_hascheck_action with this page's tag, and the matching
 * get_has_check_student_ids message restores earlier checks and reports in recovery mode. Later
 * updates, clicks and bulk actions each send a fresh receiver_callback report. Message events act
 * only when their tag equals this page's tag.
 */
package com.xh.smartclasstch.studentmanager.ui.impl;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.db.Student;
import com.xh.commbean.CallBackStudentBean;
import com.xh.commbean.CheckStuBean;
import com.xh.commbean.FilterBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.widget.XHWaveSideBar;
import com.xh.itemdecoration.TitleItemDecoration;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.StudentSortEditListAdapter;
import com.xh.smartclasstch.studentmanager.presenter.impl.ClassStudentListPresenter;
import com.xh.smartclasstch.studentmanager.ui.IClassStudentListView;

import java.util.ArrayList;

public class ClassStudentListFragment extends BaseFragment<IClassStudentListView, ClassStudentListPresenter> implements IClassStudentListView {
    private RecyclerView recycleList;
    private LinearLayoutManager manager;
    private XHWaveSideBar sideBar;
    private StudentSortEditListAdapter mAdapter;
    private String tag = "";
    /**
     * Identifies this page's report in the selection merge. Missing arguments leave tag empty,
     * hashKey 0 and classId 0, and reports with hash key 0 never carry recovery mode.
     */
    private int hashKey;
    /**
     * Stays false until the first list update, which requests previously checked ids instead of
     * sending a report.
     */
    private boolean execute = false;
    private TitleItemDecoration mDecoration;
    private long classId;
    /**
     * Holds the last filter text received. A non-empty value marks reports as filtered and blocks
     * select-all, cancel and reverse selection.
     */
    private String filterValue = "";

    @Override
    public int layoutId() {
        return R.layout.teacher_fragment_class_student_layout;
    }

    @Override
    protected void getBundleData() {
        if (getArguments() != null) {
            tag = getArguments().getString("tag");
            hashKey = getArguments().getInt("hashKey");
            classId = getArguments().getLong("classId");
        }
    }

    @Override
    public void initView() {
        recycleList = (RecyclerView) generateFindViewById(R.id.recycleList);
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(getActivity())
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_F1F1F2)
                .setSize(1.5F).setMarginLeft(72.0F)
                .setMarginRight(40.0F)
                .build();
        sideBar = (XHWaveSideBar) generateFindViewById(R.id.sideBar);
        // The listener reads manager, which is assigned below. It runs only on a touch, after
        // initView has finished.
        sideBar.setOnTouchLetterChangeListener(new XHWaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // 该字母首次出现的位置
                int position = mAdapter.getPositionForSection(letter.charAt(0));
                // -1 means no student under that letter, so the list is left where it is.
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleList.setLayoutManager(manager);
        mAdapter = new StudentSortEditListAdapter();
        // Each click passes the item to checkSelect and then reports the whole selection, not just
        // the changed item.
        mAdapter.setOnItemClickListener((v, bean) -> {
            mAdapter.checkSelect(bean);
            sendSelectData(false);
        });
        recycleList.setAdapter(mAdapter);
        mDecoration = new TitleItemDecoration(getContext());
        mDecoration.setDefaultMarginLeft(60);
        recycleList.addItemDecoration(mDecoration);
        recycleList.addItemDecoration(divider);
        // This runs last, so the adapter and decoration exist when the list arrives through
        // updateListData.
        presenter.queryStudentListByClassId(classId);
    }

    @Override
    public ClassStudentListPresenter initPresenter() {
        return new ClassStudentListPresenter(this);
    }

    @Override
    public void onMsgEvent(String action, Object object) {
        super.onMsgEvent(action, object);
        if ("filter_action".equals(action)) {//过滤
            FilterBean bean = (FilterBean) object;
            // An empty filter value makes the presenter reload the class, and the reloaded list
            // arrives as another updateListData.
            if (bean.getTag().equals(tag)) {
                filterValue = bean.getFiltervalue();
                presenter.dofilterDateList(bean.getFiltervalue(), classId);
            }
        } else if ("select_all".equals(action)) {//全选
            String tag1 = (String) object;
            if (tag.equals(tag1)) {
                // Skipped while a filter is set; the same guard sits on cancel and reverse
                // selection.
                if (!TextUtils.isEmpty(filterValue)) return;
                mAdapter.selectAll();
                sendSelectData(false);
            }
        } else if ("cancle_select_all".equals(action)) {//取消全选
            String tag2 = (String) object;
            if (tag.equals(tag2)) {
                if (!TextUtils.isEmpty(filterValue)) return;
                mAdapter.cancleSelectAll();
                sendSelectData(false);
            }
        } else if ("get_current_selects".equals(action)) {//获取当前选择
            String tag3 = (String) object;
            if (tag.equals(tag3)) {
                sendSelectData(false);
            }
        }else if ("reverse_selection".equals(action)) {//反选
            String tag4 = (String) object;
            if (tag.equals(tag4)) {
                if (!TextUtils.isEmpty(filterValue)) return;
                mAdapter.reverseSelection();
                sendSelectData(false);
            }
        } else if ("get_has_check_student_ids".equals(action)) {//恢复已选择的学生
            CheckStuBean checkStuBean = (CheckStuBean) object;
            if (tag.equals(checkStuBean.getTag())) {
                ZhLog.log("拿到数据并处理");
                // Restores the earlier checks, hands getUnChangeIds to setUnChangeIds, then
                // reports with recovery mode on.
                ArrayList<Long> checkStudentIdList = checkStuBean.getIds();
                mAdapter.recoveryCheckList(checkStudentIdList);
                mAdapter.setUnChangeIds(checkStuBean.getUnChangeIds());
                sendSelectData(true);
            }

        }
    }

    /**
     * Builds a full snapshot each time: allcount is the adapter's item count and list holds
     * getListIds, so the presenter can compare the two for select-all.
     */
    public void sendSelectData(boolean recoverymode) {
        CallBackStudentBean bean = new CallBackStudentBean();
        bean.setTag(tag);
        bean.setFilter(!TextUtils.isEmpty(filterValue));
        bean.setHashKey(hashKey);
        bean.setRecoverymode(recoverymode);
        bean.setAllcount(mAdapter.getItemCount());
        bean.setList(mAdapter.getListIds());
        ContextMessage.sendMsg("receiver_callback", bean);
    }

    @Override
    public void updateListData(ArrayList<Student> studentList) {
        mAdapter.updateList(studentList);
        mDecoration.update(studentList);
        // Only the first update asks for earlier checks, and the handler for the answer sends the
        // recovery report. Each later update reports directly.
        if (!execute) {
            ContextMessage.sendMsg("send_to_studentlist_hascheck_action", tag);
            execute = true;
        } else {
            sendSelectData(false);
        }
    }
}
