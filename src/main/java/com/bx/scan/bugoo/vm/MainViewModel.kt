/*
 * View model built from a MainRepository, which the constructor does not keep as a property,
 * holding only a private untyped LiveData.
 */
package com.bx.scan.bugoo.vm

import androidx.lifecycle.MutableLiveData

import app.data.source.store.repository.MainRepository

class MainViewModel (mainRepository: MainRepository) : BaseViewModel() {
    private val mainEntities = MutableLiveData<Any>()
}
