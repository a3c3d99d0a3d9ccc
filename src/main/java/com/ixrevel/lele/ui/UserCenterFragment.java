/*
 * Shows the user's profile header and a notification switch, and links to the profile and settings
 * screens. onCreate prepares the avatar image options. onCreateView inflates the layout and ties
 * the switch to the notification setting held by DemoModel. Each onResume re-reads the stored user
 * id and fetches profile data, so the header refreshes whenever the fragment resumes. The fetched
 * result is mapped with Gson to UserInfoBean and shown by setUserInfo.
 */
package com.ixrevel.lele.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrevel.lele.Constant;
import com.ixrevel.lele.DemoHelper;
import com.ixrevel.lele.DemoModel;
import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.AsyncTaskJsonUtil;
import com.ixrevel.lele.anet.SharedPreferencesUtil;
import com.ixrevel.lele.bean.UserInfoBean;
import com.ixrevel.lele.utils.XCRoundImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * @类名：UserCenterFragment 
 * @功能：用户中心
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {

	private SharedPreferencesUtil preferencesUtil;
	private ImageOptions options;
	private String userId;
	private XCRoundImageView mImgHead;
	private TextView mTxt_user_name;
	private ImageView mImg_swith;
	private boolean isPush;
	
	private DemoModel settingsModel;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesUtil = new SharedPreferencesUtil(getActivity());
		// default_head serves as both the loading and the failure image, so a missing or broken
		// avatar still shows it. Loaded images are kept in the memory cache.
		options = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.default_head)
				.setFailureDrawableId(R.drawable.default_head)
				.setUseMemCache(true).build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View mView = inflater.inflate(R.layout.fragment_user_center, container,
				false);
		initView(mView);
		
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An empty id is used when none is stored, and the request is still sent with it.
		userId = preferencesUtil.getString(
				Constant.CONFILENAME,
				Constant.CONTUSERID, "");
		getUserInfo();
	}

	private void initView(View view) {
		settingsModel = DemoHelper.getInstance().getModel();
		
		mImgHead = view.findViewById(R.id.img_head);
		mImgHead.setType(1);
		mImg_swith = view.findViewById(R.id.img_swith);
		mTxt_user_name = view.findViewById(R.id.txt_user_name);
		
		view.findViewById(R.id.lay_rela_userinfo).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_push).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_setting).setOnClickListener(this);
		
		// isPush is seeded from the stored notification setting so that the icon matches it when
		// the view is built.
		if (settingsModel.getSettingMsgNotification()) {
			isPush = true;
			mImg_swith.setImageResource(R.drawable.icon_swith_open);
		} else {
			isPush = false;
			mImg_swith.setImageResource(R.drawable.icon_swith_close);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_rela_userinfo:
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;
		case R.id.lay_rela_push:
			// Each tap flips isPush, the switch icon and the DemoModel setting together, keeping
			// all three in step.
			if (isPush) {
				isPush = false;
				mImg_swith.setImageResource(R.drawable.icon_swith_close);
				settingsModel.setSettingMsgNotification(false);
			} else {
				isPush = true;
				mImg_swith.setImageResource(R.drawable.icon_swith_open);
				settingsModel.setSettingMsgNotification(true);
			}
			break;
		case R.id.lay_rela_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;

		default:
			break;
		}
	}
	
	/**填数据*/
	private void setUserInfo(UserInfoBean infoBean) {
		
		// The name line joins the app name, a fixed label and the current chat username; only the
		// avatar comes from infoBean.
		mTxt_user_name.setText(getResources().getString(R.string.app_name)+
				"号："+DemoHelper.getInstance().getCurrentUsernName());
		x.image().bind(mImgHead, infoBean.getAvatar_source(), options);
	}

	/**获取用户信息*/
	private void getUserInfo() {
	
		String path = "https://api.lele.example/index/get_info?user_id="+
				userId;
		
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(getActivity(), 
				null, true, true, "", new AsyncTaskJsonUtil.ResultCallBack() {
			
			@Override
			public void ResponseResult(String json) {
				try {
					JSONObject result = new JSONObject(json).optJSONObject("result");
					// optJSONObject gives null when result is absent or not an object. The isAdded
					// check keeps setUserInfo from calling getResources once the fragment is
					// detached.
					if (result == null || !isAdded()) {
						return;
					}
					Gson gson = new Gson();
					UserInfoBean infoBean = gson.fromJson(result.toString(), UserInfoBean.class);

					setUserInfo(infoBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		jsonUtil.execute(path);
	}
}
