package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.scan.source.repository.bean.PhotoDaoBean
import kotlinx.coroutines.launch

/**
 * 更新文件
 */
internal fun CameraViewModel.updateFile(photoDaoBean: PhotoDaoBean,keyEvent: String){
    viewModelScope.launch {
        // Each call swaps in a new instance, so observers of the old one miss this event.
        keyEventLiveData= MutableLiveData()
        viewModelScope.launch {
             repository.savePhoto(photoDaoBean)
            // Emitted only after savePhoto returns.
            keyEventLiveData.value=keyEvent
        }
    }
}
