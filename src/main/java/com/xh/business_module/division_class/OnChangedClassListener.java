package com.xh.business_module.division_class;

import com.xh.commbean.ClassRoomShowBean;

/**
 * Told when the teacher switches to another class of a small-class classroom.
 */
public interface OnChangedClassListener {

    void onChangedClass(ClassRoomShowBean classRoomShowBean);
}
