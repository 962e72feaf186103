/*
 * Sends a feedback submission to the remote data source and returns its success or error result as
 * it came back.
 */
package feedback.repository

import com.bx.scan.bugoo.bean.FeedbackBean
import com.bx.scan.bugoo.bean.ResultData

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {

    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        val feedback = feedbackRemoteDataSource.feedback(bean)
        if (feedback is ResultData.Success) {
        }
        return feedback
    }
}
