package frame.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adding and removing views. A view added with a level stays above the views of lower levels in
 * its parent, whatever the order they are added in.
 */
public class ViewUtil {
    private static final Map<View, ViewLevel> LEVELS = new WeakHashMap<>();

    public enum ViewLevel {
        NONE, MEDIUM, HIGH, HIGH_2, HIGH_4
    }

    public static void addView(View child, ViewGroup parent) {
        addView(parent, child, ViewLevel.NONE);
    }

    public static void addView(ViewGroup parent, View child, ViewLevel level) {
        removeFromParent(child);
        LEVELS.put(child, level);
        int index = parent.getChildCount();
        while (index > 0 && levelOf(parent.getChildAt(index - 1)).compareTo(level) > 0) {
            index--;
        }
        parent.addView(child, index);
    }

    private static ViewLevel levelOf(View view) {
        ViewLevel level = LEVELS.get(view);
        return level == null ? ViewLevel.NONE : level;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static View getViewByIndex(ViewGroup parent, int index) {
        if (parent == null || index < 0 || index >= parent.getChildCount()) {
            return null;
        }
        return parent.getChildAt(index);
    }

    /** VISIBLE when show, else GONE. */
    public static void setShowOnlyView(boolean show, View view) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
