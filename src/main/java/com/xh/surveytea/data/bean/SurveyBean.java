package com.xh.surveytea.data.bean;

import java.util.List;

/**
 * A survey started on a desktop from a template: its options with the students who chose each one.
 */
public class SurveyBean {
    private String surveyId;
    private boolean isComplete;
    private String deskTopId;
    private String tempId;
    private List<Options> optionsList;
    // Students who answered, the sum of the options' counts.
    private int allCount;
    // Set by the result screen before completing: close the screen once the survey is complete.
    private boolean requestToClose;

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public List<Options> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<Options> optionsList) {
        this.optionsList = optionsList;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public boolean isRequestToClose() {
        return requestToClose;
    }

    public void setRequestToClose(boolean requestToClose) {
        this.requestToClose = requestToClose;
    }

    /**
     * One option of the survey and the students who chose it.
     */
    public static class Options {
        private int index;
        private String title;
        private int stuCount;
        private List<String> stuNameList;
        private List<Long> stuIdList;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStuCount() {
            return stuCount;
        }

        public void setStuCount(int stuCount) {
            this.stuCount = stuCount;
        }

        public List<String> getStuNameList() {
            return stuNameList;
        }

        public void setStuNameList(List<String> stuNameList) {
            this.stuNameList = stuNameList;
        }

        public List<Long> getStuIdList() {
            return stuIdList;
        }

        public void setStuIdList(List<Long> stuIdList) {
            this.stuIdList = stuIdList;
        }
    }
}
