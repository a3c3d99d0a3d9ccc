/*
 * Checks the settings rows, the feedback form, the about page, and the two network helpers
 * ThreadUtils and AsyncTaskJsonUtil against the backend that setUp starts before every test. The
 * backend counts requests and keeps submitted feedback, which lets tests check that the app sent a
 * request, or held one back.
 */
package com.ixrevel.lele.ui;

import static com.ixrevel.lele.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.AsyncTaskJsonUtil;
import com.ixrevel.lele.anet.ThreadUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    @Test
    public void settingsOpenChangePasswordFeedbackAndAbout() {
        SettingActivity activity = open(SettingActivity.class);
        // rows and screens are parallel arrays: the row at index i must start the screen at the
        // same index.
        int[] rows = {R.id.lay_rela_update_pwd, R.id.lay_rela_feedback, R.id.lay_rela_about};
        Class<?>[] screens = {UpdatePwdActivity.class, FeedbackActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackNeedsTextThenIsKeptUnderChatUser() throws Exception {
        String phone = loggedIn();
        FeedbackActivity activity = open(FeedbackActivity.class);
        // The request count is taken after the screen has opened, so only requests caused by the
        // empty submit can change it.
        int requests = backend.requests.get();
        clickText(activity.getWindow().getDecorView(), "提交");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The pause gives a stray request time to reach the backend before the counts are
        // compared; without it a request still in flight would go unseen.
        Thread.sleep(200);
        assertEquals(requests, backend.requests.get());

        type(activity, R.id.edittext, "很好用");
        clickText(activity.getWindow().getDecorView(), "提交");
        waitFor(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The backend stores feedback as username, full-width colon, text, and the app sends the
        // logged-in phone as the username.
        assertTrue(backend.feedback.contains(phone + "：很好用"));
    }

    @Test
    public void aboutLoadsThePageTheBackendServes() throws Exception {
        AboutUsActivity activity = open(AboutUsActivity.class);
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page URL is fixed in the app; fetching it shows the backend serves that path with
        // the expected heading.
        assertEquals("https://api.lele.example/FriendList/about_lele", url);
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("关于乐乐"));
    }

    @Test
    public void threadUtilsGetsWithoutPairsPostsWithPairsAndFailsOnErrorStatus() {
        List<String> results = new ArrayList<>();
        ThreadUtils.OnResultListener listener = new ThreadUtils.OnResultListener() {
            @Override
            public void SUCCESS(String result) {
                results.add("SUCCESS " + result);
            }

            @Override
            public void FAIL(String result) {
                results.add("FAIL " + result);
            }
        };
        // A null map sends a GET; for 2000-01-01 the day 1 is before the sign's start day of 20 in
        // January, so the backend answers 摩羯座.
        new ThreadUtils().startThread("https://api.lele.example/index/ismon?date=2000-01-01", null, listener);
        waitFor(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("SUCCESS {\"status\":1") && results.get(0).contains("摩羯座"));

        // A non-null map sends the pairs as a POST form, which the backend stores as feedback
        // "u：post".
        new ThreadUtils().startThread("https://api.lele.example/comp/addcomp", Map.of("username", "u", "comp", "post"), listener);
        waitFor(() -> results.size() == 2);
        assertEquals("SUCCESS {\"status\":1,\"result\":\"提交成功\"}", results.get(1));
        assertTrue(backend.feedback.contains("u：post"));

        new ThreadUtils().startThread("https://api.lele.example/no/such/path", null, listener);
        waitFor(() -> results.size() == 3);
        // An unknown path gets a 404, which ThreadUtils turns into FAIL with a fixed message
        // instead of the body.
        assertEquals("FAIL 请求失败", results.get(2));
    }

    @Test
    public void errorStatusToastsNetworkErrorAndClosesProgress() {
        FeedbackActivity activity = open(FeedbackActivity.class);
        // The callback calls fail so the test breaks if an error response were ever passed on as a
        // result.
        new AsyncTaskJsonUtil(activity, null, "加载中", result -> fail(result)).execute("https://api.lele.example/no/such/path");
        // The progress dialog shows while the request is pending and must be dismissed once the
        // network error toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForToast("网络异常！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
