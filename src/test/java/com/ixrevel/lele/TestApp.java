/*
 * Shared helpers for the Robolectric tests. They provide one BackendServer per JVM that the app's
 * HTTPS traffic is routed to, a loop that runs the main looper until a condition holds, and small
 * steps that open screens, type, click and find views the way a user would. register, login and
 * loggedIn chain these steps into whole account flows against that server.
 */
package com.ixrevel.lele;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.ixrevel.lele.ui.LoginActivity;
import com.ixrevel.lele.ui.RegisterActivity;
import com.ixrevel.lele.wheel.view.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support: the backend stand-in on a free port behind the proxy settings, and a user's hands.
 */
public final class TestApp {

    /**
     * Static, so every test in the JVM shares one server along with its recorded codes and request
     * count.
     */
    public static BackendServer backend;
    /**
     * Counts the phones handed out, so each call gives a number not yet used in this JVM.
     */
    private static int phones;

    /** Starts the backend stand-in once, sends the app's HTTPS requests to it and trusts its certificate. */
    public static BackendServer startBackend() throws IOException {
        if (backend == null) {
            // Port 0 lets the system pick a free port, which is read back through getPort.
            backend = new BackendServer(0);
            // The JDK's HTTPS connections read these proxy properties, so the app's requests reach
            // the local server whatever host they name.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(backend.getPort()));
            // Trusting the server's keystore lets the TLS handshake with it succeed.
            System.setProperty("javax.net.ssl.trustStore", BackendServer.KEYSTORE);
            System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.PASSWORD);
        }
        return backend;
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Waiting stops with an AssertionError after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs everything posted to the main looper before the condition is checked,
            // including runOnUiThread work sent from network or SDK threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The short sleep lets other threads deliver their responses between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String newPhone() {
        // The counter fills the last four digits, so the first call gives 13900000001.
        return String.format("1390000%04d", ++phones);
    }

    public static <T extends Activity> T open(Class<T> activity) {
        // setup runs create, start and resume, so the views can be found and clicked right away.
        return Robolectric.buildActivity(activity).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the first view under root that shows this text. */
    public static boolean clickText(View root, String text) {
        // Buttons are TextViews, so this also finds them by their label; the first match in
        // depth-first order is clicked and performClick's result is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static List<WheelView> wheels(View root) {
        List<WheelView> found = new ArrayList<>();
        // WheelView is itself a ViewGroup, so once it matches, its own children are not searched.
        if (root instanceof WheelView) found.add((WheelView) root);
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(wheels(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /** Fills the register screen with the code the backend printed, presses register and returns the screen. */
    public static RegisterActivity register(String phone, String password) {
        RegisterActivity activity = open(RegisterActivity.class);
        type(activity, R.id.username, phone);
        click(activity, R.id.btn_send_code);
        // The code exists only after the server has handled the send request, so typing it has to
        // wait.
        waitFor(() -> backend.codes.containsKey(phone));
        type(activity, R.id.verification_code, backend.codes.get(phone));
        type(activity, R.id.password, password);
        type(activity, R.id.password1, password);
        click(activity, R.id.btn_register);
        return activity;
    }

    /** Logs in through the launcher screen and returns it. */
    public static LoginActivity login(String phone, String password) {
        LoginActivity activity = open(LoginActivity.class);
        type(activity, R.id.username, phone);
        type(activity, R.id.password, password);
        click(activity, R.id.btn_login);
        return activity;
    }

    /** A new user, registered and logged in; returns the phone. */
    public static String loggedIn() throws IOException {
        startBackend();
        String phone = newPhone();
        // The register screen finishing is taken as the sign that registration succeeded.
        waitFor(register(phone, "pass123")::isFinishing);
        LoginActivity activity = login(phone, "pass123");
        // The login screen finishes only after the chat login succeeds and MainActivity has been
        // started.
        waitFor(activity::isFinishing);
        return phone;
    }
}
