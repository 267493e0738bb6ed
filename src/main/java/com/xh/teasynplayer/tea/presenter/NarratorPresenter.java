/*
 * Manages the narration clips ("asides") attached to a mark point, from recording to the final
 * lists. A recorded clip is uploaded and then moved into the local voice directory under the last
 * segment of its URL. downLoadVoiceFile looks up that same file name later and downloads only when
 * the local copy is missing or unfinished. The presenter turns the inputs of a NarratorRuleView
 * into MarkAside/AsideRuleBean objects and renders stored rules back into colored catalog text.
 * Before the three aside lists (quick, answer, rest) are handed to the view, complete checks that
 * every clip has a URL and that the required end-close asides exist. It also fetches rule option
 * lists from the server. The only state it holds is the view and the Context, and every view
 * callback is guarded against a null view.
 */
package com.xh.teasynplayer.tea.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.player.util.FileUtils;
import com.xh.teasynplayer.bean.AsideRuleBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointsChoiceBean;
import com.xh.teasynplayer.bean.MarkpointsChoiceResBean;
import com.xh.teasynplayer.bean.NarratorCatalogBean;
import com.xh.teasynplayer.weiget.NarratorRuleView;
import com.xh.teasynplayer.weiget.StudentPreviewProgressGroup;
import com.xh.teasynplayer_module.R;

import frame.utils.FileSizeUtil;
import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Presenter half of the NarratorConstant contract; every network or file result reaches the UI
 * through NarratorView callbacks, and progress is shown and hidden through the CommonDialogHelper
 * singleton.
 */
public class NarratorPresenter implements NarratorConstant.NarratorPresenter {
    /**
     * May be null; each callback checks it before use, so results arriving after the view is gone
     * are dropped.
     */
    private NarratorConstant.NarratorView view;
    /**
     * Used for string resources that are compared with the rule view's text, and for resolving the
     * span colors.
     */
    private Context mContext;

    public NarratorPresenter(NarratorConstant.NarratorView view, Context mContext) {
        this.view = view;
        this.mContext = mContext;
    }

