/*
 * Model contract for renaming a folder and requesting that it be shared.
 */
package com.xh.smartclasstch.homepage.model;

public interface IClassPackageModel {

    public void doChangePackageName(String packageName, String packageId);

    /**
     * 请求分享文件夹
     */
    public void requestClassPageShare(String packageId);
}
