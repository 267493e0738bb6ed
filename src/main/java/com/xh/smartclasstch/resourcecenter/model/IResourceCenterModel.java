/*
 * Contract for loading one page of resources.
 */
package com.xh.smartclasstch.resourcecenter.model;

public interface IResourceCenterModel {
    //获取资源列表
    void getResourceList(int page, String searchContent, int type);
}
