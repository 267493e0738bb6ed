/*
 * Sorts students for an A–Z list. Null or empty letters count as "#", entries starting with "#" go
 * after all others, the rest compare by their uppercased letters, and ties fall back to the user
 * name.
 */
package com.xh.communits;

import com.xh.business_module.db.Student;

import java.util.Comparator;

/**
 * Orders students by their pinyin letters, those under "#" (no letter) last, then by name.
 */
public class PinyinStudentComparator implements Comparator<Student> {

    @Override
    public int compare(Student o1, Student o2) {
        String l1 = letters(o1);
        String l2 = letters(o2);
        boolean other1 = l1.startsWith("#");
        boolean other2 = l2.startsWith("#");
        if (other1 != other2) {
            // e.g. "LI" against "#" returns -1, so LI sorts first.
            return other1 ? 1 : -1;
        }
        int result = l1.compareTo(l2);
        // String.valueOf turns a null name into the text "null", so a student without a name still
        // compares without failing.
        return result != 0 ? result : String.valueOf(o1.getUserName()).compareTo(String.valueOf(o2.getUserName()));
    }

    private static String letters(Student student) {
        String letters = student.getLetters();
        return letters == null || letters.isEmpty() ? "#" : letters.toUpperCase();
    }
}
