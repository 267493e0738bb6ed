// Stand-in for the handwriting library's StrokeInfo: one strokes text taken apart, its header
// (sizes, pen size, density) and its stroke lines.
package com.zhitongyunle.xh_handwriting.inner;

public class StrokeInfo {
    public String version;
    /** The pad's size. */
    public int width;
    public int height;
    /** How far the strokes reach. */
    public int strokeWidth;
    public int strokeHeight;
    public float penSize;
    public float strokeDensity;
    /** One line per stroke: "x,y x,y ...". */
    public String[] lines;
}
