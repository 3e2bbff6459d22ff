/*
 * Gates disposables on an active flag. While active, added disposables are kept in a
 * CompositeDisposable that is created lazily. While inactive, each added disposable is disposed
 * immediately.
 */
package com.qiniu.qplayer2ext.common.rxjava3

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.CompositeDisposable

class DisposableHelper {
    private var active = false
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * 激活，此后添加的所有disposable都不会自动被dispose
     */
    fun activate() {
        active = true
    }

    /**
     * 添加一个disposable
     * @param d
     */
    fun add(d: Disposable) {
        if (active) {
            if (compositeDisposable == null) {
                compositeDisposable = CompositeDisposable()
            }
            compositeDisposable!!.add(d)
        } else {
            d.dispose()
        }
    }

    /**
     * 取消激活，之前添加的所有disposable都会dispose掉
     */
    fun deactivate() {
        active = false
        compositeDisposable?.dispose()
        // Dropping the disposed composite means the next add after activate builds a new, empty
        // one.
        compositeDisposable = null
    }
}
