// Plain stand-in of the Huawei HMS Push SDK, with only the members this app uses: the real SDK
// talks to HMS Core and an outside push service, which are not served and can't run here.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
