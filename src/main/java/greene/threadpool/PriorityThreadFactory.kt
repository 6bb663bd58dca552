package greene.threadpool

import java.util.concurrent.ThreadFactory

/**
 * A thread factory for Work Pool Executor
 */
class PriorityThreadFactory
/**
 * Explicitly sets the priority of the thread
 * @param mThreadPriority the priority
 */
(private val mThreadPriority: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val wrapperRunnable = Runnable {
            // setThreadPriority affects the calling thread, so it runs inside the new thread. Any
            // failure is ignored so the task still runs.
            try {
                android.os.Process.setThreadPriority(mThreadPriority)
            } catch (e: Throwable) {

            }
            runnable.run()

        }
        return Thread(wrapperRunnable)
    }
}
