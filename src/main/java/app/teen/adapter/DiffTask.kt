/*
 * Computes a DiffUtil diff between oldList and newList, using the dispatcher's config for item
 * identity, content equality and payloads. It then posts a step to the main thread that replaces
 * the dispatcher's list with newList and sends the updates to the adapter. All three fields must
 * be set before run. The list is swapped before dispatch so the adapter reads the new items when
 * notified.
 */
package app.teen.adapter

import androidx.recyclerview.widget.DiffUtil

class DiffTask : Runnable {

    var oldList: MutableList<*>? = null
    var newList: MutableList<*>? = null
    var dispatcher: DiffDispatcher? = null

    override fun run() {
        val result = DiffUtil.calculateDiff(object :
            DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                // A null list counts as empty, so a null old list and a three-item new list yield
                // three insertions.
                return oldList?.size ?: 0
            }

            override fun getNewListSize(): Int {
                return newList?.size ?: 0
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return dispatcher!!.config.areItemsTheSame(
                    oldList?.get(oldItemPosition), newList?.get(newItemPosition)
                )
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return dispatcher!!.config.areContentsTheSame(
                    oldList?.get(oldItemPosition), newList?.get(newItemPosition)
                )
            }

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                return dispatcher!!.config.getChangePayload(
                    oldList?.get(oldItemPosition), newList?.get(newItemPosition)
                )
            }
        })

        // apply the computed diff on the main thread
        dispatcher?.executor?.execute {
            dispatcher?.list?.clear()
            if (newList != null) {
                dispatcher?.list?.addAll(newList!!)
            }
            result.dispatchUpdatesTo(dispatcher?.updateCallback!!)
        }
    }
}
