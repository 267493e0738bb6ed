/*
 * Works out, for each subject in the list, whether its name fits one grid cell or needs two, and
 * lays the items into rows so the span-size lookup can give wide names two spans. The constructor
 * measures every name with the given TextView's paint and stores the width flag on the bean. It
 * then walks the list counting the spans left in each row, marking row-first items, the item
 * before each new row, and items that reach the right edge. The list is kept by reference, so the
 * flags written here are what the lookup reads later.
 */
package com.xh.smartclasstch.curriculum.weiget;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.xh.common.log.LLog;
import com.xh.smartclasstch.curriculum.bean.SelectSubjectBean;

import java.util.List;

/**
 * @Description 作用： 极简的一个LayoutManager
 */
public class CurriculumSelectItemManager extends GridLayoutManager {
    private List<SelectSubjectBean.DataBean> mList;
    private int itemWidth;

    public CurriculumSelectItemManager(Context context, int spanCount, final int itemWidth, TextView textView, List<SelectSubjectBean.DataBean> mList) {
        super(context, spanCount);
        // The lookup reads the field only when the grid asks, so assigning the list after this
        // call still works. A null list or an index past its end gives one span.
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (CurriculumSelectItemManager.this.mList != null && CurriculumSelectItemManager.this.mList.size() > i
                        && CurriculumSelectItemManager.this.mList.get(i).isIs2Span()) {
                    //判断当前下标view是否是2个还是1个
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        //设置recycleview的数据
        this.mList = mList;
        this.itemWidth = itemWidth;

        //获取控件内容部分的宽度
        int viewWidth = itemWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        // Spans left in the current row, fixed at 5 here. For example, names taking 1, 1, 2, 2
        // spans leave 4, 3 and then 1. The fourth item resets the count to 5 and starts a new row,
        // because a two-span item cannot fit in the one span left.
        int temp = 5;
        //从第一个itemView开始计算，一行是可以包含几个这样的view
        for (int i = 0; i < this.mList.size(); i++) {
            SelectSubjectBean.DataBean theModel = this.mList.get(i);
            //获取当前文字的真实宽度
            float genre = textView.getPaint().measureText(theModel.getSubjectName());
            LLog.d("hgy", theModel.getSubjectName() + "：需要的宽度:" + genre + "  view的宽度：" + viewWidth);
            //如果真实宽度大于了view的宽度，证明占2个
            if (genre > viewWidth) {
                theModel.setIs2Span(true);
            } else {//证明一个
                theModel.setIs2Span(false);
            }
            //换行展示。
            //每行剩余的数量小于等于0
            //每行剩余的数量是1并且当前是占2个的。
            if (temp <= 0 || temp == 1 && theModel.isIs2Span()) {
                temp = 5;
            }
            // 显示是一行的 设置行的最顶部
            if (temp == 5) {
                theModel.setFirstLine(true);
                if (i != 0) {
                    //上一行的最后一个
                    this.mList.get(i - 1).setLastLine(true);
                    LLog.d("hgy", "每行的最后一个：" + this.mList.get(i - 1).getSubjectName() + "：" + (i - 1));
                }
            } else {
                theModel.setFirstLine(false);
            }
            if (!theModel.isIs2Span()) {//当前的一个
                temp = temp - 1;
            } else {//当前是两个
                temp = temp - 2;
            }
            //证明满了（到屏幕的最右边了）
            if (temp <= 0) {
                LLog.d("hgy", "每行贴最右边的最后一个：" + theModel.getSubjectName() + "：" + i);
                theModel.setLastLineRight(true);
            }
        }
    }
}
