/*
 * Plain data holder for one lecture point: its ids, offset, type codes, attachment lists,
 * explanation audio settings and three lists of MarkAside narration, plus nested types for
 * attachments and for narration entries with their rules. Fields are reached through plain
 * getter/setter pairs with no checks, so null lists and any int codes pass through unchanged.
 * Instances are Serializable and Cloneable, and clone copies only the top level, so a copy shares
 * every list with its source. The int constants are codes for several different fields and reuse
 * the same values, so a constant only has meaning next to the field it is compared with.
 */
package com.xh.teasynplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 讲课点实体类
 */

public class MarkpointRes implements Serializable, Cloneable {
    /**
     * This group runs 0 to 4, plus TYPE_EXPLAIN at 6; TYPE_QUICK_ANSWER has the same value 0 as
     * TYPE_DOT_USE and EXIST, so a test such as x == 0 cannot tell these groups apart on its own.
     */
    public static final int TYPE_QUICK_ANSWER = 0;//快答、提问
    public static final int TYPE_QUICK_WRITE = 1;//手写
    public static final int TYPE_READING = 2;//朗读
    public static final int TYPE_MATERIAL_FILE = 3;//资料页面
    public static final int TYPE_QUICK_CHOICE = 4;//快速选择题
    /**
     * These two values match the 0/1 meanings given on the useType field below.
     */
    public static final int TYPE_DOT_USE = 0;//讲课点使用
    public static final int TYPE_DOT_NOT_USE = 1;//讲课点不应用
    /**
     * Lies outside the 0 to 6 range of the other type codes in this class.
     */
    public static final int TYPE_HAVE_REST = 101;//显示添加快答休息点
    public static final int TYPE_EXPLAIN = 6;//题目讲解
    /**
     * A 0/1 pair; nothing in this class compares a field against EXIST or DELETE, so the field
     * they apply to is chosen by the code that reads them.
     */
    public static final int EXIST = 0;//存在
    public static final int DELETE = 1;//删除
    /**
     * Two attachment lists of the same element type; each has its own accessor pair and toString
     * prints both, so they are stored independently and neither is derived from the other.
     */
    private List<MarkAttacthmentRes> cwpMarkAttacthmentResList;
    private List<MarkAttacthmentRes> cwpMarkAttacthmentReqList;
    private String cwpMarkpointId;
    private String eventId;
    /**
     * Plain int with no range check; any value, including ones outside the TYPE_ constants, is
     * stored as given.
     */
    private int eventType;
    private String materialTaskId;
    private String materialName;
    private String name;
    private int offset;
    private int sourceStatus;
    private String extend;//扩展属性
    private boolean hasRest;//是否存在休息点
    /**
     * Defaults to 0, which equals TYPE_DOT_USE, so a freshly built object reads as a used point
     * until setUseType is called.
     */
    private int useType;//讲课点类型，0-使用；1-未使用
    private String explainUrl;//老师讲解语音下载地址
    private String explainRule;//题目讲解规则
    /**
     * Defaults to 0 seconds when never set.
     */
    private int microRecordLength;//老师讲解语音规则时长，单位秒
    private int pointMode;//课件显示模式
    /**
     * The three narration lists are kept apart by context (the point itself, its attachments, its
     * rest point); NarratorCatalogBean holds one MarkAside for each of these same three contexts.
     */
    private List<MarkAside> cwpMarkAsides;//讲课点旁白集合
    private List<MarkAside> cwpMarkAttacthmentAsides;//附件旁白集合
    private List<MarkAside> cwpMarkRestAsides;//休息点旁白集合
    private String backgroundUrl;//背景图路径
    private String ancestorsCwpMarkPointId;//讲课点所属讲解点ID

    public List<MarkAttacthmentRes> getCwpMarkAttacthmentReqList() {
        return cwpMarkAttacthmentReqList;
    }

