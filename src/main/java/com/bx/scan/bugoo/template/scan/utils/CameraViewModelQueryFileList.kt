/*
 * Loads the repository's file list on viewModelScope and posts it to _fileListLiveData.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CameraViewModel.queryFileList() {
    viewModelScope.launch {
        viewModelScope.launch {
            _fileListLiveData.value = repository.getAllFiles()
        }
    }
}
