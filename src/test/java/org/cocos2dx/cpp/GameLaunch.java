/*
 * Starts AppActivity under Robolectric and, for each comma-separated name in the calls property,
 * runs the matching public no-argument method found on AdvertisementFactory or AppWall_SDK. After
 * each call it idles three seconds, then prints the return value, the text of every showing
 * dialog, any started activity and the GL queue size. It then dismisses those dialogs and idles
 * again, so the second queue count shows what their close callbacks queued.
 * AdvertisementFactoryTest reuses its text helper.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: starts AppActivity and plays the game's native side, calling each entry point
 * named in -Dcalls. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunch {
    @Test
    public void launch() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // An unset property splits into one empty name, which finds no method and prints a single
        // skip line.
        for (String name : System.getProperty("calls", "").split(",")) {
            Method method = entryPoint(name.trim());
            if (method == null) {
                System.out.println(name + ": no such entry point, skipped");
                continue;
            }
            // Instance methods are called on the declaring class's getInstance result; if that
            // method is absent, the exception ends the run.
            Object target = Modifier.isStatic(method.getModifiers()) ? null
                    : method.getDeclaringClass().getMethod("getInstance").invoke(null);
            Object result = method.invoke(target);
            // Three seconds covers delayed work such as the enter ad at launch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println(name + (method.getReturnType() == void.class ? "" : " returned " + result));
            // Dialogs are collected first, so that the queue size is printed before any close
            // callback can add to it.
            List<Dialog> showing = new ArrayList<Dialog>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    showing.add(dialog);
                    System.out.println("  dialog: " + text(dialog.getWindow().getDecorView()));
                }
            }
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // reported once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("  started: " + started.getComponent().getClassName());
            }
            System.out.println("  GL queue: " + activity.glQueue.size());
            System.out.flush();
            for (Dialog dialog : showing) {
                dialog.dismiss();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("  dialogs closed, GL queue: " + activity.glQueue.size());
        }
    }

    private static Method entryPoint(String name) {
        // AdvertisementFactory is searched first, so a name that both classes declare resolves
        // there; getMethod sees only public methods that take no arguments.
        for (Class<?> type : new Class<?>[] { AdvertisementFactory.class, AppWall_SDK.class }) {
            try {
                return type.getMethod(name);
            } catch (NoSuchMethodException e) {
                // try the next class
            }
        }
        return null;
    }

    /** The texts of the view and its children, joined by " | ". */
    public static String text(View view) {
        // Buttons are TextViews too, so their labels count. Newlines become spaces, so the stub's
        // "Rect ad\nsite: X\nunit: Y" reads "Rect ad site: X unit: Y".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().replace('\n', ' ');
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = text(group.getChildAt(i));
                // Empty texts, such as unused dialog buttons, are dropped so no empty separators
                // appear; visibility is not checked.
                if (!child.isEmpty()) {
                    builder.append(builder.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return builder.toString();
    }
}
