/*
 * Holds two quota counts that can be passed as a Parcel or through Java serialization. A bean made
 * with the no-argument constructor reports 0 for both counts, because neither field has a setter.
 * Only the Parcel constructor fills them, from what writeToParcel wrote.
 */
package com.xh.business_module.control.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * The teacher's course quota: classrooms left and the longest classroom time (seconds).
 */
public class CourseInfoDataBean implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    private int classroomRemain;
    private int maxClassroomTime;

    public int getClassroomRemain() {
        return classroomRemain;
    }

    public int getMaxClassroomTime() {
        return maxClassroomTime;
    }

    public CourseInfoDataBean() {
    }

    /**
     * Reads the two ints in the same order that writeToParcel writes them, remaining classrooms
     * first. If either side is reordered without the other, the two values swap.
     */
    protected CourseInfoDataBean(Parcel in) {
        classroomRemain = in.readInt();
        maxClassroomTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classroomRemain);
        dest.writeInt(maxClassroomTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field to rebuild beans from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<CourseInfoDataBean> CREATOR = new Creator<CourseInfoDataBean>() {
        @Override
        public CourseInfoDataBean createFromParcel(Parcel in) {
            return new CourseInfoDataBean(in);
        }

        @Override
        public CourseInfoDataBean[] newArray(int size) {
            return new CourseInfoDataBean[size];
        }
    };
}
