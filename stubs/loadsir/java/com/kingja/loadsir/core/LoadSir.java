// Small working replacement of LoadSir (com.kingja.loadsir)
// with only the members this app calls: LoadSir is not served by the registry. register() puts a
// LoadLayout in the target's place (an Activity's content view, or a View in its parent) and shows
// the default callback.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static volatile LoadSir loadSir;

    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        this.callbacks = new ArrayList<>(builder.callbacks);
        this.defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new LoadSir(new Builder());
                }
            }
        }
        return loadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public LoadService<?> register(Object target, Callback.OnReloadListener onReloadListener) {
        ViewGroup parent;
        View content;
        Context context;
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            parent = activity.findViewById(android.R.id.content);
            content = parent.getChildAt(0);
            context = activity;
        } else if (target instanceof View) {
            content = (View) target;
            parent = content.getParent() instanceof ViewGroup ? (ViewGroup) content.getParent() : null;
            context = content.getContext();
        } else {
            throw new IllegalArgumentException("The target must be an Activity or a View");
        }
        if (content == null) {
            throw new IllegalStateException("The target has no content view to wrap");
        }
        LoadLayout loadLayout = new LoadLayout(context, onReloadListener);
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.setupSuccessLayout(content);
        for (Callback prototype : callbacks) {
            loadLayout.setupCallback(copyOf(prototype));
        }
        LoadService<?> service = new LoadService<>(loadLayout);
        // A default callback that was never added falls back to the success state here; real
        // LoadSir passes it to showCallback, which throws IllegalArgumentException for it.
        if (defaultCallback != null && hasCallback(defaultCallback)) {
            service.showCallback(defaultCallback);
        } else {
            service.showSuccess();
        }
        return service;
    }

    private boolean hasCallback(Class<? extends Callback> type) {
        for (Callback callback : callbacks) {
            if (callback.getClass() == type) {
                return true;
            }
        }
        return false;
    }

    /** Each registration gets its own callback objects (each holds its own view). */
    private static Callback copyOf(Callback prototype) {
        // The copy calls the no-argument constructor, so fields set on the prototype are not
        // carried over, and a class without such a constructor gives one object shared by every
        // registration; real LoadSir clones each callback by serializing it.
        try {
            Constructor<? extends Callback> constructor = prototype.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return prototype;
        }
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        Builder() {
        }

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        /** Makes this configuration the one getDefault() returns. */
        public void commit() {
            loadSir = new LoadSir(this);
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
