/*
 * Deletes a FileEntity via the repository in viewModelScope, then signals completion by setting
 * the caller's key on deleteLiveData.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.file.FileEntity
import kotlinx.coroutines.launch

/**
 * @param [photoDaoBean] 删除的bean
 * @param [keyEvent] 删除完成后发送给 deleteLiveData 的值
 */
fun CameraViewModel.deleteFile(photoDaoBean: FileEntity, keyEvent: String) {
    // Replaced on each call, so observers must attach to this new instance to see the key.
    deleteLiveData = MutableLiveData()
    viewModelScope.launch {
        repository.deleteFile(file = photoDaoBean)
        deleteLiveData.value = keyEvent
    }
}
