/*
 * Stand-in for the channel SDK's account service (sign-in is not rebuilt here): a plain sign-in
 * dialog for login and account switch, logout, and the role report, which is only logged.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        signIn(activity, false);
    }

    /** Signs in with another account; answers the SwitchAccountNotifier. */
    public void switchAccount(Activity activity) {
        signIn(activity, true);
    }

    public void logout(Activity activity) {
        Log.d(Sdk.TAG, "logout");
        Sdk.later(() -> QuickSDK.getInstance().logoutNotifier.onSuccess());
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        Log.d(Sdk.TAG, "setGameRoleInfo role=" + info.getGameRoleID() + "/" + info.getGameRoleName()
                + ", server=" + info.getServerID() + ", level=" + info.getGameUserLevel()
                + ", isCreate=" + isCreate);
    }

    /** An account typed signs in with a fresh token; a blank one fails; cancel cancels. */
    private void signIn(Activity activity, boolean switching) {
        EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle(switching ? "切换账号" : "登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    String uid = account.getText().toString().trim();
                    if (uid.isEmpty()) {
                        answer(switching, null, "账号为空");
                    } else {
                        answer(switching, new UserInfo(uid, UUID.randomUUID().toString()), null);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> answer(switching, null, null))
                .show();
    }

    private void answer(boolean switching, UserInfo info, String failure) {
        QuickSDK sdk = QuickSDK.getInstance();
        if (switching) {
            if (info != null) sdk.switchAccountNotifier.onSuccess(info);
            else if (failure != null) sdk.switchAccountNotifier.onFailed(failure, "");
            else sdk.switchAccountNotifier.onCancel();
        } else {
            if (info != null) sdk.loginNotifier.onSuccess(info);
            else if (failure != null) sdk.loginNotifier.onFailed(failure, "");
            else sdk.loginNotifier.onCancel();
        }
    }
}
