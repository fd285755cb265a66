/* Stand-in for the channel SDK's generic callback (the SDK can't be had here). */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
