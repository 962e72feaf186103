/*
 * Keeps a list of HistoryEntity as one Gson JSON string under a single MmkvStore key. Each call
 * loads the whole list, changes it in memory and writes it back, so concurrent callers can
 * overwrite each other's changes.
 */
package app.cache.history

import android.text.TextUtils
import app.history.model.HistoryEntity
import app.util.MmkvStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object BasicHistoryRepository {


    fun clear() {
        MmkvStore.put("basic_history_manager", "")
    }

    fun loadHistory(): MutableList<HistoryEntity> {
        val history = MmkvStore.get("basic_history_manager")
        // A missing or empty stored value gives a new empty list instead of being parsed.
        return if (TextUtils.isEmpty(history)) {
            ArrayList()
        } else Gson().fromJson(history, object : TypeToken<List<HistoryEntity?>?>() {}.type)
    }

    /**
     * 将某个结果行从列表中删除
     */
    fun remove(bean: HistoryEntity): Boolean {
        return try {
            val historyEntities = loadHistory()
            var temp: HistoryEntity? = null
            // If several entries share the id, only the last one found is removed per call.
            for (entity in historyEntities) {
                if (entity.id == bean.id) {
                    temp = entity
                }
            }
            if (temp != null) {
                historyEntities.remove(temp)
            }
            // Because save ignores empty lists, an emptied list is cleared here directly, or the
            // removed entry would stay stored.
            if (historyEntities.size > 0) {
                save(historyEntities)
            } else {
                MmkvStore.put("basic_history_manager", "")
            }
            true
        } catch (e: Exception) {
            false
        }
    }


    fun save(list: List<HistoryEntity>) {
        // An empty list leaves the old stored value unchanged.
        if (list.isEmpty()) {
            return
        }
        MmkvStore.put("basic_history_manager", Gson().toJson(list))
    }

    fun findById(id: String): HistoryEntity? {

        val list = loadHistory()
        var bean: HistoryEntity? = null
        if (list.size > 0) {
                    for (i in list) {
                        // Matches on the id's string form, so "7" finds id 7; with duplicates the
                        // last match wins.
                        if (TextUtils.equals(id, i.id.toString())) {
                            bean = i
                        }
                    }
                }

        return bean
    }


    fun add(historyEntity: HistoryEntity) {
        val list = loadHistory()
        val iterator = list.iterator()
        // Drops every entry with the same id, so the new entry replaces them and ends up last.
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == historyEntity.id) {
                iterator.remove()
            }
        }
        list.add(historyEntity)
        save(list)
    }
}
