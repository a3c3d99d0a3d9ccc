/*
 * Holds the server endpoint addresses as string constants, each built by appending a fixed path to
 * one shared HOST value.
 */
package com.ixrevel.lele;

/**
 * 接口地址
 */
public class ConUrl {
	/**
	 * Every endpoint below is a compile-time constant made from HOST plus a path. Changing this
	 * one value moves all endpoints together, but classes compiled against the old constants keep
	 * the old text until they are recompiled.
	 */
	public static final String HOST = "https://backend.example";

	/**
	 * 获取验证码
	 */
	public static final String 验证码 = HOST + "/Login/checks";
	/**
	 * 注册
	 */
	public static final String 注册 = HOST + "/Login/newuser";
	/**
	 * 登陆
	 */
	public static final String 登录 = HOST + "/Login/login";
	/**
	 * 找回密码
	 */
	public static final String 找回密码 = HOST + "/Login/editpassword";

	/**
	 * 投诉反馈
	 */
	public static final String 投诉建议 = HOST + "/comp/addcomp";
	/**
	 * 获取用户资料
	 */
	public static final String 获取用户资料 = HOST + "/index/get_info";
	/**
	 * 获取会员资料
	 */
	public static final String 获取会员资料 = HOST + "/FriendList/friend_info";
	/**
	 * 获取星座
	 */
	public static final String 获取星座 = HOST + "/index/ismon";
	/**
	 * 搜索
	 */
	public static final String 搜索用户 = HOST + "/index/select";
	/**
	 * 修改资料
	 */
	public static final String 修改资料 = HOST + "/index/edituser";
	/**
	 * 修改密码
	 */
	public static final String 修改密码 = HOST + "/Login/set_password";
	/**
	 * 修改头像
	 */
	public static final String 修改头像 = HOST + "/index/upload_avatar";
	/**
	 * 关于乐乐
	 */
	public static final String 关于乐乐 = HOST + "/FriendList/about_lele";

}
