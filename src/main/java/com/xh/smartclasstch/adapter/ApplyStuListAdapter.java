/*
 * Binds student join requests to rows that show the student name, the school and class, and an
 * agree icon and a refuse icon. A click on either icon passes a true or false verdict and the
 * row's item to the single registered IApplyStudentOperListener, unless the click is intercepted
 * as a rapid repeat; every path also reports the click to the analytics tracker. After the host
 * handles a verdict, it can call removeItemByAppId to find that row by apply id, remove it from
 * the backing list and notify the one removed position.
 */
package com.xh.smartclasstch.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.responsebean.StudentApplyResponseDataBean;
import com.xh.smartclasstch.R;

public class ApplyStuListAdapter extends BaseQuickAdapter<StudentApplyResponseDataBean, BaseViewHolder> {

    /**
     * Callback the host implements: isagree is true for agree and false for refuse, and item is
     * the bean bound to the clicked row.
     */
    public interface IApplyStudentOperListener{
        /**
         * 同意或者不同意
         * @param isagree true为同意
         * @param item 数据源
         */
        void isAgree(boolean isagree,StudentApplyResponseDataBean item);
    }

    /**
     * May be null; in that case icon clicks only produce the analytics report.
     */
    private IApplyStudentOperListener applyStudentOperListener;

    public ApplyStuListAdapter() {
            super(R.layout.teacher_apply_stu_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentApplyResponseDataBean item) {

        TextView tvstuName = helper.getView(R.id.tvStuName);
        TextView tvclassInfo = helper.getView(R.id.tvclassInfo);

        tvstuName.setText(item.getStuName());
        tvclassInfo.setText(item.getSchoolName() + " "+item.getClassName());

        ImageView ivagree = helper.getView(R.id.ivagreen);
        // Copies the holder's adapter position onto the bean every time the row is bound, so the
        // bean holds the position from its most recent bind.
        item.setAdapterPosition(helper.getAdapterPosition());
        Drawable drawableG = OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_apply_stulist_g_icon);
        ivagree.setImageDrawable(drawableG);

        ImageView ivrefuse = helper.getView(R.id.ivrefuse);
        Drawable drawableRe = OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_apply_stulist_x_icon);
        ivrefuse.setImageDrawable(drawableRe);
        ivagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When interceptQuickClickEvent returns true the click is dropped, but it is still
                // reported to analytics before returning.
                if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                     SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // 同意
                if(applyStudentOperListener != null){
                    applyStudentOperListener.isAgree(true,item);
                }
                 SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivrefuse.setOnClickListener(view -> {
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                 SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // 拒绝
            if(applyStudentOperListener != null){
                applyStudentOperListener.isAgree(false,item);
            }
             SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public IApplyStudentOperListener getApplyStudentOperListener() {
        return applyStudentOperListener;
    }

    public void setApplyStudentOperListener(IApplyStudentOperListener applyStudentOperListener) {
        this.applyStudentOperListener = applyStudentOperListener;
    }

    /**
     * 根据applyID移除这个item
     * @param applyID
     */
    public void removeItemByAppId(String applyID){
        int pos = getAdapterPositionBypplyId(applyID);
        // A result of -1 means no row matched, so nothing is removed or notified.
        if(pos > -1){
            // Removes the entry from mData and then notifies only that position, so only that one
            // row is animated out instead of the whole list being rebound.
            mData.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * 通过applyID查找当前适配器中的位置
     * @param applyID
     * @return
     */
    public int getAdapterPositionBypplyId( String applyID){
        // Scans mData in order and compares applyID with each getApplyId. The first match wins and
        // -1 means no match; applyID must be non-null because equals is called on it.
        for(int i=0;i<mData.size();i++){
            if(applyID.equals(mData.get(i).getApplyId())){
               return i;
            }
        }
        return -1;
    }
}
