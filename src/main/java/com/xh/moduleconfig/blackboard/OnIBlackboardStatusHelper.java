package com.xh.moduleconfig.blackboard;

import com.xh.blackboard.common.OnBlackboardStatusHelper;

/**
 * Tells the app's listeners the blackboard's status (1 closed, 2 open, 3 prepared), whichever
 * blackboard manager the client uses; its listener type is the managers' own.
 */
public class OnIBlackboardStatusHelper extends OnBlackboardStatusHelper {
}
