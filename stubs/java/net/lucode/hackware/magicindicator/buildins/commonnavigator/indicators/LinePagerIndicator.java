// Stand-in for the indicator library's LinePagerIndicator (net.lucode.hackware.magicindicator): a
// line in the first given colour under the selected tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View selectedTitle;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /**
     * Only the first colour is used, unlike the library, which picks colours by page index and
     * blends them while scrolling.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    @Override
    public void onPageSelected(View selectedTitle) {
        this.selectedTitle = selectedTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectedTitle != null) {
            canvas.drawRect(selectedTitle.getLeft(), 0, selectedTitle.getRight(), getHeight(), paint);
        }
    }
}
