/*
 * Runs network tasks on exactly four threads with an unbounded queue, so extra tasks wait instead
 * of being rejected. The listener is called after every task, whether the task returned or threw.
 */
package greene.kissclock.ThreadPool

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The thread pool for network tasks; tells its listener when each task is done
 */
class NetworkThreadExecutor(threadFactory: ThreadFactory, var listener: NetworkThreadExecutorInterface) :
        ThreadPoolExecutor(4, 4, 0L, TimeUnit.SECONDS, LinkedBlockingQueue(), threadFactory) {

    interface NetworkThreadExecutorInterface {
        fun networkingFinished()
    }

    /**
     * Runs on the pool's worker thread, once per task.
     */
    override fun afterExecute(r: Runnable?, t: Throwable?) = listener.networkingFinished()
}
