package com.xh.common.base;

import android.os.Bundle;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen of a module that is not part of this app: it shows its title (the label it is declared
 * with) and what it was handed, one extra a line, those of a nested bundle under its key.
 */
public abstract class PlainScreenActivity extends BaseActivity<IBaseView, XhBasePresenter> {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_plain_screen;
    }

    @Override
    public XhBasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_plain_screen_title)).setText(getTitle());
        StringBuilder text = new StringBuilder();
        appendExtras(text, "", getIntent().getExtras());
        ((TextView) findViewById(R.id.tv_plain_screen_extras)).setText(text);
    }

    private static void appendExtras(StringBuilder text, String prefix, Bundle extras) {
        if (extras == null) {
            return;
        }
        List<String> keys = new ArrayList<>(extras.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            Object value = extras.get(key);
            if (value instanceof Bundle) {
                appendExtras(text, prefix + key + ".", (Bundle) value);
            } else {
                text.append(prefix).append(key).append(": ").append(value).append('\n');
            }
        }
    }
}
