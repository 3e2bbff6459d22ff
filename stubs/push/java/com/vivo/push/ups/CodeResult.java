// Plain stand-in of the vivo Push SDK, with only the members this app uses: the real SDK talks to
// the vivo push service, which is not served and can't run here.
package com.vivo.push.ups;

public class CodeResult {
    private final int returnCode;

    public CodeResult(int returnCode) {
        this.returnCode = returnCode;
    }

    /** 0 means success. */
    public int getReturnCode() {
        return returnCode;
    }
}
