package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for the IM SDK's EMClient (the SDK and its chat server are not here): it only keeps who
 * is logged in, and calls back at once.
 */
public class EMClient {

    private static final EMClient instance = new EMClient();

    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Ignores the password and succeeds at once; the SDK logs in against the chat server.
     */
    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }
}
