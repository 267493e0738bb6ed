package com.xh.stumoduleconfig.sign;

import com.xh.business_module.arouter.ISignManager;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;

/**
 * The sign module as the student's side reaches it: the same module the teacher's side opens.
 */
public class SignManager {

    public static ISignManager getInstance() {
        return SignTeaModuleManager.getInstance();
    }
}
