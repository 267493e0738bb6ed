package com.xh.commbean;

import android.text.TextUtils;

import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;

/**
 * What a move, copy, delete or archive of classrooms changed: the classroom ids (comma-separated),
 * the folder they came from ("" for the top list), the folder they went to and the items.
 */
public class MovePackageNotifyBean {
    private final String classRoomIds;
    private final String fromFolderId;
    private final String toFolderId;
    private final HashMap<String, ClassRoomDetail> moveMap;
    private String folderIds = "";

    public MovePackageNotifyBean(String classRoomIds, String fromFolderId, String toFolderId,
                                 HashMap<String, ClassRoomDetail> moveMap) {
        this.classRoomIds = classRoomIds;
        this.fromFolderId = fromFolderId;
        this.toFolderId = toFolderId;
        this.moveMap = moveMap;
    }

    /** Done from the top list (no source folder). */
    public boolean isMoveIn() {
        return TextUtils.isEmpty(fromFolderId);
    }

    /** Done inside a folder. */
    public boolean isMoveOut() {
        return !isMoveIn();
    }

    public String getClassRoomIds() {
        return classRoomIds;
    }

    public String getFromFolderId() {
        return fromFolderId;
    }

    public String getToFolderId() {
        return toFolderId;
    }

    public HashMap<String, ClassRoomDetail> getMoveMap() {
        return moveMap;
    }

    public String getFolderIds() {
        return folderIds;
    }

    public void setFolderIds(String folderIds) {
        this.folderIds = folderIds;
    }

    @Override
    public String toString() {
        return "classRoomIds=" + classRoomIds + ", from=" + fromFolderId + ", to=" + toFolderId + ", folderIds=" + folderIds;
    }
}
