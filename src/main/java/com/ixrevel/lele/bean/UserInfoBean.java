/*
 * A read-only holder for one user's profile, kept as strings. It has only getters and no setters
 * or constructor arguments, so nothing in this class sets the fields, and each getter returns null
 * until something fills them.
 */
package com.ixrevel.lele.bean;

/**
 * 用户资料（/index/get_info 的 result）
 */
public class UserInfoBean {

	private String avatar_source;
	private String name;
	private String sex;
	private String age;
	private String member_month;
	private String addres;
	private String member_email;
	private String saytext;

	public String getAvatar_source() {
		return avatar_source;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getMember_month() {
		return member_month;
	}

	public String getAddres() {
		return addres;
	}

	public String getMember_email() {
		return member_email;
	}

	public String getSaytext() {
		return saytext;
	}
}
