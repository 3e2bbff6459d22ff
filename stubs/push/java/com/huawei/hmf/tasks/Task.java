// Plain stand-in of the Huawei HMS Push SDK, with only the members this app uses: the real SDK
// talks to HMS Core and an outside push service, which are not served and can't run here.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
