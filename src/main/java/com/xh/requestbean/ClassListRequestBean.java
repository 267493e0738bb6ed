package com.xh.requestbean;

/**
 * Query of the classroom list (GET /api/v2/teachers/{uid}/classrooms/), sent as query parameters.
 * type: which items (1 the teacher's own, 3 recycle bin, 4 archive); order: 0 name, 1 creation
 * time, 2 class time; filters: JSON of the class filter items; requestType: 1 the classrooms whose
 * time falls in [startTime, endTime) (calendar), 0 the folder's items (full list).
 */
public class ClassListRequestBean {
    private int offset;
    private int size;
    private int type;
    private long endTime;
    private long startTime;
    private int order;
    private String folderId;
    private String filters;
    private int requestType;
    private String filterClassroomId;
    private String subject;
    private boolean showArchive;

    public ClassListRequestBean() {
    }

    public ClassListRequestBean(int offset, int size, int type, long endTime, long startTime, int order,
                                String folderId, String filters) {
        this.offset = offset;
        this.size = size;
        this.type = type;
        this.endTime = endTime;
        this.startTime = startTime;
        this.order = order;
        this.folderId = folderId;
        this.filters = filters;
    }

    public void setRequestTypeCalendar() {
        requestType = 1;
    }

    public void setRequestTypeAll() {
        requestType = 0;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFilterClassroomId(String filterClassroomId) {
        this.filterClassroomId = filterClassroomId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setShowArchive(boolean showArchive) {
        this.showArchive = showArchive;
    }

    @Override
    public String toString() {
        return "offset=" + offset + ", size=" + size + ", type=" + type + ", startTime=" + startTime
                + ", endTime=" + endTime + ", order=" + order + ", folderId=" + folderId + ", filters=" + filters
                + ", requestType=" + requestType;
    }
}
