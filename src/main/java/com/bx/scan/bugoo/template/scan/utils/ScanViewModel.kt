/*
 * Declares a view model holding four private LiveData holders typed Any?, so any value or null can
 * be set on them.
 */
package com.bx.scan.bugoo.template.scan.utils

import androidx.lifecycle.MutableLiveData
import app.scan.repository.ScanRepository
import com.bx.scan.bugoo.vm.BaseViewModel

class ScanViewModel(repository: ScanRepository) : BaseViewModel() {
    /**
     * These start with no value, so observers receive nothing until one is set.
     */
    private val listLiveData = MutableLiveData<Any?>()
    private val contentLiveData = MutableLiveData<Any?>()
    private val scanPageLiveData = MutableLiveData<Any?>()
    private val flipperPageLiveData = MutableLiveData<Any?>()
}
