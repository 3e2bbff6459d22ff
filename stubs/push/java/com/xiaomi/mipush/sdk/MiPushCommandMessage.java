// Plain stand-in of the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), with only the members this app
// uses: the real SDK talks to an outside push service that is not served and can't run here.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> commandArguments;

    public List<String> getCommandArguments() { return commandArguments; }
    public void setCommandArguments(List<String> commandArguments) { this.commandArguments = commandArguments; }
}
