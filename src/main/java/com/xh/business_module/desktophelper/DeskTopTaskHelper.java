package com.xh.business_module.desktophelper;

/**
 * Kinds of desktop tasks by task type.
 */
public class DeskTopTaskHelper {

    /**
     * Materials to show: pictures, white board, PPT, micro-lesson, word, PDF, video. Opening one
     * while another task syncs needs no confirmation.
     */
    public static boolean isMaterial(int taskType) {
        switch (taskType) {
            case 2:
            case 3:
            case 8:
            case 10:
            case 11:
            case 14:
            case 24:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tasks the prepare tool offers in class: the materials, recordings and the question tasks
     * (choice, completion, subjective, scrawl, cloud bean, Q&A); not sign tasks, class records or
     * evaluations.
     */
    public static boolean isPrepareTool(int taskType) {
        switch (taskType) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 18:
            case 23:
                return true;
            default:
                return isMaterial(taskType);
        }
    }
}
