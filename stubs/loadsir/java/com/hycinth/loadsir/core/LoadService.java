// Small working replacement of LoadSir's LoadService (com.kingja.loadsir, here under the package the
// app imports) with only the members this app calls: LoadSir is not served by the registry.
package com.hycinth.loadsir.core;

import com.hycinth.loadsir.callback.Callback;
import com.hycinth.loadsir.callback.SuccessCallback;

public class LoadService<T> {
    private final LoadLayout loadLayout;

    LoadService(LoadLayout loadLayout) {
        this.loadLayout = loadLayout;
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
