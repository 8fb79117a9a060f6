// Stand-in for the ad service, which is not rebuilt here: it lets the app's own ad code run.
package com.heytap.msp.mobad.api.params

import android.view.View

class RewardVideoAdParams(val fetchTimeout: Long) {
    class Builder {
        private var fetchTimeout = 3000L

        fun setFetchTimeout(fetchTimeout: Long) = apply { this.fetchTimeout = fetchTimeout }

        fun build() = RewardVideoAdParams(fetchTimeout)
    }
}

class SplashAdParams(val fetchTimeout: Long, val showPreLoadPage: Boolean, val bottomArea: View?) {
    class Builder {
        private var fetchTimeout = 3000L
        private var showPreLoadPage = true
        private var bottomArea: View? = null

        fun setFetchTimeout(fetchTimeout: Long) = apply { this.fetchTimeout = fetchTimeout }

        fun setShowPreLoadPage(showPreLoadPage: Boolean) = apply { this.showPreLoadPage = showPreLoadPage }

        fun setBottomArea(bottomArea: View) = apply { this.bottomArea = bottomArea }

        fun build() = SplashAdParams(fetchTimeout, showPreLoadPage, bottomArea)
    }
}
