/*
 * Sends a FeedbackBean through FeedbackRepository on the IO dispatcher, then publishes the
 * returned string to observers of feedback, but only when the result is a Success.
 */
package com.bx.scan.bugoo.vm

import androidx.lifecycle.MutableLiveData

import com.bx.scan.bugoo.bean.FeedbackBean
import com.bx.scan.bugoo.bean.ResultData

import feedback.repository.FeedbackRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {

    val feedback = MutableLiveData<String>()

    fun getFeedback(bean: FeedbackBean)= launch {
        val data=withContext(Dispatchers.IO){
            repository.feedback(bean)
        }
        // Any other result is dropped silently, so feedback keeps its previous value and observers
        // get no update.
        if (data is ResultData.Success){
            feedback.value=data.data
        }
    }


}
