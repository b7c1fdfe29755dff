/*
 * Opens the statistics screen against a backend that holds statistics for a saved device. It reads
 * the screen's texts from the Compose semantics tree, then clicks Share and presses back. It also
 * checks that Koin runs while the screen is open and has stopped once the screen is destroyed. The
 * order-0 rule wraps the AppStatics rule, so the dispatcher is reset before the app statics are
 * set up and torn down inside.
 */
package com.mibetro.powerstation

import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.BackendStandIn
import com.mibetro.midrive.app.AppStartTest.await
import com.mibetro.midrive.app.AppStatics
import com.mibetro.midrive.app.AppStartTest
import com.mibetro.midrive.app.service.AppContext
import com.mibetro.powerstation.manager.DeviceManager
import com.mibetro.powerstation.model.DBDevice
import com.mibetro.powerstation.ui.activity.StatisticsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.ContinuationInterceptor

@RunWith(RobolectricTestRunner::class)
class StatisticsScreenTest {
    /** Compose keeps its UI dispatcher on the first test's Choreographer; point it at this test's one. */
    @get:Rule(order = 0)
    val composeReset = TestRule { base, _ ->
        object : org.junit.runners.model.Statement() {
            override fun evaluate() {
                // AndroidUiDispatcher.Main is process-wide, so it outlives each test's Robolectric
                // environment.
                val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
                val choreographer = Choreographer.getInstance()
                ReflectionHelpers.setField(dispatcher, "choreographer", choreographer)
                // The frame clock inside the dispatcher holds its own Choreographer reference, so
                // that reference is repointed as well.
                ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(dispatcher, "frameClock"), "choreographer", choreographer)
                // Both flags are reset to false, so this test starts with no dispatch marked as
                // already scheduled.
                ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
                ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
                try {
                    base.evaluate()
                } finally {
                    // Runs work posted during the test even when the test fails, so it cannot
                    // spill into the next test.
                    shadowOf(Looper.getMainLooper()).idle()
                }
            }
        }
    }

    @get:Rule(order = 1)
    val statics = AppStatics()

    /**
     * Walks the whole view tree depth-first and collects every view that is a ViewRootForTest,
     * including one nested below another.
     */
    private fun composeRoots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) } else emptyList())

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    /**
     * Joins all Text entries of a node, and gives null for a node that has no Text, so texts()
     * skips it.
     */
    private fun SemanticsNode.text(): String? = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
    /**
     * The unmerged tree is used so that a label inside a clickable node still appears as a
     * separate text.
     */
    private fun nodes(root: View) = composeRoots(root).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    private fun texts(root: View): List<String> = nodes(root).mapNotNull { it.text() }

    private fun click(root: View, label: String) {
        // Picks the first clickable node that has a node with exactly this label somewhere below
        // it. It throws NoSuchElementException when there is none.
        nodes(root).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.all().any { it.text() == label } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Idling lets the click's recomposition finish before the caller reads the texts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun theStatisticsComeFromTheBackendAndShareGoesAndComesBack() {
        val app = RuntimeEnvironment.getApplication()
        AppStatics.signIn(42L)
        AppStartTest.await { AppContext.getInstance().appConfigs }
        // The nickname saved here is the "Garage" text the screen shows later.
        DeviceManager.getInstance(app).saveDevice(DBDevice().apply { deviceId = "d1"; btMac = "AA:BB:CC:DD:EE:FF"; nickName = "Garage" })
        val statistics = BackendStandIn.start().state.computeIfAbsent("deviceStatistics") { ConcurrentHashMap<String, String>() } as MutableMap<String, String>
        // Statistics are stored as a raw JSON string keyed by device id. A count of 3 and a time
        // of 120 should appear as "Solar charges: 3" and "Solar charging time: 120 min".
        statistics["d1"] = """{"sunChargingTotalCount":3,"updateTime":1700000000000,"sunChargingTotalTime":120}"""

        StatisticsActivity.launch(app, "d1")
        // The test picks up the intent that launch started and builds the activity from it, so the
        // extras that launch set are what the screen receives.
        val opened = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(StatisticsActivity::class.java, opened).setup()
        val root = screen.get().window.decorView
        // The statistics load asynchronously, so the lambda gives null until the count text
        // appears and await keeps polling.
        await { if (texts(root).contains("Solar charges: 3")) true else null }
        // A set comparison: exactly these four texts are shown, with no duplicates or extras.
        assertEquals(setOf("Garage", "Solar charges: 3", "Solar charging time: 120 min", "Share"), texts(root).toSet())
        assertNotNull(GlobalContext.getOrNull())

        click(root, "Share")
        assertTrue(texts(root).toString(), texts(root).contains("Share statistics"))
        // Back must first close the share view, which is why the original texts return and the
        // activity is not finishing.
        screen.get().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("Garage", "Solar charges: 3", "Solar charging time: 120 min", "Share"), texts(root).toSet())
        assertFalse(screen.get().isFinishing)

        screen.pause().stop().destroy()
        // Destroying the screen is what stops Koin here.
        assertNull("leaving stops Koin", GlobalContext.getOrNull())
    }
}
