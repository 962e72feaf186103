/*
 * Stores the history list as one Gson JSON string under a single MMKV key. Every change loads the
 * whole list, edits it in memory and writes it all back. Clearing stores an empty string, which
 * loadHistory reads back as an empty list.
 */
package app.cache.history

import android.text.TextUtils
import app.history.model.HistoryEntity
import app.util.MmkvStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object HistoryRepository {

    fun clearHistory() {
        MmkvStore.putString(
            "science_history_manager",
            ""
        )
    }

    fun loadHistory():MutableList<HistoryEntity>{
        val historyStr = MmkvStore.getString("science_history_manager")
        // A missing or empty value, as left by clearHistory or by deleting the last entry, yields
        // a fresh empty list without parsing.
        if (TextUtils.isEmpty(historyStr)){
            return mutableListOf()
        }
        // The TypeToken keeps the generic element type, so Gson builds HistoryEntity objects.
        val type = object : TypeToken<MutableList<HistoryEntity>>() {}.type
        val gson = Gson()
        val readingLogList: MutableList<HistoryEntity> = gson.fromJson(historyStr, type)
        return readingLogList
    }

    fun deleteHistory(bean: HistoryEntity):Boolean {
        try {
            var loadedObjList = loadHistory()
            var currentObj: HistoryEntity? = null;
            for (item in loadedObjList) {
                if (item.id == bean.id) {
                    currentObj = item
                }
            }
            if (currentObj != null) {
                loadedObjList.remove(currentObj)
            }
            // saveList ignores empty lists, so removing the last entry must clear the key here, or
            // that entry would stay stored.
            if (loadedObjList.size > 0) {
                saveList(loadedObjList)
            }else {
                MmkvStore.putString("science_history_manager","")
            }
        }catch (exception: Exception){
            return false
        }
        return true
    }

    fun saveList(list:List<HistoryEntity>){
        if (list.isEmpty()){
            return
        }
        val gson = Gson()
        MmkvStore.putString("science_history_manager",gson.toJson(list))
    }

    fun findById(id:String):HistoryEntity?{
        var currentObj: HistoryEntity? = null
        val loadedObjList = loadHistory()
        if (loadedObjList.size > 0) {
            for (item in loadedObjList) {
                // Compares the id's string form, so a stored id 7 matches "7"; if several match,
                // the last one is returned.
                if (TextUtils.equals(id, item.id.toString())) {
                    currentObj = item
                }
            }
        }
        return currentObj
    }

    fun upsert(historyEntity: HistoryEntity) {
        var loadedObjList = loadHistory()
        val iterator = loadedObjList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.id == historyEntity.id) {
                iterator.remove()
            }
        }
        // Every entry with the same id was removed above, so the record is stored once, at the
        // end.
        loadedObjList.add(historyEntity)
        saveList(loadedObjList)
    }

}
