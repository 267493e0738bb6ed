/*
 * Defines the two sides of the narration editor. The presenter uploads and downloads voice files
 * and builds MarkAside entries. It also fills answer options from recovered data and assembles a
 * MarkpointReq from three NarratorCatalogBean lists. The view receives the results through
 * matching callbacks: upload and download success, option lists, catalog data, three MarkAside
 * lists and a final close.
 */
package com.xh.teasynplayer.tea.presenter;

import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.NarratorCatalogBean;
import com.xh.teasynplayer.weiget.NarratorRuleView;
import com.xh.teasynplayer.weiget.StudentPreviewProgressGroup;

import java.util.List;

public interface NarratorConstant {

    /**
     * Each method here is a callback that a presenter implementation invokes once its work is
     * done.
     */
    interface NarratorView{
        //文件上传成功
        void uploadVoiceSuccess(String audioPath,int duration,int offset, int actualDurationInMills, int fileDuration,boolean isRecovery ,boolean isAnswer);
        //下载文件成功
        void downLoadVoiceSuccess(String localPath, StudentPreviewProgressGroup view);

        void optionList(List<String> answerOptionList,int optionSistance);

        void recoveryDataOptionList(List<String> answerOptionList,int optionSistance);

        void narratorCatalogDataToView();

        //返回制作的data给view层展示
        void completeToView(List<MarkAside> asideList,List<MarkAside> asideList2,List<MarkAside> asideList3);

        //弹窗关闭
        void complete();
    }

    /**
     * Inside NarratorConstant this nested name hides the NarratorPresenter class of the same
     * package. Members of that class must therefore be written with their full package name.
     */
    interface NarratorPresenter{
        //上传文件
        void uploadVoiceFile(NarratorCatalogBean itemBean  ,String audioPath,int index, int duration, int fileDuration,int askNumber,boolean isRecovery , com.xh.teasynplayer.tea.presenter.NarratorPresenter.IUploadVoiceLisenter uploadLisenter , boolean isAnswer);
        //下载文件路径
        void downLoadVoiceFile(String path,int index ,NarratorCatalogBean bean,StudentPreviewProgressGroup narratorRuleView);

        //获取回收数据到view层
        void getRecoveryOption(int optionSelectedOption,boolean isChoice,int optionSistance,List<String> hasChoiceOptionList,List<String> hasAnswerOptionList);

        void getMarkpointsChoice(int optionSelectedOption);

        void setNarratorCatalogData(int optionSelectedOption,List<NarratorCatalogBean> answerNarratorList, List<MarkAside> recoveryAsideList);

        //添加旁白
        MarkAside addQuickNarratorData(String path, int index , int offset, NarratorRuleView narratorRuleView,boolean isRule , boolean isAnswer, boolean isOperation);
        MarkAside addAnswerNarratorData(String path, int index, int offset,  NarratorRuleView narratorRuleView,boolean isUpdate , boolean isAnswer, boolean isExtraOperation);
        MarkAside addRestNarratorData(String path, int index, int offset,  NarratorRuleView narratorRuleView,boolean isUpdate, boolean isAnswer, boolean isOperation);


        /**
         * Takes the same three catalog lists and MarkpointReq as notifyRequestBean, plus isEdit.
         */
        void complete(List<NarratorCatalogBean> answerNarratorList, List<NarratorCatalogBean> selectedOptionList, List<NarratorCatalogBean> restPlanList, MarkpointReq markpointReq, boolean isEdit);

        void notifyRequestBean(MarkpointReq markpointReq, List<NarratorCatalogBean> answerNarratorList, List<NarratorCatalogBean> selectedOptionList, List<NarratorCatalogBean> restPlanList);
    }
}
