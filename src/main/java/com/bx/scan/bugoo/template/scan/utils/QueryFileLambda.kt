/*
 * Gives the view model a new file LiveData, then loads the file with the given id into it.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class QueryFileLambda(private val model : CameraViewModel, private val id : Int) {

    suspend operator fun invoke() {
        model.fileResult =  MutableLiveData()
        // The load is launched, not awaited, so invoke returns before the value is set.
        model.viewModelScope.launch {
            model.fileResult.value = model.repository.getFileById(id)
        }
    }
}
