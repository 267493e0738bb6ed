package com.xh.quickanswertea.bean;

/**
 * Handed to the current screen with action_pre_start_quick_write just before a quick answer is
 * requested, so a playing screen can pause first.
 */
public class StartQuickAnswerRequestEvent {
}
