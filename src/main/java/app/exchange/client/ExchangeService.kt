/*
 * Declares one suspending call, tagged with "exchange/single", that sends a map of named values
 * and returns a SingleRate; ExchangeApiClient creates its implementation through createService.
 */
package app.exchange.client

import app.core.ui.main.model.bean.SingleRate
import u60bu6d8u8a9u8a9u60bu60b.u8a9u8a9u8f8u8a9.u60bu6d8u8e5u8f8u6d8u8e5_2
import u60bu6d8u8a9u8a9u60bu60b.u8a9u8a9u8f8u8a9.u60bu6d8u8efu8e5_2
import u60bu6d8u8a9u8a9u60bu60b.u8a9u8a9u8f8u8a9.u8a9u8a9u8e5u8e5_2

interface ExchangeService {
    @u60bu6d8u8efu8e5_2("exchange/single")
    @u8a9u8a9u8e5u8e5_2
    suspend fun single(
        @u60bu6d8u8e5u8f8u6d8u8e5_2 body: Map<String, @JvmSuppressWildcards Any>
    ): SingleRate
}
