// Small working replacement of LoadSir's LoadLayout (com.kingja.loadsir):
// LoadSir is not served by the registry. The FrameLayout that takes the target's
// place and shows either the target (success) or one callback's view.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private View successView;
    private View shownStateView;

    LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setupSuccessLayout(View target) {
        successView = target;
        callbacks.put(SuccessCallback.class, new SuccessCallback(target, getContext(), onReloadListener));
        addView(target, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setupCallback(Callback callback) {
        callback.setCallback(null, getContext(), onReloadListener);
        callbacks.put(callback.getClass(), callback);
    }

    void showCallback(Class<? extends Callback> status) {
        if (!callbacks.containsKey(status)) {
            throw new IllegalArgumentException("The Callback (" + status.getName() + ") is nonexistent.");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(status);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(status));
        }
    }

    private void show(Class<? extends Callback> status) {
        if (shownStateView != null) {
            removeView(shownStateView);
            shownStateView = null;
        }
        if (status == SuccessCallback.class) {
            successView.setVisibility(VISIBLE);
            return;
        }
        // Every state other than success hides the target with GONE; real LoadSir leaves it
        // visible under a callback that sets its success-visible flag, and also calls the
        // callbacks' onAttach and onDetach, which this Callback lacks.
        successView.setVisibility(GONE);
        View stateView = callbacks.get(status).getRootView();
        if (stateView.getParent() instanceof ViewGroup) {
            ((ViewGroup) stateView.getParent()).removeView(stateView);
        }
        addView(stateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownStateView = stateView;
    }
}
