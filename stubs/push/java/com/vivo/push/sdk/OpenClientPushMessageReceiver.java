// Plain stand-in of the vivo Push SDK, with only the members this app uses: the real SDK talks to
// the vivo push service, which is not served and can't run here.
// vivo's own broadcasts are not modelled: onReceive does nothing; call the callbacks directly.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
