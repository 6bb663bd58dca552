/*
 * Holds one process-wide set of executors: a four-thread network pool that reports each finished
 * task to a listener, a fixed four-thread pool for light background work, and an executor that
 * runs tasks on the main thread. Both pools get their threads from one factory that uses
 * background priority. setInstance must run before getInstance returns anything, and later calls
 * only change the network listener.
 */
package greene.kissclock.ThreadPool

import android.os.Handler
import android.os.Looper
import android.os.Process
import greene.threadpool.PriorityThreadFactory
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The one supplier of the app's executors
 */
class DefaultExecutorSupplier private constructor(listener: NetworkThreadExecutor.NetworkThreadExecutorInterface) {
    private val backgroundThreads = PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND)
    private val mForNetworkTasks = NetworkThreadExecutor(backgroundThreads, listener)
    private val mForLightWeightBackgroundTasks = Executors.newFixedThreadPool(4, backgroundThreads)
    /**
     * Each task is posted to the main looper's handler, so tasks run one at a time on the main
     * thread, in the order they were submitted.
     */
    private val mForMainThreadTasks = Executor(Handler(Looper.getMainLooper())::post)

    fun forNetworkTasks() = mForNetworkTasks

    fun forLightWeightBackgroundTasks() = mForLightWeightBackgroundTasks

    fun forMainThreadTasks() = mForMainThreadTasks

    companion object {
        private var sInstance: DefaultExecutorSupplier? = null

        @Synchronized
        fun setInstance(listener: NetworkThreadExecutor.NetworkThreadExecutorInterface): DefaultExecutorSupplier? {
            // On a repeat call, the existing pools are kept and only the network listener changes.
            // On the first call sInstance is null, so this line does nothing.
            sInstance?.mForNetworkTasks?.listener = listener
            if (sInstance == null) sInstance = DefaultExecutorSupplier(listener)
            return sInstance
        }

        /**
         * Returns null until setInstance has run once.
         */
        fun getInstance() = sInstance
    }
}
