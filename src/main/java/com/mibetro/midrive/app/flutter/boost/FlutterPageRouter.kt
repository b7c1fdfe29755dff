/*
 * Routes a page name to one of two destinations: a custom page resolver looked up through
 * RouterNavigator, or a FlutterBoost container activity when no resolver claims the page. navigate
 * first rejects a null context or an empty page and fetches the resolver lazily. It then asks the
 * resolver whether it handles the page, and otherwise calls openPage.
 */
package com.mibetro.midrive.app.flutter.boost

import android.content.Context

import com.mibetro.midrive.base.ui.route.PluginPageResolver
import com.mibetro.midrive.base.utils.Logger
import com.mibetro.midrive.base.utils.RouterNavigator
import com.idlefish.flutterboost.containers.MyFlutterBoostFragmentActivity
import com.idlefish.flutterboost.FlutterBoostRouteOptions

import kotlin.jvm.JvmStatic

/**
 * 统一处理页面跳转。
 *
 * 仅支持两类目标：
 * 1) 注册在 [PluginPageResolver] 中的自定义页面
 * 2) 其余通过 FlutterBoost 打开的页面
 */
object FlutterPageRouter {
    private const val TAG = "FlutterPageRouter"

    /**
     * Kept after the first successful lookup; while it stays null, each navigate call tries the
     * lookup again.
     */
    private var pageResolver: PluginPageResolver? = null

    @JvmStatic
    fun navigate(context: Context?, page: String?, arguments: HashMap<String, Any?>) {
        if (context == null) {
            Logger.i(TAG, "navigate: context is null")
            return
        }
        if (page.isNullOrEmpty()) {
            Logger.i(TAG, "navigate: pageName is empty")
            return
        }

        if (pageResolver == null) {
            // Any throwable from the service lookup counts as having no resolver, so routing falls
            // back to FlutterBoost.
            pageResolver = try {
                RouterNavigator.getServiceOrNull(PluginPageResolver::class.java)
            } catch (e: Throwable) {
                null
            }
        }

        // Copied into a local val so the non-null smart cast holds across both the check and the
        // call.
        val resolver = pageResolver
        if (resolver != null && resolver.canResolve(page)) {
            // The resolver gets the application context, not the caller's context.
            resolver.resolve(context.applicationContext, page, arguments)
            return
        }

        openPage(context, page, arguments)
    }

    private fun openPage(context: Context?, page: String?, params: Map<String, Any?>?) {
        // A null params map becomes an empty map before it reaches the route options.
        MyFlutterBoostFragmentActivity.open(
            context,
            FlutterBoostRouteOptions.Builder()
                .arguments(params ?: emptyMap())
                .pageName(page)
                .build()
        )
    }

}
