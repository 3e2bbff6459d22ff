// Plain stand-in of the OPPO (HeyTap) Push SDK, with only the members this app uses: the real SDK
// talks to the OPPO push service, which is not served and can't run here.
// The SDK's own intents are not modelled; call processMessage directly.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
