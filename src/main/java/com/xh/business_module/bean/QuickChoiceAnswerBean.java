package com.xh.business_module.bean;

import java.util.List;
import java.util.Map;

/**
 * The answers of a quick-choice dot: question index to its correct options. Kept as JSON in the
 * dot's extend.
 */
public class QuickChoiceAnswerBean {
    private Map<Integer, List<String>> answers;

    public Map<Integer, List<String>> getAnswers() {
        return answers;
    }

    public void setAnswers(Map<Integer, List<String>> answers) {
        this.answers = answers;
    }
}
