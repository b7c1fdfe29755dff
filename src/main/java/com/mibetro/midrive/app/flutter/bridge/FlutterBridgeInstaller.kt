/*
 * Registers a single navigation handler in FragmentFactoryRegistry that maps generic page requests
 * onto FlutterBoost. The handler opens pages in a container activity and forwards back presses and
 * permission results to the shared FlutterBoost plugin and engine. It also builds Flutter
 * fragments. install returns early when a handler is already set, so repeated calls keep the first
 * one. Fragments created with a tag are held weakly in fragmentCache, so a later request with the
 * same tag gets the same instance while it is still unattached.
 */
package com.mibetro.midrive.app.flutter.bridge

import androidx.fragment.app.Fragment

import navigation.FlutterNavigationHandler
import navigation.FragmentFactoryRegistry

import com.mibetro.midrive.base.BaseApplication
import com.mibetro.midrive.base.utils.Logger
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.idlefish.flutterboost.containers.MyFlutterBoostFragmentActivity

import io.flutter.embedding.android.TransparencyMode

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

object FlutterBridgeInstaller {

    private const val TAG = "FlutterBridgeInstaller"

    /**
     * Keyed by a tag supplied by the caller; weak values mean the cache never keeps a fragment
     * alive, and the concurrent map allows access from several threads.
     */
    private val fragmentCache = ConcurrentHashMap<String, WeakReference<Fragment>>()

    @JvmStatic
    fun install() {
        if (FragmentFactoryRegistry.getNavigationHandler() != null) return
        FragmentFactoryRegistry.setNavigationHandler(object : FlutterNavigationHandler {
            override fun open(page: String, params: Map<String, Any?>) {
                Logger.e(TAG, "===> open, page=$page")
                try {
                    // Opens with the application context; any throwable is logged and the request
                    // is dropped.
                    MyFlutterBoostFragmentActivity.open(
                        BaseApplication.getAppContext(),
                        FlutterBoostRouteOptions.Builder()
                            .pageName(page)
                            .arguments(params)
                            .build()
                    )
                } catch (t: Throwable) {
                    Logger.error(TAG, "open failed, page=$page", t)
                }
            }

            override fun onBackPressed() {
                FlutterBoost.instance().plugin.onBackPressed()
            }

            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
                // When no engine exists, the null-checked calls skip forwarding entirely.
                FlutterBoost.instance().engine?.activityControlSurface?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }

            override fun createFragment(page: String, params: Map<String, Any?>): Fragment? {
                return try {
                    // Copied so that removing the tag entry leaves the caller's map unchanged.
                    val finalParams = HashMap(params)
                    // The tag travels inside params under a page-specific key; for page "home" the
                    // key is "home_flutter_fragment_tag". The entry is removed so it never reaches
                    // Flutter, and a blank or non-string value disables caching.
                    val fragmentTagKey = page + "_flutter_fragment_tag"
                    val fragmentTag = (finalParams.remove(fragmentTagKey) as? String)
                        ?.takeIf { it.isNotBlank() }

                    // 同一 tag 下尚未附加到 Activity 的 Fragment 直接复用，否则丢弃缓存
                    if (fragmentTag != null) {
                        // A cleared weak reference skips this block and falls through to building
                        // a new fragment.
                        fragmentCache[fragmentTag]?.get()?.let { cached ->
                            if (cached.isAdded || cached.activity != null) {
                                fragmentCache.remove(fragmentTag)
                            } else {
                                Logger.e(TAG, "reuse cached flutter fragment, tag=$fragmentTag page=$page")
                                return cached
                            }
                        }
                    }

                    // Uses the page name as both URL and unique id, runs on the cached
                    // FlutterBoost engine with a transparent surface, and attaches that engine to
                    // the host activity.
                    FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFragment::class.java)
                        .url(page)
                        .uniqueId(page)
                        .urlParams(finalParams)
                        .transparencyMode(TransparencyMode.transparent)
                        .shouldAttachEngineToActivity(true)
                        .build<FlutterBoostFragment>().also { fragment ->
                            if (fragmentTag != null) {
                                // Replaces any earlier entry for the tag, including one just
                                // evicted above.
                                fragmentCache[fragmentTag] = WeakReference(fragment)
                            }
                        }
                } catch (t: Throwable) {
                    // Any failure yields null, so callers of createFragment must handle a missing
                    // fragment.
                    Logger.error(TAG, "createFragment failed, page=$page", t)
                    null
                }
            }

        })

    }
}
