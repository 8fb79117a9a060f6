// Stand-in for the ad service, which is not rebuilt here: it lets the app's own ad code run.
package com.heytap.msp.mobad.api

class InitParams(val debug: Boolean) {
    class Builder {
        private var debug = false

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun build() = InitParams(debug)
    }
}
