/*
 * Keeps the signed-in chat user's nickname and avatar on one cached EaseUser and passes it to
 * EaseUserUtils.setUserPro after each change. Both public methods are synchronized, so they never
 * touch the cached user at the same time.
 */
package com.ixrevel.lele;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 当前用户的聊天资料：昵称和头像
 */
public class UserProfileManager {

	private final Context appContext;
	private EaseUser currentUser;

	public UserProfileManager(Context context) {
		appContext = context;
	}

	public synchronized boolean updateCurrentUserNickName(String nickname) {
		getCurrentUserInfo().setNick(nickname);
		EaseUserUtils.setUserPro(currentUser);
		return true;
	}

	/** 头像写入应用文件夹，返回其路径；失败返回 null */
	public synchronized String uploadUserAvatar(byte[] data) {
		// There is one file per chat user in the app's private files directory, and a second
		// upload for the same user overwrites it.
		File file = new File(appContext.getFilesDir(), "avatar_" + EMClient.getInstance().getCurrentUser() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// When the write fails, the cached user and its avatar stay as they were.
			return null;
		}
		getCurrentUserInfo().setAvatar(file.getAbsolutePath());
		EaseUserUtils.setUserPro(currentUser);
		return file.getAbsolutePath();
	}

	private EaseUser getCurrentUserInfo() {
		String username = EMClient.getInstance().getCurrentUser();
		// A cache built for another account is replaced, so after a change of login the old
		// nickname or avatar is never carried over.
		if (currentUser == null || !currentUser.getUsername().equals(username)) {
			currentUser = new EaseUser(username);
		}
		return currentUser;
	}
}
