// Plain stand-in of the Huawei HMS Push SDK, with only the members this app uses: the real SDK
// talks to HMS Core and an outside push service, which are not served and can't run here.
package com.huawei.hms.push;

import android.content.Context;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HmsMessaging {
    /** Stand-in record of the calls made, e.g. "setAutoInitEnabled(true)", "subscribe(alice)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private static final HmsMessaging INSTANCE = new HmsMessaging();

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        CALLS.add("setAutoInitEnabled(" + enabled + ")");
    }

    /** Answers with a task that has already succeeded. */
    public Task<Void> subscribe(String topic) {
        CALLS.add("subscribe(" + topic + ")");
        return succeeded();
    }

    /** Answers with a task that has already succeeded. */
    public Task<Void> unsubscribe(String topic) {
        CALLS.add("unsubscribe(" + topic + ")");
        return succeeded();
    }

    private static Task<Void> succeeded() {
        return new Task<Void>() {
            @Override
            public Task<Void> addOnCompleteListener(OnCompleteListener<Void> listener) {
                listener.onComplete(this);
                return this;
            }

            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public Exception getException() {
                return null;
            }
        };
    }
}
