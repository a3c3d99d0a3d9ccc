/*
 * End-to-end account tests run under Robolectric against the local BackendServer. They cover the
 * launcher and its links, login and its checks, registering with a code, resetting a forgotten
 * password, and changing the password. Each test takes fresh phones from newPhone, so the tests
 * share one server without clashing. All waiting goes through TestApp, so responses from other
 * threads are delivered on the main looper.
 */
package com.ixrevel.lele.ui;

import static com.ixrevel.lele.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Makes sure the server and the HTTPS routing are up before any screen sends a request.
        startBackend();
    }

    @Test
    public void launcherIsLoginScreenWithRegisterAndForgotPasswordEntries() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        click(login, R.id.txt_register);
        // getNextStartedActivity takes the oldest started intent off the queue, so the second
        // check sees only the forgot-password start.
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.txt_forget_pwd);
        assertEquals(ForgetPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresUserIdLogsChatInAndOpensMain() {
        String phone = newPhone();
        // The account must exist before the login checks can reach the server.
        waitFor(register(phone, "secret1")::isFinishing);

        LoginActivity empty = open(LoginActivity.class);
        // With both fields empty, only the phone message shows, because the phone is checked
        // first.
        click(empty, R.id.btn_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(empty, R.id.username, phone);
        click(empty, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = login(phone, "secret2");
        waitForToast("手机号或密码错误");
        // A rejection from the server leaves the login screen open.
        assertFalse(wrong.isFinishing());

        LoginActivity right = login(phone, "secret1");
        waitFor(right::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, EMClient.getInstance().getCurrentUser());
        // After a successful login, a non-empty user id must be found under these file and key
        // names.
        assertFalse(new SharedPreferencesUtil(right).getString("lele_app_share_file", "lele_app_user_id", "").isEmpty());
    }

    @Test
    public void registerNeedsTheSentCodeAndANewPhone() {
        String phone = newPhone();
        RegisterActivity activity = open(RegisterActivity.class);
        type(activity, R.id.username, phone);
        click(activity, R.id.btn_send_code);
        waitForToast("验证码已发送");
        type(activity, R.id.password, "secret1");
        type(activity, R.id.password1, "secret1");
        // The x prefix makes the code wrong while keeping the real one for the retry below.
        type(activity, R.id.verification_code, "x" + backend.codes.get(phone));
        click(activity, R.id.btn_register);
        waitForToast("验证码错误");

        type(activity, R.id.verification_code, backend.codes.get(phone));
        click(activity, R.id.btn_register);
        waitFor(activity::isFinishing);
        // Once the screen has finished, the latest toast must be the success message.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // Registering the same phone a second time must be refused.
        register(phone, "secret1");
        waitForToast("该手机号已注册");
    }

    @Test
    public void forgotPasswordResetsWithCodeForRegisteredPhoneOnly() {
        ForgetPwdActivity unknown = open(ForgetPwdActivity.class);
        // A phone that was never registered gets no code.
        type(unknown, R.id.edt_user_phone, newPhone());
        click(unknown, R.id.btn_send_code);
        waitForToast("该手机号未注册");

        String phone = newPhone();
        waitFor(register(phone, "old123")::isFinishing);
        ForgetPwdActivity activity = open(ForgetPwdActivity.class);
        type(activity, R.id.edt_user_phone, phone);
        click(activity, R.id.btn_send_code);
        waitFor(() -> backend.codes.containsKey(phone));
        type(activity, R.id.edt_code, backend.codes.get(phone));
        type(activity, R.id.edt_user_pwd1, "new456");
        type(activity, R.id.edt_user_pwd2, "new456");
        // The reset uses the code the server recorded for this phone.
        click(activity, R.id.btn_next);
        waitFor(activity::isFinishing);

        LoginActivity login = login(phone, "new456");
        // The login screen finishing proves that the new password now logs in.
        waitFor(login::isFinishing);
    }

    @Test
    public void changePasswordChecksOldOneThenLogsOut() throws Exception {
        String phone = loggedIn();
        UpdatePwdActivity activity = open(UpdatePwdActivity.class);
        type(activity, R.id.edt_pwd_old, "wrong");
        type(activity, R.id.edt_pwd_new1, "next789");
        type(activity, R.id.edt_pwd_new2, "next789");
        // The change button is pressed by its label rather than by an id.
        clickText(activity.getWindow().getDecorView(), "修改密码");
        waitForToast("原密码错误");

        type(activity, R.id.edt_pwd_old, "pass123");
        clickText(activity.getWindow().getDecorView(), "修改密码");
        waitFor(activity::isFinishing);
        // After a successful change, the screen opens login and the chat user is signed out.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(EMClient.getInstance().getCurrentUser());

        // The old password must now fail and the new one must work.
        login(phone, "pass123");
        waitForToast("手机号或密码错误");
        LoginActivity login = login(phone, "next789");
        waitFor(login::isFinishing);
    }

    @Test
    public void differentNewPasswordsToastAndSendNothing() throws Exception {
        loggedIn();
        UpdatePwdActivity activity = open(UpdatePwdActivity.class);
        type(activity, R.id.edt_pwd_old, "pass123");
        type(activity, R.id.edt_pwd_new1, "next789");
        type(activity, R.id.edt_pwd_new2, "next780");
        // The request count is taken before the click, to show that mismatched passwords are
        // stopped by a local check.
        int requests = backend.requests.get();
        clickText(activity.getWindow().getDecorView(), "修改密码");
        assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());
        // Gives any request that might have been sent time to reach the server before the counts
        // are compared.
        Thread.sleep(200);
        assertEquals(requests, backend.requests.get());
    }
}
