package com.xh.teasynplayer.bean;

import java.util.List;

/**
 * The narration rule choices of one question type (GET /api/v1/cwp_mark_points/choice/{type}).
 */
public class MarkpointsChoiceBean {
    private List<String> smallRules;

    public List<String> getSmallRules() {
        return smallRules;
    }
}
