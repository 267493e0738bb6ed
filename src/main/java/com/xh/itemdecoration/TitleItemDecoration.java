/*
 * Makes room for and draws a letter header above each list item that starts a new first letter of
 * its student's letters. update supplies the student list, which must match the adapter's order
 * and positions. getItemOffsets makes the room, and onDraw paints the background band and the
 * letter into that room above each visible child.
 */
package com.xh.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter headers of a student list sorted by pinyin: a title row with the first letter above the
 * first student of each letter.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final float density;
    private int marginLeft;
    private List<Student> students = new ArrayList<>();

    public TitleItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // A 30dp band and 16dp text, both converted with the screen density.
        titleHeight = (int) (30 * density);
        backgroundPaint.setColor(Color.parseColor("#F1F1F2"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(16 * density);
    }

    /** Left margin of the letter, in dp. */
    public void setDefaultMarginLeft(int marginLeftDp) {
        this.marginLeft = (int) (marginLeftDp * density);
    }

    public void update(List<Student> students) {
        this.students = students == null ? new ArrayList<>() : students;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Positions outside the student list, such as NO_POSITION (-1), get no header.
        outRect.top = isFirstOfLetter(parent.getChildAdapterPosition(view)) ? titleHeight : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isFirstOfLetter(position)) {
                // The header fills the offset above the child, from the child's top minus
                // titleHeight down to its top.
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - titleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
                // The baseline sits one third of the band above its bottom: with a 90px band it
                // lies 30px above the child's top.
                c.drawText(letter(position), parent.getPaddingLeft() + marginLeft, bottom - titleHeight / 3f, textPaint);
            }
        }
    }

    private boolean isFirstOfLetter(int position) {
        if (position < 0 || position >= students.size()) {
            return false;
        }
        return position == 0 || !letter(position).equals(letter(position - 1));
    }

    private String letter(int position) {
        String letters = students.get(position).getLetters();
        // Null or empty letters go under "#". The first character is upper-cased, so "zhang" and
        // "Zhao" share the header Z.
        return letters == null || letters.isEmpty() ? "#" : letters.substring(0, 1).toUpperCase();
    }
}
