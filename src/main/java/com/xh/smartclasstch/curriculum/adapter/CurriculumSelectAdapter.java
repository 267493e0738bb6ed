/*
 * Plain RecyclerView adapter for subject choices. Each tap toggles that subject's selection on its
 * own, so several can be selected at once. The state lives in each bean, where callers can read it
 * back from the list they passed in.
 */
package com.xh.smartclasstch.curriculum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.bean.SelectSubjectBean;

import java.util.List;

public class CurriculumSelectAdapter extends RecyclerView.Adapter<CurriculumSelectAdapter.CurriculumSelectHolder> {
    private Context mContext;
    /**
     * The list is held by reference, so changes the caller makes to it show up after a notify.
     */
    List<SelectSubjectBean.DataBean> mData;

    public CurriculumSelectAdapter(Context context, List<SelectSubjectBean.DataBean> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public CurriculumSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_curriculum_select, parent, false);
        return new CurriculumSelectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CurriculumSelectHolder holder, int position) {
        final SelectSubjectBean.DataBean dataBean = mData.get(position);
        holder.text.setText(dataBean.getSubjectName());
        // Selection is restored from the bean on every bind, because recycled holders still carry
        // the previous row's state.
        holder.text.setSelected(dataBean.isSelect());
        // A new listener is attached on each bind and captures this row's bean; it flips isSelect
        // and updates the text directly without notifying the adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataBean.setSelect(!dataBean.isSelect());
                holder.text.setSelected(dataBean.isSelect());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class CurriculumSelectHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView text;

        public CurriculumSelectHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            text = itemView.findViewById(R.id.tv_subject_name);
        }
    }
}
