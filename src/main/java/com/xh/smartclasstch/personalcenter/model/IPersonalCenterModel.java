/*
 * Declares the model call the presenter uses to change the teacher's nickname.
 */
package com.xh.smartclasstch.personalcenter.model;

public interface IPersonalCenterModel {

    public void updateNickName(String nickName);

}
