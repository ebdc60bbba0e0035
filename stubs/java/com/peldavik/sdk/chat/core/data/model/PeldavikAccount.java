/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): the signed-in chat user.
 */
package com.peldavik.sdk.chat.core.data.model;

import org.json.JSONObject;

public class PeldavikAccount {
    private String email;
    private String username;
    private String avatar;
    private String token;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    public static PeldavikAccount fromJson(JSONObject json) {
        PeldavikAccount account = new PeldavikAccount();
        account.email = json.optString("email");
        account.username = json.optString("username");
        account.avatar = json.optString("avatar_url", null);
        account.token = json.optString("token");
        return account;
    }

    @Override
    public String toString() {
        return "PeldavikAccount{email='" + email + "', username='" + username + "'}";
    }
}
