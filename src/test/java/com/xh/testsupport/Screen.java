package com.xh.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a screen shows: the texts of its visible text views, the view showing a text and the
 * floating tool bar's buttons; a tap.
 */
public final class Screen {
    private Screen() {
    }

    /** The texts of the text views under root that are on screen, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The texts of the shown views with this id under root (e.g. the names of a list's rows), top down. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }

    /** The shown view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && onScreen(root) && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ancestor with this id of the view showing text (e.g. the list row it is in). */
    public static View withText(View root, String text, int ancestorId) {
        View view = withText(root, text);
        while (view != null && view.getId() != ancestorId) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static int taps;

    /**
     * A tap well after the last one: the app drops taps that come too quickly, and its guard
     * outlives a test while each test's clock starts anew.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 + 600L * ++taps));
        view.performClick();
    }

    /** The home as the launcher opens it; drawing over other apps is allowed, so it asks nothing. */
    public static TeaHomePageActivity home() {
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(TeaHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeaHomePageActivity.class)).setup().get();
    }

    /** Taps the view and, as the system would, starts the screen the tap launched, which must be type. */
    public static <T extends Activity> T startedBy(View view, Class<T> type) {
        view.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The floating tool bar over the screen's content, or null. */
    public static BtnContentView toolBar(BaseActivity<?, ?> activity) {
        ViewGroup content = (ViewGroup) activity.getContentView();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BtnContentView) {
                return (BtnContentView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The names of the tool bar's shown buttons, in order. */
    public static List<String> toolButtons(BaseActivity<?, ?> activity) {
        ViewGroup buttons = toolBar(activity).findViewById(R.id.ksg_parent);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((BaseBtnView) buttons.getChildAt(i)).getDescribe());
            }
        }
        return shown;
    }

    /** The tool bar's button of this name. */
    public static BaseBtnView toolButton(BaseActivity<?, ?> activity, String describe) {
        ViewGroup buttons = toolBar(activity).findViewById(R.id.ksg_parent);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (describe.equals(((BaseBtnView) buttons.getChildAt(i)).getDescribe())) {
                return (BaseBtnView) buttons.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + describe);
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && onScreen(view) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
