// Plain stand-in of the vivo Push SDK, with only the members this app uses: the real SDK talks to
// the vivo push service, which is not served and can't run here.
package com.vivo.push.ups;

public class TokenResult extends CodeResult {
    private final String token;

    public TokenResult(int returnCode, String token) {
        super(returnCode);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
