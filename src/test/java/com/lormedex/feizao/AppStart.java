/*
 * Robolectric run that calls AppTestSupport.backend before building anything, then drives the
 * launcher activity through setup. After printing that screen, it advances the main looper and
 * takes the next intent the activity started. If there is one, it builds that target with the
 * intent, so the second screen sees the same extras. The print helpers walk the decor view tree
 * depth first.
 */
package com.lormedex.feizao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormedex.feizao.activities.AppWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, launches the
 * launcher activity with the real manifest, Application and resources, prints what the screen
 * shows and which screen it opens next, then shows that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.backend();
        Activity welcome = Robolectric.buildActivity(AppWelcomeActivity.class).setup().get();
        print(welcome);
        // idleFor advances the main looper clock by three seconds and runs tasks that fall due in
        // that window, such as delayed posts that start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("opens next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            print(Robolectric.buildActivity(type, next).setup().get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, Activity activity) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            // Views without an id print with no prefix; for the others the resource entry name is
            // looked up, which expects the id to come from the app's resources.
            String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId()) + ": ";
            // Empty text falls back to the hint, shown in brackets.
            System.out.println("  " + id + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
