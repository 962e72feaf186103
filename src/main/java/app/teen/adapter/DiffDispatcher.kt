/*
 * Bundles what a list diff needs to reach an adapter: a callback forwarding updates to it, an
 * executor posting work to the main looper, and a copy-on-write list of current items.
 */
package app.teen.adapter

import android.os.Handler
import android.os.Looper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.diff.BrvahListUpdateCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class DiffDispatcher(
    private val adapter: BaseQuickAdapter<*, *>,
    internal val config: DiffConfig
) {

    internal val updateCallback: BrvahListUpdateCallback =
        BrvahListUpdateCallback(adapter)
    internal val executor: Executor = MainThreadExecutor()
    internal val list: MutableList<Any?> = CopyOnWriteArrayList()

    init {
        // Runs once per dispatcher, before any diff can use the config.
        config.prepare()
    }

    internal class MainThreadExecutor : Executor {
        private val handler: Handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
           handler.post(command)
        }
    }
}
