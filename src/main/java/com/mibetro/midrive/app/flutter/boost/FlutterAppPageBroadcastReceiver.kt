/*
 * Handles broadcasts with the Flutter open action. It reads a non-empty page name and an optional
 * serializable argument map from the intent, then passes both to FlutterPageRouter.navigate.
 */
package com.mibetro.midrive.app.flutter.boost

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import java.util.HashMap

class FlutterAppPageBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (null == context || null == intent) return
        when (intent.action) {
            "com.mibetro.dashcam.flutter.open" -> {
                val page = intent.getStringExtra("page")
                // A missing or empty page name drops the broadcast without any logging.
                if (!page.isNullOrEmpty()) {
                    FlutterPageRouter.navigate(context, page, getDataExtras(intent))
                }
            }
        }
    }

    /**
     * Returns an empty map when the extra is absent, is not a HashMap, or throws while being read,
     * so navigate always gets a non-null map.
     */
    private fun getDataExtras(intent: Intent): HashMap<String, Any?> {
        return try {
            val data =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("data", HashMap::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra("data")
                }
            if (data is HashMap<*, *>) {
                data as HashMap<String, Any?>
            } else {
                HashMap()
            }
        } catch (e: Exception) {
            HashMap()
        }
    }
}
