package com.se.apps

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the app from its launcher activity with the real
 * MyApplication, follows each screen it opens, and for each one saves target/screens/N-Class.png and
 * prints its class and visible texts. Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartRun {
    @Test
    fun start() {
        var intent = AppDriver.launcherIntent()
        for (screen in 1..(System.getProperty("screens") ?: "3").toInt()) {
            val activity = AppDriver.start(intent)
            AppDriver.idle(2)
            val name = activity.javaClass.name
            AppDriver.screenshot(activity, File("target/screens/$screen-${activity.javaClass.simpleName}.png"))
            println("SCREEN $screen: $name")
            AppDriver.visibleTexts(activity.window.decorView).forEach { println("  text: $it") }
            intent = AppDriver.nextStarted(activity, 40) ?: break
        }
    }
}
