/*
 * Sets up app-wide services once per process. onCreate first stores the application in the static
 * instance field, then installs default pull-to-refresh header and footer creators, registers
 * LoadSir's loading, error and empty states with loading as the default, starts UMeng analytics
 * and AppTracker, initialises JPush and the router, and finally registers a connectivity callback.
 * The refresh creators are lambdas over the static createHeader and createFooter, so every refresh
 * layout built afterwards gets a Classics header or footer with the shared colour pair.
 */
package com.minevik.hosekeeper.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import cn.jpush.android.api.JPushInterface;

import com.minevik.hosekeeper.utils.RouterPresenter;
import com.minevik.hosekeeper.view.empty.EmptyCallback;
import com.minevik.hosekeeper.view.empty.ErrorCallback;
import com.minevik.hosekeeper.view.empty.LoadingCallback;
import com.minevik.manager315.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.kingja.loadsir.core.LoadSir;

import com.minevik.hosekeeper.network.NetworkCallbackImpl;

import com.minevik.hosekeeper.tracker.AppTracker;

public final class MyApplication extends Application {

    public static final Companion companion = new Companion(null);

    /**
     * Set in onCreate and null before it runs; getInstance and Companion both read it.
     */
    public static MyApplication instance;

    public static final MyApplication getInstance() {
        return instance;
    }

    /**
      * 初始化全局层布局
      */
    public final void setDefaultRefreshCreators() {
        // The creators are static on SmartRefreshLayout, so they apply to every refresh layout in
        // the app rather than to one.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            return createHeader(context, layout);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            return createFooter(context, layout);
        });
    }

    public final void registerNetworkMonitor() {
        NetworkCallbackImpl callback = new NetworkCallbackImpl();
        // No transport or capability is added beyond the builder's defaults.
        NetworkRequest request = new NetworkRequest.Builder().build();
        // getSystemService may return null or another type; the instanceof check covers both, and
        // registration is then skipped without any error.
        Object service = getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager mgr = null;
        if (service instanceof ConnectivityManager) {
            mgr = (ConnectivityManager) service;
        }
        if (mgr != null) {
            mgr.registerNetworkCallback(request, callback);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps so code they run can already reach the application
        // through getInstance.
        instance = this;
        // 层布局创建器
        setDefaultRefreshCreators();
        // 状态管理
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();

        // Page collection is switched to automatic so pages are counted without manual calls, and
        // AppTracker is initialised right after with this application as context.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        AppTracker.instance.init(this);

        // 极光推送
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);

        // 跳转路由初始化
        RouterPresenter.INSTANCE.initRouter();
        // 网络监听
        registerNetworkMonitor();
    }

    /**
      * 伴生对象
      */
    public static final class Companion {

        public Companion() {
        }

        public final MyApplication getInstance() {
            MyApplication instance = MyApplication.getInstance();
            if (instance == null) return new MyApplication();
            return instance;
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
      * 静态方法
      */
    public static final RefreshHeader createHeader(final Context context, RefreshLayout layout) {
        // Called for each new refresh layout, so the colour pair is applied per layout at creation
        // time.
        layout.setPrimaryColorsId(R.color.transparent, R.color.white);//全局设置主题颜色
        return new ClassicsHeader(context);
    }

    public static final RefreshFooter createFooter(Context context, RefreshLayout layout) {
        layout.setPrimaryColorsId(R.color.transparent, R.color.white);//全局设置主题颜色
        return new ClassicsFooter(context);
    }
}
