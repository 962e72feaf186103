package app.mode.util

import app.history.model.HistoryEntity

/** Orders a history list for display: the stores append, the lists show the newest first. */
object u8a9u8e5u8efu8a9u8e5u60bu8a9u8e5 {
    fun `ࢩࢩࢩࣥ`(list: MutableList<HistoryEntity>) {
        list.reverse()
    }
}
