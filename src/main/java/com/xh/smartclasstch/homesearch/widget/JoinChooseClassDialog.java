/*
 * Lists the locally stored classes, lets the user toggle any of them, and on confirm turns each
 * chosen class into an ApplyClassBean for the listener. The constructor inflates the layout, wires
 * the views and starts loading the class list. The caller then sets the classroom title and the
 * confirm listener before showing the dialog. The chooseClass map holds the selection and is
 * shared with JoinClassAdapter, which reads it to draw check marks. Student ids for each bean come
 * from ClassStudentRelationDaoHelper at confirm time.
 */
package com.xh.smartclasstch.homesearch.widget;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class JoinChooseClassDialog extends BaseDialog {
    private TextView tvClassName;
    private RecyclerView recycleView;
    private TextView tvConfirm;
    private ClassRoomDetail classRoomDetail;
    private JoinClassAdapter joinClassAdapter;
    /**
     * Keyed by class id, so a class is chosen at most once and a second tap on it removes it. The
     * adapter holds this same instance and reads it live.
     */
    private HashMap<Long, ClassDetail> chooseClass = new HashMap<>();
    private ClassStudentRelationDaoHelper classStudentRelationDaoHelper;
    private OnChooseConfirmClickListener onChooseConfirmClickListener;

    public JoinChooseClassDialog(BaseActivity context) {
        super(context);
        setContentView(R.layout.join_class_dialog);
        findView();
        initData();
    }

    private void findView() {
        tvClassName = findViewById(R.id.tv_class_name);
        recycleView = findViewById(R.id.recycle_view);
        tvConfirm = findViewById(R.id.tv_confirm);

        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        joinClassAdapter = new JoinClassAdapter(chooseClass);
        recycleView.setAdapter(joinClassAdapter);

        joinClassAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClassDetail item = joinClassAdapter.getItem(position);
            if (item != null) {
                long classId = item.getClassId();
                // Toggles the class in or out of the selection; notifyItemChanged below then
                // redraws its check icon.
                if (chooseClass.containsKey(classId)) {
                    chooseClass.remove(item.getClassId());
                } else {
                    chooseClass.put(item.getClassId(), item);
                }
            }
            joinClassAdapter.notifyItemChanged(position);
        });

        tvConfirm.setOnClickListener(v -> {
            // With nothing chosen, a toast appears and the dialog stays open.
            if (chooseClass.size() == 0) {
                ToastUtils.showLong("请选择班级");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Without a listener, confirm just closes the dialog and sends nothing.
            if (onChooseConfirmClickListener != null) {
                ArrayList<ApplyClassBean> beans = new ArrayList<>();
                // Beans follow the HashMap's iteration order, not the order of the list on screen.
                Collection<ClassDetail> values = chooseClass.values();
                for (ClassDetail value : values) {
                    ApplyClassBean applyClassBean = new ApplyClassBean();
                    applyClassBean.setClassId(value.getClassId());
                    applyClassBean.setClassType(value.getClassType());
                    applyClassBean.setClassName(value.getClassName());
                    ArrayList<Long> totalIds = new ArrayList<>();
                    // A null or empty result leaves totalIds empty, and relations without a
                    // student are skipped. For example, three relations with one missing student
                    // give two ids.
                    ArrayList<ClassStudentRelation> studentRelations = classStudentRelationDaoHelper.queryList(value.getClassId());
                    if (studentRelations != null && studentRelations.size() > 0) {
                        for (ClassStudentRelation studentRelation : studentRelations) {
                            Student student = studentRelation.getStudent();
                            if (student != null) {
                                totalIds.add(student.getUserId());
                            }
                        }
                    }
                    applyClassBean.setTotalIds(totalIds);
                    beans.add(applyClassBean);
                }
                onChooseConfirmClickListener.onChooseConfirm(beans);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData() {
        // Set here in the constructor, so it is ready before any confirm tap.
        classStudentRelationDaoHelper = ClassStudentRelationDaoHelper.getInstance();
        // call produces the class list and onResult hands it to the adapter; until then the list
        // is empty.
        new AbstractRxAsyncTask<ArrayList<ClassDetail>>() {
            @Override
            protected ArrayList<ClassDetail> call() {
                return ClassDetailDaoHelper.getInstance().queryClassList();
            }

            @Override
            protected void onResult(ArrayList<ClassDetail> result) {
                joinClassAdapter.setNewData(result);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();
            }
        }.execute();
    }

    public void setClassDetail(ClassRoomDetail classRoomDetail) {
        this.classRoomDetail = classRoomDetail;
        // Needs a non-null detail, since getClassroomName is called on it directly; the name
        // appears inside 课程《》.
        tvClassName.setText("课程《" + this.classRoomDetail.getClassroomName() + "》");
    }

    public void setOnChooseConfirmClickListener(OnChooseConfirmClickListener onChooseConfirmClickListener) {
        this.onChooseConfirmClickListener = onChooseConfirmClickListener;
    }

    public interface OnChooseConfirmClickListener {
        void onChooseConfirm(ArrayList<ApplyClassBean> classBeans);
    }

}
