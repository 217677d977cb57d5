package com.dorradex.kamuradar

import android.graphics.Bitmap
import android.os.Looper
import androidx.core.view.drawToBitmap
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app for a person (not a test: surefire's default pattern skips this class):
 * `mvn -B test -Dtest=RunApp -Dapp.seconds=30`. Keeps MainActivity running in real time and
 * writes a screenshot of the screen every second to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class RunApp {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val out = File("target/screen.png").absoluteFile
        val end = System.currentTimeMillis() + (System.getProperty("app.seconds") ?: "30").toLong() * 1000
        var next = 0L
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (System.currentTimeMillis() >= next) {
                next = System.currentTimeMillis() + 1000
                out.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: $out")
            }
        }
    }
}
