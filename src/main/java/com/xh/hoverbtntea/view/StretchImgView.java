/*
 * Draws one bitmap through Canvas.drawBitmapMesh on a 3×3 vertex grid, scaled and centered in the
 * view. setBitmap, setScaleXY and onSizeChanged all call resetPoints, which puts the scaled
 * bitmap's four corners into points. resetResultFloats then turns those corners into the 18 mesh
 * coordinates in floats and asks for a redraw. onDraw only passes floats to the canvas, so the
 * mesh stays fixed until one of those three triggers runs again.
 */
package com.xh.hoverbtntea.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class StretchImgView extends View {
    /**
     * Vertex counts per side. The mesh has WIDTH-1 by HEIGHT-1 cells (2×2). The indexing below
     * uses WIDTH as the row length for both directions, which matches because the grid is square.
     */
    private static final int WIDTH = 3;
    private static final int HEIGHT = 3;

    public StretchImgView(Context context) {
        super(context);
        init();
    }

    public StretchImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StretchImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap bitmap; //需要处理的bitmap
    private Point[] points;  // 原始数据
    private float[] floats ; // 处理数据

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    private int mHeight;
    private int mWidth;

    private Paint mPaint;

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        points = new Point[4];
        for(int i=0;i<points.length;i++) {
            points[i] = new Point();
        }
        // 3 × 3 vertices × 2 coordinates gives 18 floats, exactly the count drawBitmapMesh needs
        // for a 2×2 mesh with offset 0.
        floats = new float[(WIDTH) *(HEIGHT) * 2];
    }

    public void setBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            this.bitmap = bitmap;
            resetPoints();
        }
    }

    public void setScaleXY(float x,float y) {
        this.scaleX = x;
        this.scaleY = y;
        resetPoints();
    }

    /**
     * Returns the scale stored by setScaleXY, not the View transform. setScaleXY never calls
     * View.setScaleX, so the scale only affects the mesh size.
     */
    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // With a wrap_content-style AT_MOST spec, that side becomes a fixed 200px. Otherwise it
        // takes the spec size. mWidth and mHeight are what resetPoints centers against.
        if(wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            mWidth = 200;
            mHeight = 200;
        }else if(wMode == MeasureSpec.AT_MOST){
            mWidth = 200;
            mHeight = hSize;
        }else if(hMode == MeasureSpec.AT_MOST) {
            mWidth = wSize;
            mHeight = 200;
        } else {
            mWidth = wSize;
            mHeight = hSize;
        }
        setMeasuredDimension(mWidth,mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size changes the centering offsets, so the corners and mesh are rebuilt.
        resetPoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bitmap != null && !bitmap.isRecycled()) {
            // Cells (WIDTH-1, HEIGHT-1) = (2, 2) with an 18-float vertex array and no colors. A
            // null or recycled bitmap draws nothing.
            canvas.drawBitmapMesh(bitmap,WIDTH -1,HEIGHT -1,floats,0,null,0,mPaint);
        } else {
            return;
        }
    }

    private void resetPoints() {
       if(bitmap != null ) {
           int bitmapWidth = (int) (bitmap.getWidth() * scaleX);
           int bitmapHeight = (int) (bitmap.getHeight()  * scaleY);

           /*
           *   居中放置的四个角：
           *    0--------------1
           *    |              |
           *    |              |
           *    2--------------3
           * */
           int startX = (mWidth - bitmapWidth)/2;
           // Example: view 200×200, bitmap 100×60 at scale 1 gives startX = 50 and startY = 70.
           // The corners are (50,70), (150,70), (50,130) and (150,130). A bitmap larger than the
           // view gives negative offsets.
           int startY = (mHeight - bitmapHeight)/2;
           points[0].set(startX, startY);
           points[1].set(startX + bitmapWidth,startY);
           points[2].set(startX ,startY + bitmapHeight);
           points[3].set(startX + bitmapWidth, startY + bitmapHeight);

           resetResultFloats();
           invalidate();
       }
    }

    /*
    * 初始数据 9点
    * 对应：
    *  0    1   2
    *  3    4   5
    *  6    7   8
    * */
    private void resetResultFloats() {
        // Points are ints, so each interpolation uses integer division. In the example, i = 1
        // writes vertex 3 at index 6 as (50, 70 + 60·1/2) = (50,100), and i = 2 writes vertex 6 as
        // (50,130).
        for(int i=0;i<WIDTH;i++) {    // 左列
            int index = i * WIDTH * 2; //下标
            floats[index] = points[0].x + (points[2].x - points[0].x) * i/(WIDTH - 1);
            floats[index + 1] = points[0].y + (points[2].y - points[0].y) * i/(WIDTH - 1);
        }

        for(int i=1;i<WIDTH;i++) {   // 上行
            int index =  i * 2; //下标
            floats[index] = points[0].x + (points[1].x - points[0].x) * i/(WIDTH - 1);
            floats[index + 1] = points[0].y + (points[1].y - points[0].y) * i/(WIDTH - 1);
        }

        // Starts at i = 1 because vertex 2 was already set by the top row. In the example, vertex
        // 5 is (150,100) at index 10 and vertex 8 is (150,130) at index 16.
        for(int i=1;i<WIDTH;i++) { // 右列
            int index =  (i * WIDTH  + WIDTH - 1) * 2; //下标
            floats[index] = points[1].x + (points[3].x - points[1].x) * i/(WIDTH - 1);
            floats[index + 1] = points[1].y + (points[3].y - points[1].y) * i/(WIDTH - 1);
        }

        // Corners 6 and 8 come from the column loops, so only the middle bottom vertex is written
        // here: vertex 7 at index 14, (100,130) in the example.
        for(int i=1;i<WIDTH - 1;i++) { // 下行
            int index =  (i + WIDTH  * 2) * 2; //下标
            floats[index] = points[2].x + (points[3].x - points[2].x) * i/(WIDTH - 1);
            floats[index + 1] = points[2].y + (points[3].y - points[2].y) * i/(WIDTH - 1);
        }

        // 内部点：取列方向与行方向插值的平均
        for(int i=1;i<WIDTH -1 ;i++) {
            for(int j=1;j<WIDTH -1;j++) {
                // Reads top, bottom, left and right edge vertices, so all four edge loops must run
                // first. In the example, top (100,70), bottom (100,130), left (50,100) and right
                // (150,100), each at ratio 1/2, average to vertex 4 at (100,100).
                float[] cPoint = getCenterPoint(floats[j*2],floats[j*2+1],floats[(j + 2*WIDTH)*2],floats[(j + 2*WIDTH )*2+1],
                        i * 1f/(WIDTH -1),
                        floats[i*(WIDTH)*2],floats[i*(WIDTH)*2+1],floats[(i*WIDTH + WIDTH - 1) * 2],floats[(i*WIDTH + WIDTH - 1) *2+1],
                        j * 1f/(WIDTH -1));

                floats[(i * WIDTH+j) * 2] =  cPoint[0];
                floats[(i * WIDTH+j) * 2 +1] = cPoint[1];
            }
        }
    }


    /**
     * Takes the point at ratio r1 along (x1,y1)–(x2,y2) and the point at ratio r2 along
     * (x3,y3)–(x4,y4), and returns their midpoint.
     */
    private float[] getCenterPoint(float x1,float y1,float x2,float y2,float r1,
                                  float x3,float y3,float x4,float y4,float r2) {

        float x = (x1 + (x2-x1)*r1 +
                    x3 + (x4-x3)*r2)/2;
        float y = (y1 + (y2-y1)*r1 +
                y3 + (y4-y3)*r2)/2;
        return new float[]{x,y};
    }
}
