package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM UI kit's EaseUserUtils (the kit is not served here): keeps the chat profiles
 * by user name.
 */
public class EaseUserUtils {

    private static final Map<String, EaseUser> users = new ConcurrentHashMap<>();

    public static void setUserPro(EaseUser user) {
        users.put(user.getUsername(), user);
    }
}
