package com.xh.tea.manager;

import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.SyncHandWritingView;

/**
 * Puts synced strokes back on a material page's sync pad.
 */
public class RestoreStrokesManager {

    private static class Holder {
        private static final RestoreStrokesManager INSTANCE = new RestoreStrokesManager();
    }

    public static RestoreStrokesManager getInstance() {
        return Holder.INSTANCE;
    }

    private RestoreStrokesManager() {
    }

    /**
     * Adds one geometry shape's strokes to the pad.
     */
    public void restoreMaterialGeometryStrokes(SyncHandWritingView view, String geometryStrokes) {
        view.addGeometryStrokes(geometryStrokes);
    }

    /**
     * Replaces the pad's strokes, scaled by the smaller of the width and height ratios of the pad
     * to the one they were written on, so that none spill past an edge.
     */
    public void restoreMaterialTotalStrokes(SyncHandWritingView view, String strokes) {
        int[] size = Utils.getWidthAndHeight(strokes);
        float scale = 1f;
        if (size != null && view.getWidth() > 0 && view.getHeight() > 0) {
            scale = Math.min(1f * view.getWidth() / size[0], 1f * view.getHeight() / size[1]);
        }
        view.setStrokesScaleOffset(scale);
        view.restoreToImage(strokes);
    }
}
