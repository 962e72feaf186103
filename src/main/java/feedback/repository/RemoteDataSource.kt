/*
 * Submits feedback through the API client inside withIo, and turns the response code into a
 * success result or an error result.
 */
package feedback.repository

import app.core.ui.main.util.withIo
import app.core.ui.main.widget.ApiServiceClient
import com.bx.scan.bugoo.api.ApiResponse
import com.bx.scan.bugoo.bean.FeedbackBean
import com.bx.scan.bugoo.bean.ResultData
import java.io.IOException

class RemoteDataSource {

    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        return withIo { requestFeedback(bean) }
    }

    suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        val login: ApiResponse<String> = ApiServiceClient(1).apiService.feedback(bean)
        // Only code 200 counts as success, and a null data field becomes an empty string.
        return if (login.code == 200) {
            ResultData.Success(login.data ?: "")
        } else {
            ResultData.Error(IOException("Failed to get feedback" + login.message))
        }
    }
}
