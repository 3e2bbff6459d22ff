// Plain stand-in of the vivo Push SDK, with only the members this app uses: the real SDK talks to
// the vivo push service, which is not served and can't run here.
// Every device counts as supported and every action answers state 0 (success) at once.
package com.vivo.push;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushClient {
    /** Stand-in record of the calls made, e.g. "initialize()", "bindAlias(alice)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return true;
    }

    public void initialize() {
        CALLS.add("initialize()");
    }

    public void turnOnPush(IPushActionListener listener) {
        CALLS.add("turnOnPush()");
        listener.onStateChanged(0);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        CALLS.add("bindAlias(" + alias + ")");
        listener.onStateChanged(0);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        CALLS.add("unBindAlias(" + alias + ")");
        listener.onStateChanged(0);
    }
}
