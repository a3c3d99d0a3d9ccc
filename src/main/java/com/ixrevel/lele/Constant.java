/*
 * Extends EaseConstant so that its constants and this file's own item names, broadcast action
 * names, account-state strings and storage names can all be reached through the one class
 * Constant.
 */
package com.ixrevel.lele;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量表
 */
public class Constant extends EaseConstant {

	// 好友请求
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	// 群聊
	public static final String GROUP_USERNAME = "item_groups";
	// 聊天室
	public static final String CHAT_ROOM = "item_chatroom";

	// 机器人
	public static final String CHAT_ROBOT = "item_robots";
	
	/**
	 * The action strings must stay distinct from each other, because a receiver that tells events
	 * apart by action string would otherwise mix the two.
	 */
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

	  /**
	   * Three separate account-state strings, each with its own text.
	   */
	  public static final String ACCOUNT_REMOVED = "account_removed";
	    public static final String ACCOUNT_CONFLICT = "conflict";
	    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";

	/*----------robot----------*/
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	
	
	 /** 存储变量 **/
    public static final String CONFILENAME = "lele_app_share_file";
    /**
     * These three names, and CONFILENAME, sit under the storage heading. Each is a different
     * string, so the values filed under them stay apart.
     */
    public static final String CONTUSERID = "lele_app_user_id";
    public static final String CONTUSERNAME = "lele_app_user_name";
    public static final String CONTUSERNUM = "lele_app_user_num";
}
