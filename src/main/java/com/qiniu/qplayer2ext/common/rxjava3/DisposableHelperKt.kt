/*
 * Extensions that hand a Disposable to a CompositeDisposable, a DisposableHelper or a Lifecycle. A
 * null lifecycle leaves the disposable untouched.
 */
@file:JvmName("DisposableHelperKt")

package com.qiniu.qplayer2ext.common.rxjava3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * 将 disposable 添加复合 disposable
 *
 */
fun Disposable.addToCompositeDisposable(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

/**
 * 将 disposable 添加 DisposableHelper
 *
 */
fun Disposable.addToDisposableHelper(disposableHelper: DisposableHelper) {
    disposableHelper.add(this)
}

/**
 * 附加 disposbale 到生命周期 lifecycle
 *
 */
fun Disposable.attachToLifecycle(lifeCycle: Lifecycle?) {
    lifeCycle?.also {
        // Each call gets its own helper and observer, so every attached disposable is tracked
        // separately.
        val helpListener = DisposableHelper()
        // If the lifecycle is already DESTROYED the helper stays inactive, so the add below
        // disposes the disposable at once.
        if (it.currentState != Lifecycle.State.DESTROYED) {
            helpListener.activate()
        }
        it.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                helpListener.activate()
            }

            // ON_DESTROY disposes every disposable this helper collected. A later ON_CREATE
            // reactivates the helper for disposables added afterwards.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                helpListener.deactivate()
            }
        })
        helpListener.add(this)
    }
}

/**
 * 永固订阅，没有 dispose
 *
 */
fun Disposable.neverDispose() {
}
