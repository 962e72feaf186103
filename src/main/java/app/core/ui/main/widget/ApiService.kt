/*
 * Declares the Retrofit endpoints as POST suspend calls whose relative paths resolve against the
 * base URL the client supplies. Three endpoints are each declared twice under different names, so
 * either name sends the same request.
 */
package app.core.ui.main.widget

import com.bx.scan.bugoo.api.ApiResponse
import com.bx.scan.bugoo.bean.AgreementResponse
import com.bx.scan.bugoo.bean.FeedbackBean
import com.bx.scan.bugoo.bean.UpdateBean
import com.bx.scan.bugoo.bean.UpdateRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * ApiService 用于定义所有的接口。
 */
interface ApiService {
    /**
     * Shares its path with getAgreementList, so a change to this path must be made in both
     * declarations.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResponse<MutableList<AgreementResponse>>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(@Body feedbackBean: FeedbackBean): ApiResponse<String>

    //版本接口
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun configInfoList(@Body body: UpdateRequest): ApiResponse<UpdateBean>

    // The same calls under the names the screens use.
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementList(): ApiResponse<MutableList<AgreementResponse>>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun feedback(@Body feedbackBean: FeedbackBean): ApiResponse<String>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getVersionMessage(@Body body: UpdateRequest): ApiResponse<UpdateBean>


}
