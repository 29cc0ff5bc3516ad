/*
 * Fetches the server's latest version and returns an AppUpdate only if it is newer than the
 * installed build; a failed request and an up-to-date install both give null.
 */
package com.welnerix.tool.network

import com.welnerix.tool.BuildConfig

/** 版本检查：GET /api/app/version */
object AppUpdateApi {
    // 当前安装包的版本号
    private const val CURRENT_VERSION_CODE = BuildConfig.VERSION_CODE

    suspend fun latest(): AppUpdate? {
        val r = ApiClient.get("/api/app/version")
        if (r !is ApiResult.Ok) return null
        val d = r.data.optJSONObject("data") ?: return null
        val latest = d.optInt("versionCode", 0)
        val url = d.optString("url")
        if (latest <= CURRENT_VERSION_CODE || url.isBlank()) return null   // 已是最新
        val min = d.optInt("minVersionCode", 0)
        // The update is forced if the server sets force or the install is below the minimum:
        // installed 5 with minVersionCode 6 gives forced.
        val forced = d.optBoolean("force", false) || CURRENT_VERSION_CODE < min
        return AppUpdate(
            versionCode = latest,
            versionName = d.optString("versionName"),
            url = url,
            notes = d.optString("notes"),
            forced = forced,
        )
    }
}
