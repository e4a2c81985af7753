package com.se.apps

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.se.apps.util.SafeOnClickListener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * Runs the app as the launcher would: the launcher intent's activity first, then each activity the
 * current one starts, with the main looper running in between.
 */
object AppDriver {
    val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private var providersInstalledFor: Any? = null

    /**
     * Installs the manifest's androidx.startup provider (WorkManager, ProcessLifecycleOwner), as
     * Android does before the app's first activity; Robolectric does not. WorkManager's and the
     * initializer's singletons outlive each test's application, so they are cleared first.
     */
    fun installProviders() {
        if (providersInstalledFor === context) return
        providersInstalledFor = context
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
    }

    /** SafeOnClickListener's last click time is shared by the whole run, while each test's clock restarts. */
    fun resetClickGuard() =
        SafeOnClickListener::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    /** SafeOnClickListener ignores clicks within 300 ms of the last one, in any test. */
    fun safeClick(view: View) {
        resetClickGuard()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
    }

    fun launcherIntent(): Intent {
        val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(query, 0).first().activityInfo
        return Intent(query).setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun start(intent: Intent): Activity {
        installProviders()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the looper until [activity] starts another activity (or the time is up); returns its intent. */
    fun nextStarted(activity: Activity, maxSeconds: Long = 30): Intent? {
        repeat(maxSeconds.toInt()) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            idle(1)
        }
        return shadowOf(activity).nextStartedActivity
    }

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView && !view.text.isNullOrBlank() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
