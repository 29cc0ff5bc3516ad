package com.welnerix.tool.data

data class Session(val token: String, val email: String, val isGuest: Boolean) {
    val hasAccess get() = token.isNotBlank() || isGuest
}
