/*
 * Checks for a newer app version when invoked from UpdateCheckCallback. It logs an event, builds
 * an UpdateRequest from fixed values plus the channel, and calls getVersionMessage in a coroutine
 * stored on view.updateJob. The configValue JSON is parsed into UpdateInfoBean, and only status 1
 * with a newer versionId shows a DownloadDialog. Failure and no-update branches show the same
 * up-to-date toast, while a null bean or null versionId shows nothing.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import app.account.dialog.DownloadDialog
import app.core.ui.main.widget.ApiServiceClient
import app.util.AppUtils
import app.util.ChannelUtils
import app.util.ToastUtil
import app.util.VersionUtils
import com.bx.scan.bugoo.bean.UpdateInfoBean
import com.bx.scan.bugoo.bean.UpdateRequest
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements the function type () -> Unit, so an instance can be passed wherever a no-argument
 * lambda is expected.
 */
class UpdateCheckAction(private val outer: UpdateCheckCallback) : () -> Unit{
    override fun invoke() {
        MobclickAgent.onEvent(outer.view.context as Activity,"jcgx")
        val requestBean = UpdateRequest().apply {
            appSource = "bgsm"
            channelName = ChannelUtils.getChannel(outer.view.context as Activity)
            configKey = "version_message_info"
        }
        // The request runs on IO and the job is kept on view.updateJob. The dialog and toast steps
        // switch to Main.
        outer.view.updateJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiServiceClient(1).getService().getVersionMessage(requestBean)
                // Only code 200 with non-null data goes on; any other response falls through to
                // the toast in the else branch.
                if (response.code == 200 && response.data != null) {
                    // data 有数据，解析 configValue
                    val updateBean = response.data!!
                    if (!updateBean.configValue.isNullOrEmpty()) {
                        // fromJson can return null, hence bean?.let; malformed JSON throws and
                        // ends in the catch.
                        val bean = Gson().fromJson(updateBean.configValue, UpdateInfoBean::class.java)
                        if (updateBean.status == 1) {
                            // status == 1
                            bean?.let {
                                if (it.versionId != null) {
                                    // The !! holds because versionId was null-checked on the line
                                    // above.
                                    if (VersionUtils.isNewerVersion(AppUtils.versionName, it.versionId!!)) {
                                        // dialogs have to be created on the main thread
                                        withContext(Dispatchers.Main) {
                                            // versionBody, downloadUrl and mustUpdate are asserted
                                            // non-null; a null throws, and the catch turns that
                                            // into the up-to-date toast.
                                            outer.view.downloadDialog = DownloadDialog(
                                                outer.view.context as Activity,
                                                it.versionId!!,
                                                it.versionBody!!,
                                                it.downloadUrl!!,
                                                it.mustUpdate!!
                                            )
                                            outer.view.downloadDialog!!.show()
                                        }
                                    }
                                    else withContext(Dispatchers.Main) { ToastUtil.show("您已是最新版本") }
                                }
                            }
                        } else {
                            // status != 1
                            withContext(Dispatchers.Main) { ToastUtil.show("您已是最新版本") }
                        }
                    }else{
                        withContext(Dispatchers.Main) { ToastUtil.show("您已是最新版本") }
                    }
                } else {
                    withContext(Dispatchers.Main) { ToastUtil.show("您已是最新版本") }
                }
            } catch (e: Exception) {
                // Request, parsing and assertion failures all show the same message as the
                // no-update branches.
                withContext(Dispatchers.Main) { ToastUtil.show("您已是最新版本") }
            }
        }
    }
}
