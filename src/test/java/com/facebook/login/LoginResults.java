package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/** The data of a successful Facebook login, as FacebookActivity returns it. */
public class LoginResults {
    public static Intent success(AccessToken token) {
        return new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.createTokenResult(LoginManager.getInstance().getPendingLoginRequest(), token));
    }
}
