/*
 * Drives the profile screens end to end against the test backend: the user center's name label,
 * push switch and row navigation; editing and saving a profile through the sex action sheet, the
 * date wheels and the province/city wheels; the wheel views on their own; and the album, crop and
 * upload path for the avatar. The TestApp helpers log in, open activities and poll with waitFor,
 * because backend replies arrive on other threads. A test that needs a known user calls loggedIn()
 * first, and the profile tests wait for the loaded age before touching any field, so later edits
 * are not overwritten by the first reply.
 */
package com.ixrevel.lele.ui;

import static com.ixrevel.lele.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrevel.lele.DemoHelper;
import com.ixrevel.lele.R;
import com.ixrevel.lele.utils.XMLPullParserUtils;
import com.ixrevel.lele.wheel.view.OptionsPickerView;
import com.ixrevel.lele.wheel.view.TimePickerView;
import com.ixrevel.lele.wheel.view.WheelView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The cast fails with ClassCastException if the id belongs to a view that is not a TextView,
     * so only text views and EditTexts may be passed.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow records the resource id a drawable was inflated from, so the result can
     * be compared directly with R.drawable constants; a drawable not built from a resource gives
     * no such id.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The head shows the 40 pixel wide test picture. */
    private static boolean showsPicture(Activity activity) {
        ImageView head = activity.findViewById(R.id.img_head);
        // The width check tells the picked test image apart from any default head drawable, which
        // is not a 40 pixel BitmapDrawable.
        return head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40;
    }

    @Test
    public void userCenterShowsUserFlipsPushAndOpensRows() throws Exception {
        String phone = loggedIn();
        // back to the user center and out again before its reply arrives
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume().destroy();
        MainActivity main = open(MainActivity.class);
        // The label only matches once the user center's own reply has filled it in, so this also
        // proves the destroyed instance above did not break the flow.
        waitFor(() -> text(main, R.id.txt_user_name).equals("乐乐号：" + phone));

        ImageView swith = main.findViewById(R.id.img_swith);
        // The switch icon mirrors the stored notification setting: one click flips both, and a
        // freshly opened MainActivity reads the model rather than the old view, which is why it
        // shows the closed icon too.
        assertEquals(R.drawable.icon_swith_open, drawableOf(swith));
        click(main, R.id.lay_rela_push);
        assertEquals(R.drawable.icon_swith_close, drawableOf(swith));
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgNotification());
        assertEquals(R.drawable.icon_swith_close, drawableOf(open(MainActivity.class).findViewById(R.id.img_swith)));

        click(main, R.id.lay_rela_userinfo);
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // activity started by the click just before it.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.lay_rela_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileThroughActionSheetAndPickersThenSave() throws Exception {
        startBackend();
        open(UserInfoActivity.class);
        // Before login there is no stored user id, and the backend answers get_info for an unknown
        // id with this message.
        waitForToast("用户不存在");
        loggedIn();
        UserInfoActivity activity = open(UserInfoActivity.class);
        // A new user is created with age "0", so "0岁" shows the first profile reply has landed;
        // edits typed earlier could be overwritten by it.
        waitFor(() -> text(activity, R.id.txt_age).equals("0岁"));
        type(activity, R.id.edt_nike_name, "小乐");
        type(activity, R.id.edt_email, "le@example.com");
        type(activity, R.id.edt_dec, "你好");

        click(activity, R.id.lay_linear_sex);
        // Item 1 of the sex sheet is 女; item 0 would give the other value.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(activity, R.id.txt_sex));

        click(activity, R.id.lay_linear_age);
        Dialog timePicker = ShadowDialog.getLatestDialog();
        List<WheelView> date = wheels(timePicker.getWindow().getDecorView());
        // The year wheel starts 100 years before the current year, so 2000 sits at index 2000 -
        // (year - 100); in 2025 that is 2000 - 1925 = 75. Month index 1 is February and day index
        // 28 is the 29th, which exists because 2000 is a leap year.
        date.get(0).setCurrentItem(2000 - (Calendar.getInstance().get(Calendar.YEAR) - 100));
        date.get(1).setCurrentItem(1);
        date.get(2).setCurrentItem(28);
        clickText(timePicker.getWindow().getDecorView(), "确定");
        // The expected age is computed the same way as the backend computes it, so the test stays
        // right in any year.
        String age = Period.between(LocalDate.of(2000, 2, 29), LocalDate.now()).getYears() + "岁";
        waitFor(() -> text(activity, R.id.txt_age).equals(age));
        // The backend's sign table starts the next sign on February 19, so the 29th falls on index
        // 2, 双鱼座.
        assertEquals("双鱼座", text(activity, R.id.txt_constellation));

        click(activity, R.id.lay_linear_address);
        Dialog citys = ShadowDialog.getLatestDialog();
        List<WheelView> place = wheels(citys.getWindow().getDecorView());
        place.get(0).setCurrentItem(1);
        place.get(1).setCurrentItem(1);
        clickText(citys.getWindow().getDecorView(), "确定");
        // Province index 1 and city index 1 are 广东 and 深圳, and the screen joins them with a
        // hyphen.
        assertEquals("广东-深圳", text(activity, R.id.txt_address));

        clickText(activity.getWindow().getDecorView(), "保存");
        // Saving finishes the activity only after the backend confirms, so waiting for isFinishing
        // makes the toast check below deterministic.
        waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Reopening reloads everything from the backend, so each assertion below checks that the
        // field survived the save round trip rather than the old views.
        UserInfoActivity again = open(UserInfoActivity.class);
        waitFor(() -> text(again, R.id.txt_age).equals(age));
        assertEquals("小乐", text(again, R.id.edt_nike_name));
        assertEquals("女", text(again, R.id.txt_sex));
        assertEquals("双鱼座", text(again, R.id.txt_constellation));
        assertEquals("广东-深圳", text(again, R.id.txt_address));
        assertEquals("le@example.com", text(again, R.id.edt_email));
        assertEquals("你好", text(again, R.id.edt_dec));
    }

    @Test
    public void dayWheelFollowsMonthAndLeapYearAndCityWheelFollowsProvince() {
        Activity activity = open(LoginActivity.class);
        TimePickerView timePicker = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setRange(2000, 2030);
        timePicker.setTime(new GregorianCalendar(2024, Calendar.FEBRUARY, 10).getTime());
        final Date[] picked = new Date[1];
        timePicker.setOnTimeSelectListener(date -> picked[0] = date);
        timePicker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<WheelView> date = wheels(dialog.getWindow().getDecorView());
        // The day wheel's highest value plus one is the number of days: 29 for February 2024, a
        // leap year.
        assertEquals(29, date.get(2).getMaxValue() + 1);
        // Index 23 from the 2000 start is 2023, not a leap year, so February shrinks to 28 days;
        // month index 3 is April, giving 30.
        date.get(0).setCurrentItem(23);
        assertEquals(28, date.get(2).getMaxValue() + 1);
        date.get(1).setCurrentItem(3);
        assertEquals(30, date.get(2).getMaxValue() + 1);
        clickText(dialog.getWindow().getDecorView(), "确定");
        // Day 10 survives both wheel changes because it fits in every month tried, so the picked
        // date is 10 April 2023.
        assertEquals(new GregorianCalendar(2023, Calendar.APRIL, 10).getTime(), picked[0]);

        XMLPullParserUtils parser = new XMLPullParserUtils();
        parser.parserXML(activity, "citys.xml");
        // The city list holds one list per province, so the sizes must match for the second wheel
        // to follow the first.
        assertEquals(parser.getProvinceList().size(), parser.getCityList().size());
        OptionsPickerView<String> options = new OptionsPickerView<>(activity);
        options.setPicker(parser.getProvinceList(), parser.getCityList(), true);
        options.show();
        List<WheelView> place = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        place.get(0).setCurrentItem(3);
        // Selecting province index 3 must refill the city wheel with that province's cities,
        // checked through its first three entries.
        assertEquals(Arrays.asList(parser.getProvinceList().get(3), "成都", "绵阳", "乐山"),
                Arrays.asList(place.get(0).getDisplayedValues()[3], place.get(1).getDisplayedValues()[0],
                        place.get(1).getDisplayedValues()[1], place.get(1).getDisplayedValues()[2]));
    }

    @Test
    public void albumPictureIsCroppedUploadedAndShown() throws Exception {
        loggedIn();
        UserInfoActivity activity = open(UserInfoActivity.class);
        waitFor(() -> text(activity, R.id.txt_age).equals("0岁"));
        click(activity, R.id.lay_rela_update_head);
        // Item 0 of the head sheet is the album choice, which starts an ACTION_PICK for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent cancelled = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Clearing the queue ensures the assertNull sees only activities started in answer to the
        // cancelled result; a cancel must start no crop.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(activity, R.id.lay_rela_update_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (InputStream in = getClass().getResourceAsStream("/avatar.png")) {
            Files.write(picture.toPath(), in.readAllBytes());
        }
        // The picked picture is handed back as a file Uri, as a gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the cropper by writing the picture unchanged to the output Uri the app
        // asked for, so the uploaded bytes can be compared exactly.
        Files.copy(picture.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        waitFor(() -> showsPicture(activity));
        File profile = new File(activity.getFilesDir(), "avatar_" + DemoHelper.getInstance().getCurrentUsernName() + ".png");
        // The avatar is also stored in the app's files directory under the current user's name,
        // written separately from the on-screen bitmap, hence the second wait.
        waitFor(() -> profile.length() > 0);

        String userId = activity.getSharedPreferences("lele_app_share_file", 0).getString("lele_app_user_id", "");
        String info = new String(new URL("https://app.example/index/get_info?user_id=" + userId).openStream().readAllBytes(), "UTF-8");
        String avatar = new JSONObject(info).getJSONObject("result").getString("avatar_source");
        // Fetching avatar_source from get_info and comparing its bytes with the picked file proves
        // the upload reached the backend unaltered.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), new URL(avatar).openStream().readAllBytes());
        MainActivity main = open(MainActivity.class);
        // The user center reads the same stored avatar, so it must show the 40 pixel picture too.
        waitFor(() -> showsPicture(main));
    }
}
