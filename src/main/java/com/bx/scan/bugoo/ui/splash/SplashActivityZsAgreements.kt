/*
 * Loads the agreement links from the API service and stores them in AppPreferences under fixed
 * keys, keyed by each item's protocol type. It is a suspend extension on SplashActivityZs, so it
 * runs inside a coroutine started by that activity.
 */
package com.bx.scan.bugoo.ui.splash

import app.core.ui.main.widget.ApiServiceClient
import app.core.ui.main.util.AppPreferences
import com.bx.scan.bugoo.bean.AgreementResponse
import kotlin.jvm.internal.Ref

/**
 * Any exception from the request or the cast is caught and ignored, so keys saved by an earlier
 * run keep their values.
 */
internal suspend fun SplashActivityZs.fetchAgreementList(req: Ref.ObjectRef<String>) {
    try {
        // req is assigned before the request starts, so the caller sees this value even when the
        // fetch later fails.
        req.element =
            "\u08f4\u08fc\u08e7\u08e3\u08ef\u08ec\u08fe\u08e3\u08f3\u08e4\u08f3\u08fa\u08f1\u08f6\u08e4\u08ea\u08ee\u08ef\u08f2\u08e8\u08f1\u08fe\u08f8\u08e4\u08eb\u08fa\u08e8\u08ff\u08eb\u08e8\u08e3\u08f1\u08f7\u08eb\u08e7\u08f2\u08f1\u08e3\u08f0\u08f8\u08eb\u08e6\u08e9\u08f6\u08fd\u08f5\u08fa\u08ea\u08ff\u08f7\u08eb\u08ef\u08f3\u08eb\u08f2\u08ee\u08e3\u08ed\u08f4\u08eb\u08f8\u08f8\u08ec\u08ff\u08ea\u08ef\u08f0\u08ff\u08e6\u08f2\u08f7\u08f7\u08fb\u08f3\u08f7\u08f0\u08e6\u08f7\u08ea\u08f5\u08e3\u08e3\u08e4\u08ea\u08f9\u08ef\u08fc\u08fe\u08fa\u08eb\u08f4\u08fc\u08fe\u08f7\u08ff\u08ff\u08e7\u08ef\u08f6\u08f6\u08ef\u08e3\u08e8\u08ec\u08ec\u08fe\u08fd\u08fb\u08e9\u08f9\u08fa\u08ec\u08e9\u08f5\u08fc"
        // A fresh ApiServiceClient is built on each call; nothing here reuses a client.
        val service = ApiServiceClient(1).createApiService()
        val response = service.getAgreementList()
        // Stores nothing unless the response code is 200 and data is non-null. In that case
        // existing preferences stay unchanged.
        if (response.code == 200 && response.data != null) {
            // An unchecked cast: if data is not a list, the ClassCastException lands in the catch
            // block.
            val agreements = response.data as List<AgreementResponse?>
            // Null items and unmatched types are skipped. Mapping: 1 to privacy, 2 to user, 7 to
            // SDK list, 8 to detailed list. When two items share a type, the later one's URL wins.
            for (item: AgreementResponse? in agreements) {
                if (item != null && item.protocolType != null && item.protocolType == 1) {
                    AppPreferences.put("privacy_agreement", item.protocolUrl)
                }
                if (item != null && item.protocolType != null && item.protocolType == 2) {
                    AppPreferences.put("user_agreement", item.protocolUrl)
                }
                if (item != null && item.protocolType != null && item.protocolType == 7) {
                    AppPreferences.put("sdk_list_agreement", item.protocolUrl)
                }
                if (item != null && item.protocolType != null && item.protocolType == 8) {
                    AppPreferences.put("detailed_list_agreement", item.protocolUrl)
                }
            }
        }
    } catch (e: Exception) {
    }
}
