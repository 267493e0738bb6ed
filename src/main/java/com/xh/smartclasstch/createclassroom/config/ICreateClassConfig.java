package com.xh.smartclasstch.createclassroom.config;

/**
 * 获取创建课堂不同场景的配置
 */
public interface ICreateClassConfig {

    /**
     * 创建课堂的页面，哪个具体实现页面
     *
     * @return
     */
    Class getStartClass();

    /**
     * 创建课堂保存的url
     *
     * @param classroomId
     * @param userId
     * @return
     */
    String getCreateClassUrl(String classroomId, int userId);

    /**
     * 保存最后一次创建上课时间
     *
     * @param beginTime
     * @param endTime
     */
    void setResumeTime(long beginTime, long endTime);

    /**
     * 检查时间url
     */
    String getCheckTimeUrl(int userId);

    /**
     * 创建时是否需要验证时间
     */
    boolean checkCreateTime();

    /**
     * 显示清除时间按钮
     */
    boolean showClearTime();

    /**
     * 显示上课时长按钮
     * @return
     */
    boolean showTimeLong();
}
