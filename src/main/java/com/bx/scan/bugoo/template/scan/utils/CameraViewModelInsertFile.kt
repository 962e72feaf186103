/*
 * Saves a FileEntity through the repository on viewModelScope and signals completion on one of two
 * LiveData fields, which are replaced by new instances on every call.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.file.FileEntity
import kotlinx.coroutines.launch

fun CameraViewModel.insertFile(keyEvent: String, photoDaoBean: FileEntity) {
    viewModelScope.launch {
        // Both fields are reassigned before the insert, so observers bound to earlier instances
        // receive nothing from this call.
        _insertResult = MutableLiveData()
        _keyEventLiveData = MutableLiveData()
        viewModelScope.launch {
            // These events publish the insert result; any other event publishes its key once inserted.
            when (keyEvent) {
                "save_id_insert", "complate_insert_flod", "save_tensile_insert" -> {
                    _insertResult.value = repository.insertFile(photoDaoBean)
                }
                else -> {
                    repository.insertFile(photoDaoBean)
                    _keyEventLiveData.value = keyEvent
                }
            }
        }
    }
}
