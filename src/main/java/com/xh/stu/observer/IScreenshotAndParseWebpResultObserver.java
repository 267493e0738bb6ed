package com.xh.stu.observer;

/**
 * Result of capturing a view into a local image file.
 */
public interface IScreenshotAndParseWebpResultObserver {
    void onSuccessResult(String imageLocalPath);

    void onFailedResult(String errMsg);
}
