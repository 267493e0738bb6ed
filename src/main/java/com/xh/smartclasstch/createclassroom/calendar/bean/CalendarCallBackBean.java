/*
 * Parcelable holder for a start date, an end date and an int progress value. A null date travels
 * through the parcel as -1 and is read back as null.
 */
package com.xh.smartclasstch.createclassroom.calendar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class CalendarCallBackBean implements Parcelable {
    private Date startDate;
    private Date endDate;
    private int selectProgress;

    public CalendarCallBackBean(Date startDate, Date endDate, int selectProgress) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.selectProgress = selectProgress;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getSelectProgress() {
        return selectProgress;
    }

    public void setSelectProgress(int selectProgress) {
        this.selectProgress = selectProgress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null date, so a Date of exactly -1 ms since the epoch would also come back as
        // null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        // Fields are written as long, long, int; the Parcel constructor must read them in this
        // same order.
        dest.writeInt(this.selectProgress);
    }

    /**
     * Leaves both dates null and selectProgress at 0.
     */
    public CalendarCallBackBean() {
    }

    /**
     * Reads in the same order writeToParcel wrote, turning the -1 marker back into null.
     */
    protected CalendarCallBackBean(Parcel in) {
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.selectProgress = in.readInt();
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<CalendarCallBackBean> CREATOR = new Parcelable.Creator<CalendarCallBackBean>() {
        @Override
        public CalendarCallBackBean createFromParcel(Parcel source) {
            return new CalendarCallBackBean(source);
        }

        @Override
        public CalendarCallBackBean[] newArray(int size) {
            return new CalendarCallBackBean[size];
        }
    };
}
