/*
 * Wraps common RxJava 3 patterns: running a block in the background, collecting disposables,
 * moving work to the io scheduler with results on the Android main thread, and subscribing through
 * builder lambdas. Each subscribeBy makes a fresh builder, runs the caller's initializer on it,
 * then passes the collected callbacks straight to the matching subscribe overload. The returned
 * Disposables are marked @CheckResult so that dropping one is flagged, and into stores them in a
 * container for later disposal.
 */
package com.qiniu.qplayer2ext.common.rxjava3

import androidx.annotation.CheckResult
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.reactivestreams.Subscription
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

@CheckResult
fun runOnComputationScheduler(block: () -> Unit): Disposable {
    // The block runs once on a computation thread; subscribe() gets no error callback, so a
    // failure reaching the subscriber goes to RxJavaPlugins.onError.
    return Completable.fromAction(FunctionAction(block))
        .subscribeOn(Schedulers.computation())
        .subscribe()
}

@CheckResult
fun runOnIoScheduler(block: () -> Unit): Disposable {
    // Same as the computation variant, but on the io scheduler, meant for blocking work.
    return Completable.fromAction(FunctionAction(block))
        .subscribeOn(Schedulers.io())
        .subscribe()
}

fun Disposable?.into(cs: CompositeDisposable) {
    // A null receiver is skipped, so a nullable disposable can be chained in without a check.
    if (this != null) {
        cs.add(this)
    }
}

fun Disposable?.into(disposableHelper: DisposableHelper) {
    if (this != null) {
        disposableHelper.add(this)
    }
}

@CheckResult
fun <T : Any> Observable<T>.ioSubscribeUiObserve(): Observable<T> {
    // subscribeOn moves the upstream subscription to an io thread, and observeOn delivers the
    // later signals on the main thread, so callbacks attached after this run on the UI thread.
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

@CheckResult
fun <T : Any> Single<T>.ioSubscribeUiObserve(): Single<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

@CheckResult
fun Completable.ioSubscribeUiObserve(): Completable {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

@CheckResult
fun <T : Any> Flowable<T>.ioSubscribeUiObserve(): Flowable<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

@CheckResult
fun <T : Any> Maybe<T>.ioSubscribeUiObserve(): Maybe<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

@CheckResult
fun Completable.subscribeBy(
    initializer: CompletableSubscriberBuilder.() -> Unit
): Disposable {
    val subscriberBuilder: CompletableSubscriberBuilder = CompletableSubscriberBuilder().apply(initializer)
    // The callbacks are read once here, so changing the builder after subscribing has no effect.
    return subscribe(subscriberBuilder.onComplete, subscriberBuilder.onError)
}

@CheckResult
fun <T : Any> Flowable<T>.subscribeBy(
    initializer: ObservableFlowableSubscriberBuilder<T, Subscription>.() -> Unit
): Disposable {
    val subscriberBuilder = ObservableFlowableSubscriberBuilder<T, Subscription>()
    subscriberBuilder.apply(initializer)
    return subscribe(subscriberBuilder.onNext, subscriberBuilder.onError, subscriberBuilder.onComplete)
}

@CheckResult
fun <T : Any> Observable<T>.subscribeBy(
    initializer: ObservableFlowableSubscriberBuilder<T, Disposable>.() -> Unit
): Disposable {
    val subscriberBuilder = ObservableFlowableSubscriberBuilder<T, Disposable>()
    subscriberBuilder.apply(initializer)
    return subscribe(subscriberBuilder.onNext, subscriberBuilder.onError, subscriberBuilder.onComplete)
}

@CheckResult
fun <T : Any> Single<T>.subscribeBy(
    initializer: SingleSubscriberBuilder<T>.() -> Unit
): Disposable {
    val subscriberBuilder = SingleSubscriberBuilder<T>()
    subscriberBuilder.apply(initializer)
    // A Single has no completion signal, so only onSuccess and the inherited onError are passed.
    return subscribe(subscriberBuilder.onSuccess, subscriberBuilder.onError)
}

@CheckResult
fun <T : Any> Maybe<T>.subscribeBy(
    initializer: MaybeSubscriberBuilder<T>.() -> Unit
): Disposable {
    val subscriberBuilder = MaybeSubscriberBuilder<T>()
    subscriberBuilder.apply(initializer)
    // A Maybe ends with a value, an error or an empty completion, so all three callbacks are
    // forwarded.
    return subscribe(
        subscriberBuilder.onSuccess,
        subscriberBuilder.onError,
        subscriberBuilder.onComplete,
    )
}
