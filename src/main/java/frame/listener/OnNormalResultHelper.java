package frame.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans a success-or-failure result with its message out to the registered listeners.
 */
public class OnNormalResultHelper {

    public interface OnResultListener {
        void onResult(boolean isSuccess, String msg);
    }

    private List<OnResultListener> onResultListenerList;

    public void doResult(boolean isSuccess, String msg) {
        if (onResultListenerList != null) {
            // A copy, so a listener may remove itself while it is told.
            for (OnResultListener listener : new ArrayList<>(onResultListenerList)) {
                listener.onResult(isSuccess, msg);
            }
        }
    }

    /** Null and a listener already added are skipped. */
    public void addResultListener(OnResultListener listener) {
        if (onResultListenerList == null) {
            onResultListenerList = new ArrayList<>();
        }
        if (listener != null && !onResultListenerList.contains(listener)) {
            onResultListenerList.add(listener);
        }
    }

    public void removeResultListener(OnResultListener listener) {
        if (onResultListenerList != null && listener != null) {
            onResultListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onResultListenerList = null;
    }
}
