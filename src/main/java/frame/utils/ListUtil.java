package frame.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Null- and range-safe list helpers.
 */
public class ListUtil {

    /** A new list with the same items; empty for null. */
    public static <T> ArrayList<T> copyArrayList(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The item at index, or null when the list is null or the index is out of range. */
    public static <T> T getListObject(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** The index of item, or -1. */
    public static <T> int getIndexObject(List<T> list, T item) {
        return list == null ? -1 : list.indexOf(item);
    }
}
