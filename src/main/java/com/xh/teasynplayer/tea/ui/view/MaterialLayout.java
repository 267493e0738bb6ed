/*
 * Shows a course material over the current activity. The material is a PDF or an image, chosen by
 * the TaskDetail's task type. show inflates a fresh view and initializes the MaterialManager
 * singleton before loading. removeView detaches the view and clears that manager. A null
 * TaskDetail leaves the view unattached.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.tea.manager.MaterialManager;
import com.xh.teasynplayer_module.R;

import frame.utils.ViewUtil;

/**
 * 展示课件资料
 */
public class MaterialLayout {

    private  View materialContentView;

    private ZoomPDFView pdfView;

    private ImageView rlImg;

    /**
     * 展示课件
     */
    public void show(TaskDetail taskDetail){
        // A new view is inflated on each call, so earlier view references are dropped.
        materialContentView = LayoutInflater
                .from(Utils.getContext())
                .inflate(R.layout.dot_marterial_layout, null);
        MaterialManager.getInstance().init();
        initMaterial(taskDetail);
    }

    /**
     * 初始化课件资料View（pdf\图片）
     */
    private void initMaterial(TaskDetail taskDetail) {

        if(materialContentView!=null){
            pdfView = materialContentView.findViewById(R.id.pdf_view);
            rlImg = materialContentView.findViewById(R.id.img_view);

            if(taskDetail!=null){
                // Task types 11 and 14 load as PDF and type 2 as an image. Any other type toggles
                // neither view, but the layout is still attached.
                if(taskDetail.getTaskType()== 11L || taskDetail.getTaskType()==14L){
                    pdfView.setVisibility(View.VISIBLE);
                    rlImg.setVisibility(View.GONE);
                    MaterialManager.getInstance().loadPdfMaterial(taskDetail,pdfView);
                }

                if(taskDetail.getTaskType()==2L){
                    pdfView.setVisibility(View.GONE);
                    rlImg.setVisibility(View.VISIBLE);
                    MaterialManager.getInstance().loadImgMaterial(taskDetail,rlImg);
                }

                BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
                ViewGroup activityContent = (ViewGroup) currentActivity.getContentView();

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                materialContentView.setLayoutParams(params);
                // Detaching first guarantees addView never receives a view that already has a
                // parent.
                ViewUtil.removeFromParent(materialContentView);


                ViewUtil.addView(activityContent, materialContentView, ViewUtil.ViewLevel.HIGH);
            }
        }
    }

    /**
     * 移除view
     */
    public void removeView(){
        // Also clears the MaterialManager, undoing the init done in show.
        ViewUtil.removeFromParent(materialContentView);
        MaterialManager.getInstance().clear();
    }
}
