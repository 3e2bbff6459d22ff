package com.minevik.hosekeeper.utils

object RouterPresenter {
    fun initRouter() {
        Router.register("bme://workTicket/detail") {
            val workTicketNo = it["workTicketNo"]?.toString().orEmpty()
            // A missing or non-Int state, such as the String "2", falls back to 1.
            val state = it["state"] as? Int ?: 1
            if (workTicketNo.isNotEmpty()) {
                DeviceDetailNavigator.openWorkTicketDetail(
                    context = ActivityUtils.getApp(),
                    workTicketNo = workTicketNo,
                    state = state
                )
            }
        }
        Router.register("bme://warning/detail") {
            val id = it["id"] as? String ?: return@register
            DeviceDetailNavigator.openWarningDetail(
                context = ActivityUtils.getApp(),
                id = id
            )
        }
    }

    fun openUrl(scheme: String?, url: String?) {
        if (scheme.isNullOrEmpty() && url.isNullOrEmpty()) {
            return
        }
        // A scheme starting with "http" ends the call even when url is non-empty.
        if (scheme.orEmpty().startsWith("http")) {
            return
        }
        Router.navigate(scheme.orEmpty()) {
            Router.navigate(url.orEmpty()) {}
        }
    }
}