    public void setCwpMarkAttacthmentReqList(List<MarkAttacthmentRes> cwpMarkAttacthmentReqList) {
        this.cwpMarkAttacthmentReqList = cwpMarkAttacthmentReqList;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public String getExplainRule() {
        return explainRule;
    }

    public void setExplainRule(String explainRule) {
        this.explainRule = explainRule;
    }

    public int getMicroRecordLength() {
        return microRecordLength;
    }

    public void setMicroRecordLength(int microRecordLength) {
        this.microRecordLength = microRecordLength;
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public String getAncestorsCwpMarkPointId() {
        return ancestorsCwpMarkPointId;
    }

    public void setAncestorsCwpMarkPointId(String ancestorsCwpMarkPointId) {
        this.ancestorsCwpMarkPointId = ancestorsCwpMarkPointId;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public List<MarkAside> getCwpMarkAsides() {
        return cwpMarkAsides;
    }

    public void setCwpMarkAsides(List<MarkAside> cwpMarkAsides) {
        this.cwpMarkAsides = cwpMarkAsides;
    }

    public List<MarkAside> getCwpMarkAttacthmentAsides() {
        return cwpMarkAttacthmentAsides;
    }

    public void setCwpMarkAttacthmentAsides(List<MarkAside> cwpMarkAttacthmentAsides) {
        this.cwpMarkAttacthmentAsides = cwpMarkAttacthmentAsides;
    }

    public List<MarkAside> getCwpMarkRestAsides() {
        return cwpMarkRestAsides;
    }

    public void setCwpMarkRestAsides(List<MarkAside> cwpMarkRestAsides) {
        this.cwpMarkRestAsides = cwpMarkRestAsides;
    }

    public int getSourceStatus() {
        return sourceStatus;
    }

    public void setSourceStatus(int sourceStatus) {
        this.sourceStatus = sourceStatus;
    }

    public List<MarkAttacthmentRes> getCwpMarkAttacthmentResList() {
        return cwpMarkAttacthmentResList;
    }

    public void setCwpMarkAttacthmentResList(List<MarkAttacthmentRes> cwpMarkAttacthmentResList) {
        this.cwpMarkAttacthmentResList = cwpMarkAttacthmentResList;
    }

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMaterialTaskId() {
        return materialTaskId;
    }

    public void setMaterialTaskId(String materialTaskId) {
        this.materialTaskId = materialTaskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean isHasRest() {
        return hasRest;
    }

    public void setHasRest(boolean hasRest) {
        this.hasRest = hasRest;
    }

    /**
     * Lists are printed through their own toString, so each MarkAttacthmentRes entry shows only
     * the four fields its toString includes, and any null field prints as the text null.
     */
    @Override
    public String toString() {
        return "MarkpointRes{" +
                "cwpMarkAttacthmentResList=" + cwpMarkAttacthmentResList +
                ", cwpMarkAttacthmentReqList=" + cwpMarkAttacthmentReqList +
                ", cwpMarkpointId='" + cwpMarkpointId + '\'' +
                ", eventType=" + eventType +
                ", materialTaskId='" + materialTaskId + '\'' +
                ", materialName='" + materialName + '\'' +
                ", name='" + name + '\'' +
                ", offset=" + offset +
                ", sourceStatus=" + sourceStatus +
                ", extend='" + extend + '\'' +
                ", hasRest=" + hasRest +
                ", useType=" + useType +
                ", explainUrl='" + explainUrl + '\'' +
                ", explainRule='" + explainRule + '\'' +
                ", microRecordLength=" + microRecordLength +
                ", pointMode=" + pointMode +
                ", cwpMarkAsides=" + cwpMarkAsides +
                ", cwpMarkAttacthmentAsides=" + cwpMarkAttacthmentAsides +
                ", cwpMarkRestAsides=" + cwpMarkRestAsides +
                ", backgroundUrl='" + backgroundUrl + '\'' +
                ", ancestorsCwpMarkPointId='" + ancestorsCwpMarkPointId + '\'' +
                '}';
    }

    /**
     * super.clone() makes a field-by-field copy: the List fields of the copy point to the same
     * list objects, so adding or removing an attachment or aside through the clone also changes
     * the original. Code that needs independent lists must copy them after cloning. The throws
     * clause stays in the signature, so callers still have to handle CloneNotSupportedException
     * even though this class implements Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Static nested, so an instance holds no reference to an enclosing MarkpointRes and can be
     * built on its own. It repeats the outer point's explanation audio fields (URL, rule, length
     * in seconds) for a single attachment, next to that attachment's material id, type and name.
     */
    public static class MarkAttacthmentRes implements Serializable {
        private String explainUrl;//老师讲解语音下载地址
        private String explainRule;//题目讲解规则
        private int microRecordLength;//老师讲解语音规则时长，单位秒
        private int sourceStatus;
        private String materialTaskId;
        /**
         * Held as long, unlike the int codes used elsewhere in this file.
         */
        private long materialType;
        private String materialName;

        public String getExplainUrl() {
            return explainUrl;
        }

        public void setExplainUrl(String explainUrl) {
            this.explainUrl = explainUrl;
        }

        public String getExplainRule() {
            return explainRule;
        }

        public void setExplainRule(String explainRule) {
            this.explainRule = explainRule;
        }

        public int getMicroRecordLength() {
            return microRecordLength;
        }

        public void setMicroRecordLength(int microRecordLength) {
            this.microRecordLength = microRecordLength;
        }

        public int getSourceStatus() {
            return sourceStatus;
        }

        public void setSourceStatus(int sourceStatus) {
            this.sourceStatus = sourceStatus;
        }

        public String getMaterialTaskId() {
            return materialTaskId;
        }

        public void setMaterialTaskId(String materialTaskId) {
            this.materialTaskId = materialTaskId;
        }

        public long getMaterialType() {
            return materialType;
        }

        public void setMaterialType(long materialType) {
            this.materialType = materialType;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        /**
         * Prints only materialTaskId, materialType, materialName and sourceStatus; the three
         * explanation fields do not appear in this output.
         */
        @Override
        public String toString() {
            return "MarkAttacthmentRes{" +
                    "materialTaskId='" + materialTaskId + '\'' +
                    ", materialType=" + materialType +
                    ", materialName='" + materialName + '\'' +
                    ", sourceStatus=" + sourceStatus +
                    '}';
        }
    }

    /**
     * Narration entry with an id, name, rule, time and audio URL. Unlike MarkAttacthmentRes it
     * does not implement Serializable, and the outer class's narration lists are typed MarkAside
     * rather than this class.
     */
    public static class CwpMarkAsides {
        /**
         * 旁白ID
         */
        private String asideId;
        /**
         * 旁白名字
         */
        private String asideName;
        /**
         * 旁白规则
         */
        private AsideRule asideRule;
        /**
         * 旁白时间
         */
        private int asideTime;
        /**
         * 旁白地址
         */
        private String asideUrl;

        public String getAsideId() {
            return asideId;
        }

        public void setAsideId(String asideId) {
            this.asideId = asideId;
        }

        public String getAsideName() {
            return asideName;
        }

        public void setAsideName(String asideName) {
            this.asideName = asideName;
        }

        public AsideRule getAsideRule() {
            return asideRule;
        }

        public void setAsideRule(AsideRule asideRule) {
            this.asideRule = asideRule;
        }

        public int getAsideTime() {
            return asideTime;
        }

        public void setAsideTime(int asideTime) {
            this.asideTime = asideTime;
        }

        public String getAsideUrl() {
            return asideUrl;
        }

        public void setAsideUrl(String asideUrl) {
            this.asideUrl = asideUrl;
        }

        /**
         * Rule attached to one narration entry; int fields start at 0 and String fields at null
         * until set.
         */
        public static class AsideRule {
            private int andOr;
            private int handIn;
            private int handInType;
            private String mostContent;
            @SerializedName("offset")
            private int offsetX;
            private String ruleId;

            public int getAndOr() {
                return andOr;
            }

            public void setAndOr(int andOr) {
                this.andOr = andOr;
            }

            public int getHandIn() {
                return handIn;
            }

            public void setHandIn(int handIn) {
                this.handIn = handIn;
            }

            public int getHandInType() {
                return handInType;
            }

            public void setHandInType(int handInType) {
                this.handInType = handInType;
            }

            public String getMostContent() {
                return mostContent;
            }

            public void setMostContent(String mostContent) {
                this.mostContent = mostContent;
            }

            public int getOffsetX() {
                return offsetX;
            }

            public void setOffsetX(int offsetX) {
                this.offsetX = offsetX;
            }

            public String getRuleId() {
                return ruleId;
            }

            public void setRuleId(String ruleId) {
                this.ruleId = ruleId;
            }
        }
    }


}
