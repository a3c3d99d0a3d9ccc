/*
 * Shows and edits the signed-in user's profile. onCreate reads the stored user id. findView wires
 * the row click handlers and two pickers. initData fetches the profile JSON, and setUserInfoBean
 * copies it into the views, into the fields sex and mAge, and into the chat-library user record.
 * Picking a birth date asks the server for age and constellation. Picking an avatar runs a
 * pick-or-capture, then crop, then upload chain through onActivityResult, and updateUserInfo posts
 * the current values and closes the screen on status 1.
 */
package com.ixrevel.lele.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.ixrevel.lele.Constant;
import com.ixrevel.lele.DemoHelper;
import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.AsyncTaskJsonUtil;
import com.ixrevel.lele.anet.AsyncTaskUploadFile;
import com.ixrevel.lele.anet.SharedPreferencesUtil;
import com.ixrevel.lele.anet.ToastUtil;
import com.ixrevel.lele.bean.UserInfoBean;
import com.ixrevel.lele.utils.DialogUtils;
import com.ixrevel.lele.utils.XCRoundImageView;
import com.ixrevel.lele.utils.XMLPullParserUtils;
import com.ixrevel.lele.wheel.view.OptionsPickerView;
import com.ixrevel.lele.wheel.view.TimePickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Implements the click listener itself, so the four rows registered in findView all arrive in
 * onClick and are told apart by view id.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Read once in onCreate, defaulting to an empty string, and sent with every fetch, edit and
	 * avatar upload.
	 */
	private String userId;

	private XCRoundImageView mImg_head;
	/**
	 * cropUri is where the crop screen writes its output and cameraUri is where the camera writes
	 * its photo; both are set in doHandlerPhoto before the other activity starts and are read back
	 * in onActivityResult.
	 */
	private Uri cropUri, cameraUri;
	private ImageOptions options;
	private EditText mEdt_nike_name, mEdt_email, mEdt_dec;
	private TextView mTxt_sex, mTxt_age, mTxt_constellation, mTxt_address;
	/**
	 * Avatar reference: first the server's avatar_source, then replaced by the result of a
	 * successful upload, and posted as avatar in updateUserInfo.
	 */
	private String mImagePath;
	private TimePickerView pickerView;
	private OptionsPickerView optionsPickerView;

	/**
	 * Values that updateUserInfo posts; mAge is filled by setUserInfoBean or by the age lookup,
	 * and the rest are read from the views at save time.
	 */
	private String mAge, mXingzuo, mAddress, mNikeName, mSayText, mEmail;
	/**
	 * Sex code sent to the server: 1 for male and 2 for female; it stays 0 when the loaded profile
	 * value is neither "1" nor "2" and nothing is picked.
	 */
	private int sex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(context);
		userId = preferencesUtil.getString(Constant.CONFILENAME, Constant.CONTUSERID, "");

		// Both the loading and the failure image are default_head, so a missing or broken avatar
		// URL still shows a placeholder.
		options = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.default_head)
				.setFailureDrawableId(R.drawable.default_head)
				.setUseMemCache(true)
				.build();

		// findView must run before initData, because the fetch callback writes into the views that
		// findView looks up.
		findView();
		initData();

	}

	private void findView() {
		mImg_head = findViewById(R.id.img_head);
		mImg_head.setType(1);
		mEdt_nike_name = findViewById(R.id.edt_nike_name);
		mTxt_sex = findViewById(R.id.txt_sex);
		mTxt_age = findViewById(R.id.txt_age);
		mTxt_constellation = findViewById(R.id.txt_constellation);
		mTxt_address = findViewById(R.id.txt_address);
		mEdt_email = findViewById(R.id.edt_email);
		mEdt_dec = findViewById(R.id.edt_dec);

		findViewById(R.id.lay_rela_update_head).setOnClickListener(this);
		findViewById(R.id.lay_linear_sex).setOnClickListener(this);
		findViewById(R.id.lay_linear_age).setOnClickListener(this);
		findViewById(R.id.lay_linear_address).setOnClickListener(this);

		pickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		Calendar calendar = Calendar.getInstance();
		// The year wheel spans from 100 years before the current year up to the current year, so a
		// current year Y gives Y-100 to Y.
		pickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
		pickerView.setTime(new Date());
		pickerView.setCyclic(false);
		pickerView.setCancelable(true);
		pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The picked date is formatted as yyyy-MM-dd and sent to the lookup; the age and
				// constellation shown come from the server, not from local arithmetic.
				getAgeConstellation(getTime(date));
			}
		});

		XMLPullParserUtils parserUtils = new XMLPullParserUtils();
		// Builds a province list and a parallel list of city lists, where cityList.get(i) holds
		// the cities of provinceList.get(i); onOptionsSelect relies on that pairing.
		parserUtils.parserXML(context, "citys.xml");
		final ArrayList<String> provinceList = parserUtils.getProvinceList();
		final ArrayList<ArrayList<String>> cityList = parserUtils.getCityList();
		optionsPickerView = new OptionsPickerView<String>(context);
		optionsPickerView.setPicker(provinceList, cityList, true);
		optionsPickerView.setCyclic(false, false, false);
		optionsPickerView.setSelectOptions(0, 0, 0);
		optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Only the first two wheel indexes are used: province index 2 with city index 0
				// shows provinceList[2] + "-" + cityList[2][0], and that text becomes mAddress at
				// save.
				mTxt_address.setText(provinceList.get(options1) + "-" + cityList.get(options1).get(option2));
			}
		});

	}

	/**
	 * A new SimpleDateFormat is built per call, so no formatter instance is shared between
	 * threads.
	 */
	public static String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	private void initData() {
		// The user id is appended to the query as it is, without URL encoding.
		String url = "https://app.example/index/get_info?user_id=" + userId;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, false, true, "正在获取资料......", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void ResponseResult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A missing result object counts as failure and err_msg is toasted; otherwise
					// the object is re-serialized and mapped onto UserInfoBean with Gson.
					JSONObject result = jsonObject.optJSONObject("result");
					if (result == null) {
						ToastUtil.showToast(context, jsonObject.optString("err_msg"));
						return;
					}
					String jsonResult = result.toString();
					Gson gson = new Gson();
					UserInfoBean infoBean = gson.fromJson(jsonResult, UserInfoBean.class);
					setUserInfoBean(infoBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		jsonUtil.execute(url);
	}

	private void setUserInfoBean(UserInfoBean infoBean) {
		// Keeping the server's avatar here means a save without a new upload posts the same avatar
		// back.
		mImagePath = infoBean.getAvatar_source();
		x.image().bind(mImg_head, mImagePath, options);
		mEdt_nike_name.setText(infoBean.getName());
		// Any sex value other than "1" or "2" shows this default label and leaves the field sex
		// unchanged, which is 0 on first load.
		String sexS = "保密";
		if (infoBean.getSex().equals("1")) {
			sex = 1;
			sexS = "男";
		} else if (infoBean.getSex().equals("2")) {
			sex = 2;
			sexS = "女";
		}
		mAge = infoBean.getAge();
		mTxt_sex.setText(sexS);
		// The view shows the age with a suffix, while mAge keeps the plain number so the save
		// posts it without the suffix.
		mTxt_age.setText(mAge + "岁");
		mTxt_constellation.setText(infoBean.getMember_month());
		mTxt_address.setText(infoBean.getAddres());
		mEdt_email.setText(infoBean.getMember_email());
		mEdt_dec.setText(infoBean.getSaytext());

		// Mirrors the name and avatar into the chat library's record for the current chat user, so
		// chat screens use the same profile.
		EaseUser easeUser = new EaseUser(EMClient.getInstance().getCurrentUser());
		easeUser.setNick(infoBean.getName());
		easeUser.setAvatar(mImagePath);
		EaseUserUtils.setUserPro(easeUser);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.lay_rela_update_head:
				// Index 0 is the gallery and 1 the camera; doHandlerPhoto only tests type == 0, so
				// any other index means camera.
				String[] ways = {"相册", "拍照"};
				DialogUtils.showActionSheet(context, ways, new DialogUtils.ItemCall() {
					@Override
					public void onIndexCall(int index) {
						doHandlerPhoto(index);
					}
				});
				break;
			case R.id.lay_linear_sex:
				String[] sexs = {"男", "女"};
				DialogUtils.showActionSheet(context, sexs, new DialogUtils.ItemCall() {
					@Override
					public void onIndexCall(int index) {
						// Sheet index 0 becomes code 1 and index 1 becomes code 2, matching the
						// codes read in setUserInfoBean.
						sex = index + 1;
						mTxt_sex.setText(sex == 1 ? "男" : "女");
					}
				});
				break;
			case R.id.lay_linear_age:
				pickerView.show();
				break;
			case R.id.lay_linear_address:
				optionsPickerView.show();
				break;
		}
	}

	/**
	 * Reads and trims the editable texts, then posts them as form fields. Age and sex come from
	 * the fields mAge and sex, not from the views, because the age view carries a suffix.
	 */
	public void updateUserInfo(View v) {
		mNikeName = mEdt_nike_name.getText().toString().trim();
		mXingzuo = mTxt_constellation.getText().toString().trim();
		mAddress = mTxt_address.getText().toString().trim();
		mEmail = mEdt_email.getText().toString().trim();
		mSayText = mEdt_dec.getText().toString().trim();
		//昵称，性别，年龄，星座，地址，邮箱,个人说明

		Map<String, String> maps = new HashMap<>();
		maps.put("user_id", userId);
		maps.put("name", mNikeName);
		maps.put("saytext", mSayText);
		maps.put("age", mAge);
		maps.put("sex", sex + "");
		maps.put("member_month", mXingzuo);
		maps.put("address", mAddress);
		maps.put("member_email", mEmail);
		maps.put("avatar", mImagePath);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, maps, false, false, "", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void ResponseResult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Status 1 means success: the chat-service nickname is updated in the
					// background and the screen finishes. Any other status toasts err_msg and
					// keeps the screen open.
					if (jsonObject.optInt("status") == 1) {
						updateRemoteNick(mNikeName);
						ToastUtil.showToast(context, "修改成功");
						finish();
					} else {
						ToastUtil.showToast(context, jsonObject.optString("err_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		jsonUtil.execute("https://app.example/index/edituser");
	}

	/**
	 * Runs the nickname call on a new thread so it stays off the main thread, then switches back
	 * to the UI thread according to its boolean result.
	 */
	private void updateRemoteNick(final String nickName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean updatenick = DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nickName);
				if (!updatenick) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Sends the picked date. On status 1 it takes years and xingzuo from the result; any other
	 * status toasts a failure and leaves the old values in place.
	 */
	private void getAgeConstellation(String time) {
		ToastUtil.showToast(context, "正在获取年龄星座...");
		String url = "https://app.example/index/ismon?date=" + time;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, true, true, "", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void ResponseResult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.optInt("status") == 1) {
						JSONObject result = jsonObject.optJSONObject("result");
						// optInt yields 0 when years is absent, so the view would then read 0 with
						// the suffix.
						mAge = String.valueOf(result.optInt("years"));
						mTxt_age.setText(mAge + "岁");
						mTxt_constellation.setText(result.optString("xingzuo"));
					} else {
						ToastUtil.showToast(context, "获取年龄星座失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		jsonUtil.execute(url);
	}

	/**
	 * Uploads the single file in filePaths under the field name avatar, together with user_id;
	 * checkUri fills filePaths before calling this.
	 */
	private void updateImage() {
		Map<String, String> paris = new HashMap<>();
		paris.put("user_id", userId);
		AsyncTaskUploadFile asyncTaskUploadFile = new AsyncTaskUploadFile(
				context,
				paris,
				"avatar",
				filePaths,
				false,
				"上传头像......",
				new AsyncTaskUploadFile.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						if (jsonObject.optInt("status") == 1) {
							// On success the same local file is decoded, PNG-encoded and sent to
							// the chat service's avatar upload. The server's returned reference
							// replaces mImagePath for the next save, and the head view shows the
							// local file.
							uploadUserAvatar(Bitmap2Bytes(BitmapFactory.decodeFile(filePaths.get(0))));
							mImagePath = jsonObject.optString("result");
							x.image().bind(mImg_head, filePaths.get(0));
						} else {
							ToastUtil.showToast(context, jsonObject.optString("err_msg"));
						}
					}
				});
		asyncTaskUploadFile.execute("https://app.example/index/upload_avatar");
	}

	private void uploadUserAvatar(final byte[] data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread so the upload call stays off the main thread.
				final String avatarUrl = DemoHelper.getInstance().getUserProfileManager().uploadUserAvatar(data);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (avatarUrl != null) {
						} else {
						}
					}
				});
			}
		}).start();

	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect; the whole encoded image is returned
	 * in memory.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Holds at most one path, because checkUri clears the list before adding one.
	 */
	private List<String> filePaths = new ArrayList<>();
	/**
	 * PIC_TO_CROP marks gallery or camera results, which go on to the crop step; PIC_FROM_CROP
	 * marks crop results, which go on to the upload.
	 */
	private final int PIC_TO_CROP = 1;
	private final int PIC_FROM_CROP = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed activity returns early and leaves cropUri and filePaths untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case PIC_TO_CROP:
				// A gallery pick returns its image in data.getData(). A camera capture with
				// EXTRA_OUTPUT can return no intent, so that photo is read from cameraUri.
				if (data != null) {
					try {
						Uri uri = data.getData();
						cropImageUriByTakePhoto(uri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						cropImageUriByTakePhoto(cameraUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case PIC_FROM_CROP:
				try {
					// The crop screen was told to write into cropUri, so the result is read from
					// that file and not from the returned intent.
					checkUri(cropUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Decoding the file checks that it is a real image. On failure the file is deleted and an
	 * error toast is shown; on success it becomes the only upload path and the upload starts. A
	 * null URI does nothing.
	 */
	private void checkUri(Uri photoUri) {
		if (photoUri != null) {
			String path = photoUri.getPath();
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				File uriPath = new File(path);
				uriPath.delete();
				ToastUtil.showToast(context, "图片错误");
			} else {
				filePaths.clear();
				filePaths.add(path);
				updateImage();
			}
		}
	}


	/**
	 * Prepares a fresh crop target, then starts either the gallery or the camera; every exception
	 * is only logged.
	 */
	private void doHandlerPhoto(int type) {
		try {
			//保存裁剪后的图片文件
			File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "/lele/head");

			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			// Empties the head folder so that only the newest crop file remains there.
			File[] files = pictureFileDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					file.delete();
				}
			}

			// A new empty file receives the crop output, and cropUri points at it for both
			// setIntentParams and onActivityResult.
			File cropFile = new File(pictureFileDir, getPhotoFileName());
			if (!cropFile.exists()) {
				cropFile.createNewFile();
			}

			cropUri = Uri.fromFile(cropFile);

			if (type == 0) {//打开本地图库
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, PIC_TO_CROP);
			} else {//使用相机
				File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File picFile = new File(dcimFile, getPhotoFileName());
				if (!picFile.exists()) {
					picFile.createNewFile();
				}

				cameraUri = convertUri(picFile);

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(intent, PIC_TO_CROP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Below API 24 this returns a file URI. From API 24 on, passing file URIs to other apps throws
	 * FileUriExposedException, so it inserts a MediaStore image row named after the file and
	 * returns that content URI instead.
	 */
	private Uri convertUri(File file) {
		Uri uri;
		if (Build.VERSION.SDK_INT < 24) {
			uri = Uri.fromFile(file);
		} else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		}
		return uri;
	}

	private void setIntentParams(Intent intent) {
		// Extras read by the crop activity: a 1:1 aspect, a 200 by 200 output, and JPEG output
		// written to cropUri.
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}


	private void cropImageUriByTakePhoto(Uri uri) {
		// Started with PIC_FROM_CROP, so its result reaches checkUri through onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM_CROP);
	}

	/**
	 * The name is IMG plus a timestamp to the second plus a number from 1 to 100, since
	 * (int)(random*100)+1 ranges over 1 to 100; timestamp T and a draw of 7 give IMG T 7.jpg, so
	 * two names made in the same second can match.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		return dateFormat.format(date) + ((int) (Math.random() * 100.0) + 1) + ".jpg";
	}

}
