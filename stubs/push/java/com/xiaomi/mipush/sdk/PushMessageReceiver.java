// Plain stand-in of the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), with only the members this app
// uses: the real SDK talks to an outside push service that is not served and can't run here.
// The SDK's own broadcasts are not modelled: onReceive does nothing; call the callbacks directly.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
