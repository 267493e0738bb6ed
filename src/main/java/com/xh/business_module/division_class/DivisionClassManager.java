package com.xh.business_module.division_class;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.commbean.ClassRoomShowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Small-class teaching: the classroom's class rows (one desktop each, plus the all-students row)
 * (nothing in this app fills them yet). Small-class mode is the classroom mode 1 of the class detail.
 */
public class DivisionClassManager {

    private final List<ClassRoomShowBean> classList = new ArrayList<>();

    private static class Holder {
        private static final DivisionClassManager INSTANCE = new DivisionClassManager();
    }

    public static DivisionClassManager getInstance() {
        return Holder.INSTANCE;
    }

    private DivisionClassManager() {
    }

    public boolean isSmallClass() {
        return ClassRoomConfig.getInstance().isSmartClass();
    }

    public synchronized List<ClassRoomShowBean> getClassList() {
        return new ArrayList<>(classList);
    }

    /**
     * Desktop ids of the class rows, without the all-students row.
     */
    public synchronized List<String> getAllSubDeskTopIds() {
        List<String> ids = new ArrayList<>();
        for (ClassRoomShowBean bean : classList) {
            if (!bean.isAllStudent()) {
                ids.add(bean.getDeskTopId());
            }
        }
        return ids;
    }

    public synchronized void clear() {
        classList.clear();
    }
}
