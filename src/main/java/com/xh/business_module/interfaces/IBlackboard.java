package com.xh.business_module.interfaces;

import android.view.ViewGroup;

/**
 * A screen that can host the blackboard and its handwriting tools.
 */
public interface IBlackboard {
    ViewGroup getBlackboardContainer();

    ViewGroup getHandWritingToolContainer();
}
