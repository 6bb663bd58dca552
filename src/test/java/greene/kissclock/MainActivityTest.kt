/*
 * Robolectric tests for MainActivity and the executors. They check the time shown and the time
 * left until midnight, the new-year switch, one listener callback per network task, and thread
 * priority. A separate class checks ad timing. The tests wait with real sleeps and then idle the
 * main looper so that any work posted to it runs.
 */
package greene.kissclock

import android.os.Looper
import android.os.Process
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import greene.kissclock.ThreadPool.DefaultExecutorSupplier
import greene.kissclock.ThreadPool.NetworkThreadExecutor
import greene.threadpool.PriorityThreadFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.PrintStream
import java.time.LocalTime
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own fully set-up activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val background = PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND)

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)!!

    @Test
    fun showsTheTimeAndTheTimeLeftUntilMidnight() {
        // The sleep gives background work time to post its update, and idle then runs that update
        // on the main looper.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        val clock = LocalTime.parse(view<TextView>(R.id.text_clock).text).toSecondOfDay()
        val (h, m, s) = view<TextView>(R.id.text_clock_remaining).text.split(":").map { it.toInt() }
        assertEquals(LocalTime.now().toSecondOfDay() * 1.0, clock * 1.0, 1.0)
        // The shown time plus the remaining time must equal one day. For example, 13:00:00 is
        // 46800 s and 11:00:00 left is 39600 s, which sum to 86400.
        assertEquals(24 * 3600, clock + h * 3600 + m * 60 + s)
    }

    @Test
    fun newYearVibratesSwitchesPanelsAndEndsTheLoop() {
        // Every Date created inside this block reports this fixed time. The mocking ends when use
        // closes it.
        Mockito.mockConstruction(Date::class.java) { date, _ ->
            Mockito.`when`(date.time).thenReturn(1530000000000L)
        }.use { activity.setDate() }
        // The shadow vibrator records the length of the last vibration request.
        assertEquals(800L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.main_stuff, R.id.new_stuff).map { view<View>(it).visibility })
        val network = DefaultExecutorSupplier.getInstance()!!.forNetworkTasks()
        Thread.sleep(300)
        // taskCount does not change over 300 ms, which shows the activity has stopped submitting
        // network tasks.
        val tasks = network.taskCount
        Thread.sleep(300)
        assertEquals(tasks, network.taskCount)
    }

    @Test
    fun networkExecutorTellsItsListenerOncePerTask() {
        val listener = Mockito.mock(NetworkThreadExecutor.NetworkThreadExecutorInterface::class.java)
        val network = NetworkThreadExecutor(background, listener)
        repeat(3) { network.execute {} }
        // Gives the pool's threads time to run all three empty tasks, each of which calls
        // afterExecute, before the calls are counted.
        Thread.sleep(300)
        Mockito.verify(listener, Mockito.times(3)).networkingFinished()
    }

    @Test
    fun priorityThreadRunsAtTheGivenPriority() {
        var priority = 0
        // The priority is read inside the started thread. join makes that write visible to the
        // test thread.
        val thread = background.newThread { priority = Process.getThreadPriority(Process.myTid()) }
        thread.start()
        thread.join()
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority)
    }
}

// In a class, and so a fork, of its own: the other tests' activities show ads too
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Test
    fun showsANewAdTenSecondsAfterTheLastOnTheMainThread() {
        val shownAt = ArrayList<Long>()
        // Catches the ad's println. Only calls on the main thread are counted, so the ad must be
        // shown there to count.
        System.setOut(object : PrintStream(System.out) {
            override fun println(x: Any?) {
                if (Looper.myLooper() == Looper.getMainLooper()) shownAt.add(System.currentTimeMillis())
            }
        })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val start = System.currentTimeMillis()
        // 440 steps of at least 50 ms each take about 22 s, which is enough for the first ad and
        // one more.
        repeat(440) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Requires exactly two shows: the first 8 to 10.5 s after start, the second 10 to 10.5 s
        // after the first.
        assertTrue(shownAt.size == 2 && shownAt[0] - start in 8000..10500 && shownAt[1] - shownAt[0] in 10000..10500)
    }
}
