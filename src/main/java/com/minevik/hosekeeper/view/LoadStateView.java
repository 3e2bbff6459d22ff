/*
 * Overlay that shows a loading, failed, network-error or empty layout in place of a set of content
 * views, and gets out of the way on success. Every state change goes through setLoadState, which
 * first resets all four layouts and makes the registered hidden views invisible, then reveals the
 * layout for the state. Success instead restores the hidden views and hides the overlay. The retry
 * and reload buttons switch to Loading before calling retryListener, so a showSuccess or
 * showFailed call from the callback replaces the loading layout.
 */
package com.minevik.hosekeeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import com.minevik.hosekeeper.databinding.LoadStateBinding;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoadStateView extends ConstraintLayout {

    public final LoadStateBinding binding;

    /**
     * These are the content views swapped with the overlay; setHiddenViews fills the list,
     * replacing its contents rather than appending.
     */
    public final ArrayList<View> hiddenViews;

    public Function0<Unit> retryListener;

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = LoadStateBinding.inflate(LayoutInflater.from(context), this, true);
        hiddenViews = new ArrayList<>();
        bindClickListeners();
    }

    public final void bindClickListeners() {
        binding.retryButton.setOnClickListener(v -> {
            setLoadState(LoadState.Loading);
            if (retryListener != null) {
                // With a null listener the view stays in Loading with nothing to move it on.
                retryListener.invoke();
            }
        });

        binding.reloadButton.setOnClickListener(v -> {
            setLoadState(LoadState.Loading);
            if (retryListener != null) {
                retryListener.invoke();
            }
        });
    }

    private void setLoadState(LoadState state) {
        binding.emptyLayout.setVisibility(GONE);
        binding.loadingLayout.setVisibility(GONE);
        binding.netErrorLayout.setVisibility(GONE);
        binding.failedLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
        for (View view : hiddenViews) {
            // INVISIBLE rather than GONE keeps the content views' layout space while the overlay
            // shows.
            view.setVisibility(INVISIBLE);
        }
        switch (state) {
            case Loading: {
                binding.loadingLayout.setVisibility(VISIBLE);
                break;
            }
            case NetError: {
                binding.netErrorLayout.setVisibility(VISIBLE);
                break;
            }
            case Failed: {
                binding.failedLayout.setVisibility(VISIBLE);
                break;
            }
            case Empty: {
                binding.emptyLayout.setVisibility(VISIBLE);
                break;
            }
            case Success: {
                for (View view : hiddenViews) {
                    view.setVisibility(VISIBLE);
                }
                // GONE gives the space back to the content views made visible just above.
                setVisibility(GONE);
                break;
            }
        }
    }

    public final void showFailed() {
        setLoadState(LoadState.Failed);
    }

    public final void showSuccess() {
        setLoadState(LoadState.Success);
    }

    public final void showLoading() {
        setLoadState(LoadState.Loading);
    }

    public final LoadStateView setRetryListener(Function0<Unit> listener) {
        retryListener = listener;
        return this;
    }

    public final LoadStateView setHiddenViews(View... views) {
        hiddenViews.clear();
        Collections.addAll(hiddenViews, views);
        return this;
    }

    public enum LoadState {
        Loading,
        Failed,
        NetError,
        Success,
        Empty;

        public static LoadState[] all() {
            // Returns a new array on each call, in declaration order, so callers cannot change a
            // shared one.
            return new LoadState[]{
                    Loading, Failed, NetError, Success, Empty
            };
        }
    }
}
