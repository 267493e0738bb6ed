/*
 * Declares what the synchronized-playback screen exposes: seek bar popup info, dot data, video URL
 * paths, speed reset, course details and online state.
 */
package com.xh.teasynplayer.tea.ui;

import com.xh.teasynplayer.bean.DotListBean;

import java.util.Map;

public interface ISynTeaPlayView {

    void initSeekBarPopInfo(boolean isSyn);

    void hideSeekBarPopInfo();

    void resetDotInfo(DotListBean dotListBean);

    void setVideoUrlPathMap(Map<String, String> pathMap);

    void startPlayerSyn(boolean isSync);

    void resetSpeed();

    void resetSynCourseData(String courseName, String courseId, String courseCover);

    void setSynHeadBarStatus(boolean isOnline);

    void setPlayingFinished();

}
