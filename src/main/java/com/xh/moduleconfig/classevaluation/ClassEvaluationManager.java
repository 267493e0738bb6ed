/*
 * Opens the class-evaluation task screen, handing the caller's intent to ActivityLaunchHelper with
 * a screen name.
 */
package com.xh.moduleconfig.classevaluation;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * The class-evaluation module: opens a class-evaluation task.
 */
public class ClassEvaluationManager {

    private static class Holder {
        private static final ClassEvaluationManager INSTANCE = new ClassEvaluationManager();
    }

    public static ClassEvaluationManager getInstance() {
        return Holder.INSTANCE;
    }

    private ClassEvaluationManager() {
    }

    public void enterTeaClassEvaluation(Intent intent) {
        // The target is given as a string name, not a class, so the compiler does not tie it to
        // TeaClassEvaluationActivity.
        ActivityLaunchHelper.jump("TeaClassEvaluationActivity", intent);
    }
}
