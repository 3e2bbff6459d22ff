// Small working replacement of LoadSir's Callback (com.kingja.loadsir) with only the members this
// app and the core use: LoadSir is not served by the
// registry. A page state: onCreateView() names its layout; clicking the state's view reloads.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {
    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    /** Used by the core: the context to inflate in, and the listener a click on this state calls. */
    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /** The state's view, inflated from onCreateView() on first use. */
    public View getRootView() {
        if (rootView == null) {
            View view = View.inflate(context, onCreateView(), null);
            view.setOnClickListener(v -> {
                if (onReloadEvent(context, view)) {
                    return;
                }
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
            rootView = view;
        }
        return rootView;
    }

    /** The layout resource of this state. */
    protected abstract int onCreateView();

    /** Return true to handle a click on this state's view here instead of reloading. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
