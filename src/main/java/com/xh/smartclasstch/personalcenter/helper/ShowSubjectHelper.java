/*
 * Builds the subject label for the personal center from the ability list held by
 * FilterItemsAbilitiesHelper, with the helper itself reached through one lazily created shared
 * instance.
 */
package com.xh.smartclasstch.personalcenter.helper;

import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;

import java.util.ArrayList;

//学科显示相关
public class ShowSubjectHelper {

    private static ShowSubjectHelper showSubjectHelper;

    /**
     * The instance is created on the first call and reused afterwards; the method is synchronized,
     * so only one caller at a time can create it.
     */
    public static synchronized ShowSubjectHelper getInstance(){
        if(showSubjectHelper==null){
            synchronized (ShowSubjectHelper.class){
                if(showSubjectHelper==null){
                    showSubjectHelper=new ShowSubjectHelper();
                }
            }
        }
        return showSubjectHelper;
    }

    //获取学科显示的名称
    public String getShowSubjectNames(){
        ArrayList<FilterItem> list=FilterItemsAbilitiesHelper.getInstance().getAbilities();
        if(list!=null){
            int size=list.size();
            // One item gives its content, two give the first content alone, three or more give the
            // first content plus "...", and a null or empty list falls through to "无".
            if(size==1){
                return list.get(0).getContent();
            }else if(size>=2){
                String result=list.get(0).getContent();
                if(size>2){
                    result+="...";
                }
                return result;
            }
        }
        return "无";
    }
}
