// Stand-in for the handwriting library's StrokeTools: reads and writes the strokes text of the
// handwriting stand-in. Its first line is the header
// "version|width|height|strokeWidth|strokeHeight|penSize|density", then one line per stroke with
// the stroke's points "x,y x,y ...".
package com.zhitongyunle.xh_handwriting.inner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StrokeTools {

    /** The strokes text taken apart, or null when it is empty or not strokes text. */
    public static StrokeInfo getStrokeInfo(String strokes) {
        if (strokes == null || strokes.isEmpty()) {
            return null;
        }
        String[] rows = strokes.split("\n");
        String[] header = rows[0].split("\\|");
        if (header.length != 7) {
            return null;
        }
        StrokeInfo info = new StrokeInfo();
        try {
            info.version = header[0];
            info.width = Integer.parseInt(header[1]);
            info.height = Integer.parseInt(header[2]);
            info.strokeWidth = Integer.parseInt(header[3]);
            info.strokeHeight = Integer.parseInt(header[4]);
            info.penSize = Float.parseFloat(header[5]);
            info.strokeDensity = Float.parseFloat(header[6]);
        } catch (NumberFormatException e) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        for (int i = 1; i < rows.length; i++) {
            if (!rows[i].trim().isEmpty()) {
                lines.add(rows[i].trim());
            }
        }
        info.lines = lines.toArray(new String[0]);
        return info;
    }

    /** Appends the info's stroke lines to builder, each point multiplied by scale. */
    public static void updateStrokeInfo(StringBuilder builder, StrokeInfo info, float scale) {
        for (String line : info.lines) {
            StringBuilder row = new StringBuilder();
            for (float[] point : points(line)) {
                row.append(row.length() > 0 ? " " : "").append(point(point[0] * scale, point[1] * scale));
            }
            builder.append(row).append('\n');
        }
    }

    /** The whole strokes text: the header, then body (stroke lines). */
    public static String wrapStrokes(int width, int height, int strokeWidth, int strokeHeight, String version,
                                     float penSize, float density, String body) {
        return version + "|" + width + "|" + height + "|" + strokeWidth + "|" + strokeHeight + "|" + penSize + "|"
                + density + "\n" + body;
    }

    /** The points of one stroke line; a malformed point is left out. */
    public static List<float[]> points(String line) {
        List<float[]> points = new ArrayList<>();
        for (String pair : line.trim().split(" ")) {
            String[] xy = pair.split(",");
            if (xy.length == 2) {
                try {
                    points.add(new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])});
                } catch (NumberFormatException ignored) {
                    // not a point
                }
            }
        }
        return points;
    }

    public static String point(float x, float y) {
        return String.format(Locale.US, "%.1f,%.1f", x, y);
    }
}
