/*
 * Maps integer type codes to drawable or mipmap resource ids through two separate switch tables:
 * getLocalTaskRes for task icons and getLeftIconRes for the left-menu icons used by the classroom
 * adapters. Both tables start from task_defaut_icon and return it for any code without a case, so
 * an unknown code still yields a valid resource. The tables are independent of each other. A code
 * can map to different images in each table, as 23 does, or appear in only one table, as 1 and 24
 * do.
 */
package com.xh.smartclasstch.adapter;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.smartclasstch.R;

public class LocalTaskResHelper {

    /**
     * Code 18 is the only case that depends on runtime state: it calls RoleJudgmentHelper's
     * isYunKeTangApp on each lookup, so the same code can return a different resource depending on
     * that result.
     */
    public static int getLocalTaskRes(int key) {
        int res = R.mipmap.task_defaut_icon;
        switch (key) {
            // Codes -1 and -2 fall through to the same resource.
            case -1:
            case -2:
                res = R.drawable.virtual_task_sign;
                break;
            case 2://拍照
                res = R.mipmap.img_task_photo;
                break;
            case 3://白板
                res = R.mipmap.img_task_white_board;
                break;
            case 4://录音
                res = R.mipmap.img_task_voice;
                break;
            case 5://选择
                res = R.mipmap.img_task_choose;
                break;
            case 6://填空
                res = R.mipmap.img_task_input;
                break;
            case 7://问答
                res = R.mipmap.img_task_answer;
                break;
            case 8://PPT
                res = R.mipmap.img_task_ppt;
                break;
            case 10://微课
                res = R.mipmap.img_task_xh_video;
                break;
            case 11://WORD
                res = R.mipmap.img_task_doc;
                break;
            case 12://涂鸦
                res = R.mipmap.img_task_scrawl;
                break;
            case 13://签到
                res = R.mipmap.img_task_sign;
                break;
            case 14://PDF
                res = R.mipmap.img_task_pdf;
                break;
            case 15://课堂回放
                res = R.mipmap.img_task_classrecord;
                break;
            case 16://问答
                res = R.mipmap.img_task_question_answer;
                break;
            case 18://云朵
                res = RoleJudgmentHelper.getInstance().isYunKeTangApp()?R.drawable.icon_cloud_bean_ykt:R.drawable.icon_cloud_bean;
                break;
            case 19://云朵预览
                res = R.drawable.icon_cloud_beam_preview;
                break;
            case 22://课堂评价
                res = R.drawable.ic_class_evaluation;
                break;
            case 23:
                res = R.drawable.ic_wenda_big;
                break;
            case 24:
                res = R.mipmap.img_task_common_video;
                break;
        }
        return res;
    }


    /**
     * Called with MenuDetail.getToolType cast to int and with TaskDetail.getItemType. Codes
     * without a case here, such as 15, 16 and 18, fall back to the default even though the task
     * table maps them.
     */
    public static int getLeftIconRes(int itemTyp) {
        int resId = R.mipmap.task_defaut_icon;
        switch (itemTyp) {
            case 23:
                resId = R.mipmap.ic_wenda;
                break;
            case 1:
                resId = R.mipmap.lit_wenzhi_icon;
                break;
            case 2:
                resId = R.mipmap.lit_img_icon;
                break;
            case 3:
                resId = R.mipmap.lit_baian_icon;
                break;
            case 4:
                resId = R.mipmap.lit_luyin_icon;
                break;
            case 5:
                resId = R.mipmap.lit_xuanzhe_icon;
                break;
            case 6:
                resId = R.mipmap.lit_tiankong_icon;
                break;
            case 7:
                resId = R.mipmap.lit_jianda_icon;
                break;
            case 8:
                resId = R.mipmap.lit_ppt_icon;
                break;
            case 10:
                resId = R.mipmap.lit_weike_icon;
                break;

            case 11:
                resId = R.mipmap.lit_word_icon;
                break;
            case 12:
                resId = R.mipmap.lit_tuya_icon;
                break;
            case 13:
                resId = R.mipmap.lit_diandao_icon;
                break;
            case 14:
                resId = R.mipmap.lit_pdf_icon;
                break;

            case 17:// 资源
                resId = R.mipmap.recourse_menu_icon;
                break;
            case 19:// 云朵回顾
                resId = R.mipmap.lit_cloud_bean_review_icon;
                break;
            case 25: // 云端文件
                resId = R.mipmap.ic_import;
                break;
        }
        return resId;
    }
}
