/*
 * Runs the real activity under Robolectric for as many seconds as the seconds system property
 * gives (default 5). Once a second it prints both clock texts and which panel is visible.
 */
package greene.kissclock

import android.os.Looper
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the app for -Dseconds=N, printing its screen each second */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val app = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val clock = app.findViewById<TextView>(R.id.text_clock)!!
        val remaining = app.findViewById<TextView>(R.id.text_clock_remaining)!!
        // Twenty 50 ms steps make one second. For example, seconds=3 gives 60 steps, with prints
        // after steps 19, 39 and 59.
        repeat(Integer.getInteger("seconds", 5) * 20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            // isShown is false once the clock's panel is hidden, and that is reported as the new
            // panel.
            if (it % 20 == 19) println("clock=${clock.text} remaining=${remaining.text} panel=${if (clock.isShown) "main" else "new"}")
        }
    }
}
