package com.welnerix.tool.network

/** 对应 GET /api/app/version data{} */
data class AppUpdate(
    val versionCode: Int,   // 最新版本号
    val versionName: String, // 最新版显示名
    val url: String,         // APK 下载/落地地址
    val notes: String,       // 更新说明
    val forced: Boolean      // 当前版本过低，需强制更新
)
