/*
 * Saves a file record through the repository, then emits the key event.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.file.FileEntity
import kotlinx.coroutines.launch

/**
 * 更新文件
 */
internal fun CameraViewModel.updateFile(photoDaoBean: FileEntity,keyEvent: String){
    viewModelScope.launch {
        // A new instance replaces the field, so observers of the previous one never see this
        // event.
        keyEventLiveData= MutableLiveData()
        viewModelScope.launch {
             repository.updateFile(photoDaoBean)
            keyEventLiveData.value=keyEvent
        }
    }
}
