package com.hyphenate.easeui.domain;

/**
 * Stand-in for the IM UI kit's EaseUser (the kit is not served here): a chat user's name, nick and avatar.
 */
public class EaseUser {

    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
