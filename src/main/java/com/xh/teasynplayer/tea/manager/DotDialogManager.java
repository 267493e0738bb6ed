/*
 * Builds DotDialogFragment instances from a MarkpointRes and shows them on the current activity's
 * support fragment manager. The three public show methods differ only in title, button labels and
 * height. They share private helpers that map the point's event type to a title and an icon, and
 * that take the material name either from the point itself (event type 3) or from its first
 * attachment. isResourceExist checks the local task database, and a miss adds the fixed warning
 * sub-line, which the fragment shows with greyed content.
 */
package com.xh.teasynplayer.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.fragment.DotDialogFragment;
import com.xh.teasynplayer_module.R;

import java.util.List;

/**
 * <pre>
 * desc   : 打点弹窗管理类
 * </pre>
 */
public class DotDialogManager {

    private static DotDialogManager instance;

    private DotDialogManager() {

    }

    public static DotDialogManager getInstance() {
        if (instance == null) {
            synchronized (DotDialogManager.class) {
                if (instance == null) {
                    instance = new DotDialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * Shows the dialog for a mark point; a null point shows nothing. Sizes are passed as dimension
     * resource ids, with a taller dialog (dp_375 against dp_335) when the point carries a
     * material. The callback receives the fragment's CLICK_ codes.
     */
    public void showDotDialog(MarkpointRes markpointRes, DotDialogFragment.IDotDialogCallback iDotDialogCallback) {
        if (markpointRes == null) {
            return;
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        DotDialogFragment dotDialogFragment = new DotDialogFragment();
        dotDialogFragment.setTitleStr(getTitle(markpointRes));
        dotDialogFragment.setResourceId(getResourceId(markpointRes));
        if (hasResource(markpointRes)) {
            dotDialogFragment.setContentStr(getResourceName(markpointRes));
            if (!isResourceExist(markpointRes)) {
                dotDialogFragment.setContentSubStr("备课材料已删除，请重新上传!");
            }
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_375);
        } else {
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_335);
        }
        dotDialogFragment.setLeftStr("编辑");
        dotDialogFragment.setRightStr("继续播放");
        dotDialogFragment.setiDotDialogCallback(iDotDialogCallback);
        if (!dotDialogFragment.isAdded()) {
            dotDialogFragment.show(activity.getSupportFragmentManager(), "DotDialogFragment");
        }
    }

    /**
     * Same as showDotDialog except that an auto pre-dot point gets a fixed title instead of the
     * event title, and the left button gets a different label.
     */
    public void showNewDotDialog(MarkpointRes markpointRes, DotDialogFragment.IDotDialogCallback iDotDialogCallback, boolean isAutoPreDot) {
        if (markpointRes == null) {
            return;
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        DotDialogFragment dotDialogFragment = new DotDialogFragment();
        dotDialogFragment.setTitleStr(isAutoPreDot ? "保存成功" : getTitle(markpointRes));
        dotDialogFragment.setResourceId(getResourceId(markpointRes));
        if (hasResource(markpointRes)) {
            dotDialogFragment.setContentStr(getResourceName(markpointRes));
            if (!isResourceExist(markpointRes)) {
                dotDialogFragment.setContentSubStr("备课材料已删除，请重新上传!");
            }
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_375);
        } else {
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_335);
        }
        dotDialogFragment.setLeftStr("预览");
        dotDialogFragment.setRightStr("继续播放");
        dotDialogFragment.setiDotDialogCallback(iDotDialogCallback);
        if (!dotDialogFragment.isAdded()) {
            dotDialogFragment.show(activity.getSupportFragmentManager(), "DotDialogFragment");
        }
    }

    /**
     * Variant for a task that could not be started: a fixed title, its own button labels and
     * smaller heights (dp_275 with a material, dp_235 without).
     */
    public void showSendFailDialog(MarkpointRes markpointRes, DotDialogFragment.IDotDialogCallback iDotDialogCallback) {
        if (markpointRes == null) {
            return;
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        DotDialogFragment dotDialogFragment = new DotDialogFragment();
        dotDialogFragment.setTitleStr("任务发起失败，请手动发起");
        dotDialogFragment.setResourceId(getResourceId(markpointRes));
        if (hasResource(markpointRes)) {
            dotDialogFragment.setContentStr(getResourceName(markpointRes));
            if (!isResourceExist(markpointRes)) {
                dotDialogFragment.setContentSubStr("备课材料已删除，请重新上传!");
            }
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_275);
        } else {
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_235);
        }
        dotDialogFragment.setLeftStr("不发起");
        dotDialogFragment.setRightStr("立即发起");
        dotDialogFragment.setiDotDialogCallback(iDotDialogCallback);
        if (!dotDialogFragment.isAdded()) {
            dotDialogFragment.show(activity.getSupportFragmentManager(), "DotDialogFragment");
        }
    }

    /**
     * Starts with the label for the event type, then appends a file suffix when a material is
     * attached to a non-file event, and a break suffix when isHasRest is set. For example, type 0
     * with one attachment and a rest gives the type-0 label followed by both suffixes; a type with
     * no label, such as 5, yields only the suffixes or an empty string.
     */
    private String getTitle(MarkpointRes markpointRes) {
        StringBuffer stringBuffer = new StringBuffer();
        if (markpointRes != null) {
            int eventType = markpointRes.getEventType();
            if (eventType == 0) {
                stringBuffer.append("发起快答");
            } else if (eventType == 1) {
                stringBuffer.append("发起快写");
            } else if (eventType == 2) {
                stringBuffer.append("发起研读");
            } else if (eventType == 3) {
                stringBuffer.append("发起文件");
            } else if (eventType == 4) {
                stringBuffer.append("发起快选");
            } else if (eventType == 6) {
                stringBuffer.append("发起讲解");
            }
            if (hasResource(markpointRes) && markpointRes.getEventType() != 3) {
                stringBuffer.append(" + 文件");
            }
            if (markpointRes.isHasRest()) {
                stringBuffer.append(" + 课间休息");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns 0 for unmapped types such as 5, which the fragment treats as no icon.
     */
    private int getResourceId(MarkpointRes markpointRes) {
        if (markpointRes != null) {
            int eventType = markpointRes.getEventType();
            if (eventType == 0) {
                return R.drawable.quick_answer_checked_y;
            } else if (eventType == 1) {
                return R.drawable.quick_write_checked_y;
            } else if (eventType == 2) {
                return R.drawable.reading_checked_y;
            } else if (eventType == 3) {
                return R.drawable.resouce_checked_y;
            } else if (eventType == 4) {
                return R.drawable.quick_select_checked_y;
            } else if (eventType == 6) {
                return R.drawable.explain_checked_y;
            }
        }
        return 0;
    }

    /**
     * Type 3 points carry their material directly, while other types use only the first
     * attachment's name. An empty result makes the fragment hide the content line.
     */
    private String getResourceName(MarkpointRes markpointRes) {
        String displayName = "";
        if (markpointRes != null) {
            if (markpointRes.getEventType() == 3) {
                displayName = markpointRes.getMaterialName();
            } else {
                List<MarkpointRes.MarkAttacthmentRes> markAttchmentList = markpointRes.getCwpMarkAttacthmentResList();
                if (markAttchmentList != null && markAttchmentList.size() > 0) {
                    displayName = markAttchmentList.get(0).getMaterialName();
                }
            }
        }
        return displayName;
    }

    /**
     * Type 3 counts as having a material even with no name or id; other types need at least one
     * attachment.
     */
    private boolean hasResource(MarkpointRes markpointRes) {
        boolean resource = false;
        if (markpointRes != null) {
            if (markpointRes.getEventType() == 3) {
                return true;
            } else {
                List<MarkpointRes.MarkAttacthmentRes> markAttchmentList = markpointRes.getCwpMarkAttacthmentResList();
                if (markAttchmentList != null && markAttchmentList.size() > 0) {
                    return true;
                }
            }
        }
        return resource;
    }

    /**
     * Returns true, meaning there is nothing to warn about, when the point is null or no material
     * task id can be found. Otherwise it returns true only when the local task table has a row for
     * that id under the current prepare desktop id.
     */
    public boolean isResourceExist(MarkpointRes markpointRes) {
        if (markpointRes == null) {
            return true;
        }
        String materialTaskId = "";
        if (markpointRes.getEventType() == 3) {
            materialTaskId = markpointRes.getMaterialTaskId();
        } else {
            List<MarkpointRes.MarkAttacthmentRes> markAttchmentList = markpointRes.getCwpMarkAttacthmentResList();
            if (markAttchmentList != null && markAttchmentList.size() > 0) {
                materialTaskId = markAttchmentList.get(0).getMaterialTaskId();
            }
        }
        if (TextUtils.isEmpty(materialTaskId)) {
            return true;
        }
        // A null query result means the material is missing locally, which makes the callers set
        // the warning sub-line.
        return TaskDetailDaoHelper.getInstance().queryDIfficultTaskById(materialTaskId, ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId()) != null;
    }
}
