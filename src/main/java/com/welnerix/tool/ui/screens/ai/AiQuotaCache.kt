package com.welnerix.tool.ui.screens.ai

/** The last known AI quota, kept across visits to AiScreen; -1 means not known yet. */
object AiQuotaCache {
    var remaining = -1
    var isGuest = false
}
