package frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the state of an image load over the image: a grey "加载中" while loading, a red
 * "加载失败，点击重试" after a failure (the owner retries on a tap), nothing once loaded.
 */
public class LoadImageView extends AppCompatTextView {

    public enum LoadType {
        LOADING, LOAD_SUCCESS, LOAD_FAIL
    }

    private LoadType loadType;

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLoadType(LoadType.LOADING);
    }

    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
        setVisibility(loadType == LoadType.LOAD_SUCCESS ? View.GONE : View.VISIBLE);
        setText(loadType == LoadType.LOAD_FAIL ? "加载失败，点击重试" : "加载中");
        setTextColor(loadType == LoadType.LOAD_FAIL ? Color.RED : Color.GRAY);
    }

    public LoadType getLoadType() {
        return loadType;
    }
}
