/*
 * Single-method callback that receives one boolean when a load is reported.
 */
package com.xh.questiontea.ui.listener;

public interface ILoadListener {

    void onLoad(boolean isNeedUpdate);

}
