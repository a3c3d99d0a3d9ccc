/*
 * A manual runner that starts the local BackendServer and launches the app's launcher activity
 * under Robolectric. It then prints the app name, the screen's class, and every text and field
 * hint on the screen in layout order. It asserts nothing.
 */
package com.ixrevel.lele;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric against the backend stand-in and prints the launcher screen.
 * Not one of the tests: run it with mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in on port " + TestApp.startBackend().getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is found through the manifest, so this follows whichever activity the
        // manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume, so its layout is inflated
        // before printing.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println(app.getString(R.string.app_name) + ": " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // EditText is tested before TextView, its parent type, so fields print their hint in
        // brackets instead of their text.
        if (view instanceof EditText) {
            System.out.println("[ " + ((EditText) view).getHint() + " ]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Walks the children depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
