/*
 * Keeps a base URL and lazily builds an ExchangeService for it through createService; configure
 * hands the builder the object returned by HttpClientConfig.create().
 */
package app.exchange.client

import app.core.ui.main.widget.BaseApiClient
import app.base.HttpClientConfig
import u60bu6d8u60bu8a9u60b.u60bu6d8u6d8u8a9u6d8u6d8u8f8u8f8u8efu8f8.u60bu60bu60bu8e5
import u60bu6d8u60bu8a9u60b.u60bu6d8u6d8u8a9u6d8u6d8u8f8u8f8u8efu8f8.`؋ۘࣥࣸࢩۘ`

class ExchangeApiClient() : BaseApiClient() {

    var url: String = ""
        private set

    /**
     * Built once on first read and then kept, so url must be set before that; the no-arg
     * constructor leaves it empty.
     */
    val api: ExchangeService by lazy { createService(ExchangeService::class.java, url) }


    override fun configure(builder: u60bu60bu60bu8e5) {
        builder.`؋ۘࣥࣸࢩۘ`(HttpClientConfig.create())
    }

    constructor(url: String) : this() {
        this.url = url
    }
}
