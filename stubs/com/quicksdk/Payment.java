/*
 * Stand-in for the channel SDK's billing (billing is not rebuilt here): every payment answers
 * unpaid through the PayNotifier, never success.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(Sdk.TAG, "pay order=" + order.getCpOrderID() + ", goods=" + order.getGoodsID()
                + ", amount=" + order.getAmount() + ", role=" + role.getGameRoleID());
        Sdk.later(() -> QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "未支付", ""));
    }
}