    /**
     * Uploads one recorded file with the progress dialog shown. The position and type arguments
     * are not used here; they are passed back unchanged to uploadVoiceSuccess so the view knows
     * which item the URL belongs to. On success the view is notified first, then the local file is
     * moved and selectItemBean's path is updated, and finally listener.onSuc runs. Code in
     * uploadVoiceSuccess therefore still sees the old voice path on the bean.
     */
    @Override
    public void uploadVoiceFile(NarratorCatalogBean selectItemBean, String voicePath, final int clickItemType,
                                final int itemPosition, final int selectItemPosition, final int selectItemType,
                                final boolean isJumpItem, final IUploadVoiceLisenter listener, boolean isAdd) {
        CommonDialogHelper.getInstance().showProgress(false);
        UploadFileManager.getInstance().singleUpload(voicePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> urls) {
                CommonDialogHelper.getInstance().hideProgress();
                // Only the first URL is used, because the call is a single upload; an empty list
                // would throw here.
                HLog.d("NarratorPresenter", "语音文件上传成功：" + urls.get(0));
                if (view != null) {
                    view.uploadVoiceSuccess(urls.get(0), clickItemType, itemPosition,
                            selectItemPosition, selectItemType, isJumpItem, isAdd);
                }
                String url = urls.get(0);
                if (!TextUtils.isEmpty(url)) {
                    String voiceUriPath = Uri.parse(url.substring(url.lastIndexOf("/"))).getPath();
                    String cloudBeanUploadVoicePath = FilePathUtil.getVoicePath(voiceUriPath);
                    LLog.d("xhhyj", "文件从" + voicePath + "移动到" + cloudBeanUploadVoicePath);
                    // Moves the recording rather than copying it, so voicePath no longer holds the
                    // file after this; the bean is pointed at the new location.
                    FileUtil.moveFile(voicePath, cloudBeanUploadVoicePath);
                    selectItemBean.setVoicePath(cloudBeanUploadVoicePath);
                }

                if (listener != null) {
                    listener.onSuc();
                }
            }

            @Override
            public void onFailedCallBack(String errorFileName, int code, String msg) {
                // On failure the progress dialog is closed, the server code and message are shown
                // to the user, and the bean's voice path is left untouched.
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("NarratorPresenter", "语音文件上传失败");
                ToastUtils.showLong("语音文件上传失败!" + "code:" + code + ",msg:" + msg);
                if (listener != null) {
                    listener.onFail();
                }

            }
        }, false);
    }

    /**
     * Builds a quick aside only when clickItemType is 1 and returns null for any other type. The
     * add-answer (2) and add-rest (3) variants below follow the same pattern, so a caller can call
     * all three and keep the one non-null result. The aside's name comes from the rule view's
     * content, and its rule comes from addBaseNarratorData.
     */
    @Override
    public MarkAside addQuickNarratorData(String voiceUrl, int voiceSeconds, int clickItemType, NarratorRuleView vNarratorRule,
                                          boolean hasOffset, boolean hasHandIn, boolean hasMostContent) {
        if (clickItemType == 1) {
            MarkAside asideBean = new MarkAside();
            asideBean.setAsideUrl(voiceUrl);
            asideBean.setAsideTime(voiceSeconds);
            asideBean.setAsideName(vNarratorRule.getContent());
            AsideRuleBean ruleBean = addBaseNarratorData(vNarratorRule, hasOffset, hasHandIn, hasMostContent);
            asideBean.setAsideRule(ruleBean);
            return asideBean;
        }
        return null;
    }

    /**
     * Same construction as addQuickNarratorData, but only for clickItemType 2 (answer asides).
     */
    @Override
    public MarkAside addAnswerNarratorData(String voiceUrl, int voiceSeconds, int clickItemType, NarratorRuleView vNarratorRule,
                                           boolean hasOffset, boolean hasHandIn, boolean hasMostContent) {
        if (clickItemType == 2) {
            MarkAside asideBean = new MarkAside();
            asideBean.setAsideUrl(voiceUrl);
            asideBean.setAsideTime(voiceSeconds);
            asideBean.setAsideName(vNarratorRule.getContent());
            AsideRuleBean ruleBean = addBaseNarratorData(vNarratorRule, hasOffset, hasHandIn, hasMostContent);
            asideBean.setAsideRule(ruleBean);
            return asideBean;
        }
        return null;
    }

    /**
     * Same construction as addQuickNarratorData, but only for clickItemType 3 (rest asides).
     */
    @Override
    public MarkAside addRestNarratorData(String voiceUrl, int voiceSeconds, int clickItemType, NarratorRuleView vNarratorRule, boolean hasOffset, boolean hasHandIn, boolean hasMostContent) {
        if (clickItemType == 3) {
            MarkAside asideBean = new MarkAside();
            asideBean.setAsideUrl(voiceUrl);
            asideBean.setAsideTime(voiceSeconds);
            asideBean.setAsideName(vNarratorRule.getContent());
            AsideRuleBean ruleBean = addBaseNarratorData(vNarratorRule, hasOffset, hasHandIn, hasMostContent);
            asideBean.setAsideRule(ruleBean);
            return asideBean;
        }
        return null;
    }


    /**
     * Collects the non-null asides of each category in order. The URL check stops a category's
     * loop at its first aside without a URL, but the other categories are still checked, so up to
     * three toasts can appear. When de is true, the end-close check runs even after a URL failure
     * and may show its dialog and return early. completeToView is reached only when every URL
     * check passed and the end-close check (if run) returned true.
     */
    @Override
    public void complete(List<NarratorCatalogBean> listQuickBeans, List<NarratorCatalogBean> listAttachmentBeans, List<NarratorCatalogBean> listRestBeans, MarkpointReq tempReq, boolean de) {

        List<MarkAside> listQuick = new ArrayList<>();
        List<MarkAside> listAttachment = new ArrayList<>();
        List<MarkAside> listRest = new ArrayList<>();

        // Stays true only if no aside in any of the three categories has an empty URL.
        boolean isOk = true;
        for (int j = 0; j < listQuickBeans.size(); j++) {
            MarkAside bean = listQuickBeans.get(j).getMarkAside();
            if (bean != null) {
                if (isAsideUrlEmpty(bean)) {
                    ToastUtils.showLong("快选旁白："+bean.getAsideName()+" url地址为空，请重新设置");
                    HLog.d("xhhyj", "快选旁白url为空 id:" + bean.getAsideId()+",name:"+bean.getAsideName());
                    isOk = false;
                    break;
                }
                listQuick.add(bean);
            }
        }
        //校验答疑旁白的地址为空
        for (int k = 0; k < listAttachmentBeans.size(); k++) {
            MarkAside bean = listAttachmentBeans.get(k).getMarkAttacthmentAside();
            if (bean != null) {
                if (isAsideUrlEmpty(bean)) {
                    ToastUtils.showLong("答疑旁白："+bean.getAsideName()+" url地址为空，请重新设置");
                    HLog.d("xhhyj", "答疑旁白url为空 id:" + bean.getAsideId()+",name:"+bean.getAsideName());
                    isOk = false;
                    break;
                }
                listAttachment.add(bean);
            }
        }
        //校验休息旁白的地址为空
        for (int h = 0; h < listRestBeans.size(); h++) {
            MarkAside bean = listRestBeans.get(h).getMarkRestAside();
            if (bean != null) {
                if (isAsideUrlEmpty(bean)) {
                    ToastUtils.showLong("休息旁白："+bean.getAsideName()+" url地址为空，请重新设置");
                    HLog.d("xhhyj", "休息旁白url为空 id:" + bean.getAsideId()+",name:"+bean.getAsideName());
                    isOk = false;
                    break;
                }
                listRest.add(bean);
            }
        }
        //检查是否已添加必定会触发的结束旁白，若没有，则弹窗提示
        if (de) {
            if (!isEndCloseSetted(listQuickBeans, listAttachmentBeans, listRestBeans, tempReq)) {
                return;
            }
        }
        // A URL failure suppresses completion even though the partially filled lists were built.
        if (view != null && isOk) {
            view.completeToView(listQuick, listAttachment, listRest);
        }

    }

    /**
     * 检查是否已添加必定会触发的结束旁白，若没有，则弹窗提示
     */
    private boolean isEndCloseSetted(List<NarratorCatalogBean> listQuickBeans, List<NarratorCatalogBean> listAttachmentBeans,
                                     List<NarratorCatalogBean> listRestBeans, MarkpointReq tempReq) {
        // Starts true and is cleared per category that is missing its end-close aside, while
        // buffer collects those category names joined by "、". A null tempReq means nothing is
        // checked and true is returned. For example, event type 0 with no qualifying quick aside,
        // plus hasRest with no rest asides, produces "快答、课间休息" followed by the suffix below.
        boolean isSetted = true;
        StringBuffer buffer = new StringBuffer();
        if (tempReq != null) {
            // Event type 3 skips the quick-aside requirement; every other type needs a quick aside
            // that counts.
            if (tempReq.getEventType() != 3) {
                boolean quickSetted = false;
                if (listQuickBeans != null && listQuickBeans.size() > 0) {
                    for (int i = 0; i < listQuickBeans.size(); i++) {
                        MarkAside asideBean = listQuickBeans.get(i).getMarkAside();
                        if (asideBean != null) {
                            if (asideBean.isEndClose()) {
                                AsideRuleBean aside = asideBean.getAsideRule();
                                // A quick aside counts only when it is marked end-close, has a
                                // rule with a real offset (-1 means no offset), is not joined with
                                // "and" (andOr 1), and has no most-chosen content.
                                if (aside != null && aside.getOffset() > -1) {
                                    if (aside.getAndOr() != 1 && TextUtils.isEmpty(aside.getMostContent())) {
                                        quickSetted = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (!quickSetted) {
                        buffer.append(getTypeStr(tempReq.getEventType()));
                        isSetted = false;
                    }
                } else {
                    buffer.append(getTypeStr(tempReq.getEventType()));
                    isSetted = false;
                }
            }

            //答疑
            if (tempReq.getCwpMarkAttacthmentReqList() != null && tempReq.getCwpMarkAttacthmentReqList().size() > 0) {
                boolean isAttachmentSetted = false;
                if (listAttachmentBeans != null && listAttachmentBeans.size() > 0) {
                    for (int i = 0; i < listAttachmentBeans.size(); i++) {
                        MarkAside asideBean = listAttachmentBeans.get(i).getMarkAttacthmentAside();
                        if (asideBean != null) {
                            if (asideBean.isEndClose()) {
                                AsideRuleBean aside = asideBean.getAsideRule();
                                if (aside != null && aside.getOffset() > -1) {
                                    // Uses the same qualifying conditions as the quick asides.
                                    if (aside.getAndOr() != 1 && TextUtils.isEmpty(aside.getMostContent())) {
                                        isAttachmentSetted = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (!isAttachmentSetted) {
                        // The buffer may still be empty here even after a quick failure, because
                        // getTypeStr returns "" for unknown types; the separator is added only
                        // after existing text.
                        if (!TextUtils.isEmpty(buffer.toString())) {
                            buffer.append("、答疑");
                        } else {
                            buffer.append("答疑");
                        }
                        isSetted = false;
                    }
                } else {

                    if (!TextUtils.isEmpty(buffer.toString())) {
                        buffer.append("、答疑");
                    } else {
                        buffer.append("答疑");
                    }
                    isSetted = false;
                }
            }

            // Rest asides are required only when the request has a rest break.
            if (tempReq.isHasRest()) {
                boolean isRightSetted = false;
                if (listRestBeans != null && listRestBeans.size() > 0) {
                    for (int i = 0; i < listRestBeans.size(); i++) {
                        MarkAside asideBean = listRestBeans.get(i).getMarkRestAside();
                        if (asideBean != null) {
                            if (asideBean.isEndClose()) {
                                AsideRuleBean aside = asideBean.getAsideRule();
                                // A rest aside needs only end-close and a real offset; its and/or
                                // and most-content fields are not considered.
                                if (aside != null && aside.getOffset() > -1) {
                                    isRightSetted = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!isRightSetted) {
                        if (!TextUtils.isEmpty(buffer.toString())) {
                            buffer.append("、课间休息");
                        } else {
                            buffer.append("课间休息");
                        }
                        isSetted = false;
                    }

                } else {
                    if (!TextUtils.isEmpty(buffer.toString())) {
                        buffer.append("、课间休息");
                    } else {
                        buffer.append("课间休息");
                    }
                    isSetted = false;
                }
            }
        }

        // The suffix is added only when at least one category name was collected.
        if (!TextUtils.isEmpty(buffer.toString())) {
            buffer.append("未添加必定会触发的结束旁白，请先添加");
        }

        // The message is wrapped in a font tag for the dialog. The first button ("暂不添加") calls
        // view.complete(), which is a different path from completeToView. The second button
        // ("继续添加") has no action of its own.
        if (!isSetted) {
            CommonDialogHelper.getInstance()
                    .setTitle("")
                    .setMsgContent("<font color='#333333' font-size='24px'>" + buffer.toString() + "</font>")
                    .setSingleLine(false)
                    .setFirstButtonText("暂不添加")
                    .setSecButtonText("继续添加")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                        @Override
                        public void firstButtonClick() {
                            if (view != null) {
                                view.complete();
                            }
                        }

                        @Override
                        public void secButtonClick() {


                        }
                    }).show(true);
        }
        // False makes complete return without handing the lists to the view.
        return isSetted;
    }

    /**
     * url地址为空
     */
    private boolean isAsideUrlEmpty(MarkAside bean) {
       // Null-safe: a null aside counts as having an empty URL.
       return  bean == null || TextUtils.isEmpty(bean.getAsideUrl());
    }

    //通知所有设置内容变化，刷新MarkpointReq
    @Override
    public void notifyRequestBean(MarkpointReq tempReq, List<NarratorCatalogBean> listOftenBeans, List<NarratorCatalogBean> listAnswerBeans, List<NarratorCatalogBean> listRightBeans) {

        // Unlike complete, the lists here keep null asides and skip URL checks, so each list stays
        // index-aligned with its catalog list.
        List<MarkAside> listOften = new ArrayList<>();
        List<MarkAside> listAnswer = new ArrayList<>();
        List<MarkAside> listRight = new ArrayList<>();
        for (int i = 0; i < listOftenBeans.size(); i++) {
            MarkAside bean = listOftenBeans.get(i).getMarkAside();
            listOften.add(bean);
        }
        for (int j = 0; j < listAnswerBeans.size(); j++) {
            MarkAside bean = listAnswerBeans.get(j).getMarkAttacthmentAside();
            listAnswer.add(bean);
        }
        for (int h = 0; h < listRightBeans.size(); h++) {
            MarkAside bean = listRightBeans.get(h).getMarkRestAside();
            listRight.add(bean);
        }
        // A null request is replaced by a fresh local one, so the three setters always have a
        // target.
        if (tempReq == null) {
            tempReq = new MarkpointReq();
        }
        tempReq.setCwpMarkAsides(listOften);
        tempReq.setCwpMarkAttacthmentAsides(listAnswer);
        tempReq.setCwpMarkRestAsides(listRight);
    }

    /**
     * Decides between reusing the local copy and downloading again. The file name is derived
     * exactly as in uploadVoiceFile, so an uploaded recording is found without a download.
     */
    @Override
    public void downLoadVoiceFile(String url, int itemPosition, NarratorCatalogBean selectItemBean, StudentPreviewProgressGroup vVoice) {

        //先判断文件已经存在，是否需要下载
        String fileUrl = url.substring(url.lastIndexOf("/"));
        String fileName = Uri.parse(fileUrl).getPath();
        // Stays 0 if reading the size throws, which then forces a fresh download.
        long fileSize = 0;
        String cloudBeanUploadVoicePath = FilePathUtil.getVoicePath(fileName);
        String path = FilePathUtil.getCloudBeanDownloadTempPath(fileName);
        if (FileUtil.isFileExist(cloudBeanUploadVoicePath)) {
            try {
                fileSize = FileSizeUtil.getFileSize(cloudBeanUploadVoicePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The temp path is a marker that startDownload creates before each download and
            // deletes only on success. If it still exists, an earlier download never finished, and
            // the file at the final path cannot be trusted.
            if (FileUtil.isFileExist(path) || fileSize == 0) {//有temp文件，则一定异常，需要重新下载覆盖
                HLog.d("xhhyj", "文件存在，但是temp文件也存在或者文件size=0，重新下载 url:" + url);
                startDownload(url, selectItemBean, cloudBeanUploadVoicePath, path, vVoice);
            } else {//文件存在，不需要重新下载  直接返回
                HLog.d("xhhyj", "文件存在，不需要重新下载  直接返回，" + " url:" + url);
                if (selectItemBean != null) {
                    selectItemBean.setVoicePath(cloudBeanUploadVoicePath);
                }
                if (view != null) {
                    view.downLoadVoiceSuccess(cloudBeanUploadVoicePath, vVoice);
                }
            }

        } else {//文件不存在，需要下载
            HLog.d("xhhyj", "文件不存在，需要下载 url:" + url);
            startDownload(url, selectItemBean, cloudBeanUploadVoicePath, path, vVoice);
        }
    }

    /**
     * Deletes any old marker and creates a new one at tempPath, then downloads straight to
     * filePath. On success the bean's path and the view are updated, and the marker is removed
     * last. On failure only the progress dialog is closed and the marker is left behind, so the
     * next downLoadVoiceFile call for this URL downloads again.
     */
    private void startDownload(String url, NarratorCatalogBean selectItemBean, String filePath, String tempPath, StudentPreviewProgressGroup vVoice) {
        CommonDialogHelper.getInstance().showProgress(false);
        FileUtils.createFileByDeleteOldFile(new File(tempPath));
        DownloadFileManager.getInstance().downloadFile(url, filePath, new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onStartDownload(boolean isSuc) {

            }

            @Override
            public void onDownloadSuccess(String path, Object[] extraData) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("语音文件下载成功", "语音文件下载成功：" + path);
                if (selectItemBean != null) {
                    selectItemBean.setVoicePath(path);
                }
                if (view != null) {
                    view.downLoadVoiceSuccess(path, vVoice);
                }
                File deleteFile = new File(tempPath);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFailed(int errorCode, String msg) {
                HLog.d("语音文件下载成功", "语音文件下载失败msg：" + msg + " code:" + errorCode);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * 获取选项
     */
    @Override
    public void getMarkpointsChoice(final int questionTypeIntervene) {
        CommonDialogHelper.getInstance().showProgress(false);
        // For example, a questionTypeIntervene of 2 gives "/api/v1/cwp_mark_points/choice/2";
        // Locale.ROOT keeps the digits ASCII whatever the device locale.
        String url = String.format(Locale.ROOT, "/api/v1/cwp_mark_points/choice/%d", questionTypeIntervene);
        ZhLog.logNoToSave("获取旁白规则请求url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<MarkpointsChoiceResBean>() {
            @Override
            public void successCallBack(MarkpointsChoiceResBean response) {
                // Progress is hidden before the data check, so it closes even when nothing is
                // passed on.
                CommonDialogHelper.getInstance().hideProgress();
                ZhLog.logNoToSave("获取旁白规则成功" + GsonUtil.toJsonStr(response));
                if (view != null && response.getData() != null) {
                    // As in getRecoveryOption, a response without data is not passed to the view.
                    view.optionList(response.getData().getSmallRules(), questionTypeIntervene);
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // Failures reach the user only as the helper's error toast; the view gets no
                // callback.
                CommonDialogHelper.getInstance().hideProgress();
                ZhLog.logNoToSave("获取旁白规则失败： code: " + errorCode + " msg: " + errorMsg);
                HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMsg);
            }
        });
    }

    /**
     * Fetches rule options for restType. The rules are appended to listRight when restType is 3
     * and to listOften otherwise; both lists belong to the caller and are mutated in place. With
     * againRequest, a second request for againType follows with chaining turned off, so at most
     * two requests run. For example, restType 3 then againType 1 fills listRight, then listOften,
     * and calls recoveryDataOptionList with type 1's rules only.
     */
    @Override
    public void getRecoveryOption(final int restType, final boolean againRequest, final int againType, final List<String> listOften, final List<String> listRight) {
        // Progress is shown only when the helper already has a dialog that is not showing. This
        // keeps the chained second request from opening the progress dialog again.
        CustomDialog dialog = CommonDialogHelper.getInstance().getDialog();
        if (dialog != null) {
            if (!dialog.isShowing()) {
                CommonDialogHelper.getInstance().showProgress(false);
            }
        }
        String url = String.format(Locale.ROOT, "/api/v1/cwp_mark_points/choice/%d", restType);
        ZhLog.logNoToSave("获取旁白规则请求url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<MarkpointsChoiceResBean>() {
            @Override
            public void successCallBack(MarkpointsChoiceResBean response) {
                ZhLog.logNoToSave("获取旁白规则成功" + GsonUtil.toJsonStr(response));
                if (view != null) {
                    MarkpointsChoiceBean bean = response.getData();
                    if (bean == null) {
                        CommonDialogHelper.getInstance().hideProgress();
                        return;
                    }
                    List<String> smallRules = bean.getSmallRules();
                    if (smallRules != null && smallRules.size() > 0) {
                        if (restType == 3) {
                            listRight.addAll(bean.getSmallRules());
                        } else {
                            listOften.addAll(bean.getSmallRules());
                        }
                    }
                    // The progress dialog stays open across the chained request and is hidden only
                    // when the final request ends or fails.
                    if (!againRequest) {
                        view.recoveryDataOptionList(response.getData().getSmallRules(), restType);
                        CommonDialogHelper.getInstance().hideProgress();
                    } else {
                        getRecoveryOption(againType, false, -1, listOften, listRight);
                    }
                } else {
                    CommonDialogHelper.getInstance().hideProgress();
                }

            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // If the chained request fails, the rules added by the first request stay in the
                // caller's list.
                CommonDialogHelper.getInstance().hideProgress();
                ZhLog.logNoToSave("获取旁白规则失败： code: " + errorCode + " msg: " + errorMsg);
                HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMsg);
            }
        });
    }

    /**
     * Rebuilds mCatalogList from asideList, clearing it first even when asideList is null. In that
     * case narratorCatalogDataToView is not called. Asides without a rule are skipped, so the
     * catalog can be shorter than asideList.
     */
    @Override
    public void setNarratorCatalogData(int itemType, List<NarratorCatalogBean> mCatalogList, List<MarkAside> asideList) {
        mCatalogList.clear();
        if (asideList != null) {
            for (int j = 0; j < asideList.size(); j++) {
                MarkAside bean = asideList.get(j);
                if (bean != null) {
                    NarratorCatalogBean catalogBean = new NarratorCatalogBean(bean.getAsideName(), false);
                    catalogBean.setVoiceSeconds(bean.getAsideTime());
                    AsideRuleBean ruleBean = bean.getAsideRule();
                    if (ruleBean != null) {
                        // The sentence is assembled in a fixed order: stay time, and/or, hand-in
                        // rate, most-chosen content, "播放旁白。", and optionally "结束后关闭。".
                        SpannableStringBuilder rule = new SpannableStringBuilder();
                        //增加偏移量
                        int offset = ruleBean.getOffset();
                        if (offset != -1) {
                            // offset is in milliseconds: 95000 becomes 95 s, giving 1’35”. Seconds
                            // are not zero-padded, so 65000 shows as 1’5”.
                            int seconds = offset / 1000;
                            int min = seconds / 60;
                            int sec = seconds % 60;
                            SpannableString scStop = getDefaultText("停留");
                            SpannableString scTime = getGreenText(min + "’" + sec + "”");
                            SpannableString scComma = getDefaultText("，");
                            rule.append(scStop);
                            rule.append(scTime);
                            rule.append(scComma);
                        }
                        //和 或
                        int isAnd = ruleBean.getAndOr();
                        if (isAnd != -1) {
                            // The encoding mirrors addBaseNarratorData: 0 shows the "or" string
                            // and 1 shows the "and" string; any other value adds nothing.
                            if (isAnd == 0) {
                                SpannableString scAnd = getGreenText(mContext.getResources().getString(R.string.or));
                                rule.append(scAnd);
                            } else if (isAnd == 1) {
                                SpannableString scAnd = getGreenText(mContext.getResources().getString(R.string.and));
                                rule.append(scAnd);
                            }
                        }
                        //条件 和 上交率
                        int factor = ruleBean.getHandInType();
                        int percent = ruleBean.getHandIn();
                        // The hand-in clause needs both the comparison type and the percentage. A
                        // type other than 1 or 2 still shows the rate and percentage, just without
                        // a comparison sign.
                        if (percent != -1 && factor != -1) {
                            SpannableString scShangJiaoLv = getDefaultText("上交率");
                            rule.append(scShangJiaoLv);
                            if (factor == 1) {
                                SpannableString scFactor = getGreenText(mContext.getResources().getString(R.string.greater_than_equal));
                                rule.append(scFactor);
                            } else if (factor == 2) {
                                SpannableString scFactor = getGreenText(mContext.getResources().getString(R.string.less_than_equal));
                                rule.append(scFactor);
                            }
                            SpannableString scPercent = getGreenText(percent + "%");
                            SpannableString scDouHao = getDefaultText("，");
                            rule.append(scPercent);
                            rule.append(scDouHao);
                        }
                        //最多人选
                        String mostContent = ruleBean.getMostContent();
                        if (!TextUtils.isEmpty(mostContent)) {
                            SpannableString scAddpheric = getDefaultText("当大部分人选择");
                            SpannableString scMostContent = getDefaultText(mostContent);
                            SpannableString dou1 = getDefaultText("，");
                            rule.append(scAddpheric);
                            rule.append(scMostContent);
                            rule.append(dou1);
                        }
                        SpannableString scPlay = getDefaultText("播放旁白。");
                        rule.append(scPlay);
                        //结束后关闭
                        if (bean.isEndClose()) {
                            String closeStr = "结束后关闭。";
                            // Appended without a span, so it takes the TextView's own color.
                            rule.append(closeStr);
                        }

                        catalogBean.setNarratorRuleDesc(rule);
                        catalogBean.setVoiceSeconds(bean.getAsideTime());
                        mCatalogList.add(catalogBean);
                    }
                }
            }
            if(view != null){
                view.narratorCatalogDataToView();
            }
        }
    }

    /**
     * Reads the rule view into an AsideRuleBean, using -1 for every numeric field that is not set.
     * The offset is (minutes * 60 + seconds) * 1000 ms; for example 1 and 30 give 90000. When
     * hasOffset is true, both fields must hold integers, because Integer.parseInt throws on empty
     * or non-numeric text.
     */
    private AsideRuleBean addBaseNarratorData(NarratorRuleView vNarratorRule, boolean hasOffset, boolean hasHandIn, boolean hasMostContent) {
        AsideRuleBean ruleBean = new AsideRuleBean();
        if (hasOffset) {
            String minString = vNarratorRule.getEtMinView().getText().toString();
            String secondString = vNarratorRule.getEtSecondsView().getText().toString();
            int offset = (Integer.parseInt(minString) * 60 + Integer.parseInt(secondString)) * 1000;
            ruleBean.setOffset(offset);
        } else {
            ruleBean.setOffset(-1);
        }
        if (hasHandIn) {
            //和 或
            if (vNarratorRule.getRlFactorDescribeView().getVisibility() == View.VISIBLE) {
                if (TextUtils.equals(vNarratorRule.getTvFactorDescribeView().getText(), mContext.getString(R.string.and))) {
                    ruleBean.setAndOr(1);
                } else if (TextUtils.equals(vNarratorRule.getTvFactorDescribeView().getText(), mContext.getString(R.string.or))) {
                    ruleBean.setAndOr(0);
                } else {
                    ruleBean.setAndOr(-1);
                }
            } else {
                ruleBean.setAndOr(-1);
            }
            //上交率
            if (TextUtils.equals(vNarratorRule.getFactorPercentageView().getText(), mContext.getString(R.string.greater_than_equal))) {
                ruleBean.setHandInType(1);
            } else if (TextUtils.equals(vNarratorRule.getFactorPercentageView().getText(), mContext.getString(R.string.less_than_equal))) {
                ruleBean.setHandInType(2);
            } else {
                ruleBean.setHandInType(-1);
            }
            String s = vNarratorRule.getPercentageView().getText().toString().trim();
            // Every "%" is stripped before parsing, so "80%" stores 80 and "%" alone stores -1;
            // any other non-digit text makes parseInt throw.
            if (TextUtils.isEmpty(s.replaceAll("%", ""))) {
                ruleBean.setHandIn(-1);
            } else {
                ruleBean.setHandIn(Integer.parseInt(s.replaceAll("%", "")));
            }
        } else {
            ruleBean.setAndOr(-1);
            ruleBean.setHandInType(-1);
            ruleBean.setHandIn(-1);
        }

        // When hasMostContent is false, the most-content field is never set here.
        if (hasMostContent) {
            //最多人选
            ruleBean.setMostContent(vNarratorRule.getFactorOptionView().getText().toString().trim());
        }
        return ruleBean;
    }

    /**
     * Colors the whole text with the color_666666 resource; it is used for the fixed wording of
     * the rule sentence.
     */
    private SpannableString getDefaultText(String text) {
        SpannableString str = new SpannableString(text);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_666666)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * Colors the whole text with the color_22A565 resource; it is used for the values picked by
     * the user (time, and/or, comparison, percentage).
     */
    private SpannableString getGreenText(String text) {
        SpannableString str = new SpannableString(text);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_22A565)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }

    /**
     * True only when the aside's rule has andOr 1; a null aside, a null rule, or any other value
     * gives false.
     */
    public boolean isAnd(MarkAside bean) {
        boolean isAnd = false;
        if (bean != null) {
            AsideRuleBean ruleBean = bean.getAsideRule();
            if (ruleBean != null) {
                int fac = ruleBean.getAndOr();
                if (fac == 1) {
                    isAnd = true;
                } else {
                    isAnd = false;
                }
            }
        }

        return isAnd;
    }


    /**
     * Maps event types 0 to 4 to their labels and anything else to "". isEndCloseSetted calls it
     * only for the quick-aside category, never with type 3.
     */
    private String getTypeStr(int type) {
        String typeStr = "";
        if (type == 0) {
            typeStr = "快答";
        } else if (type == 1) {
            typeStr = "快写";
        } else if (type == 2) {
            typeStr = "研读";
        } else if (type == 3) {
            typeStr = "文件";
        } else if (type == 4) {
            typeStr = "快选";
        }
        return typeStr;
    }

    /**
     * Callback for uploadVoiceFile. onSuc runs after the file has been moved and the bean's path
     * updated; onFail runs after the failure toast.
     */
    public interface IUploadVoiceLisenter {
        public void onSuc();

        public void onFail();
    }

}
