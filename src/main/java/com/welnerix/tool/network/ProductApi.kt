/*
 * Builds a multipart form holding a product photo and text fields, then posts it through ApiClient
 * for image generation.
 */
package com.welnerix.tool.network

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** 商品图生成：POST /api/app/ai/product/generate（multipart） */
object ProductApi {
    suspend fun generate(
        token: String?, deviceId: String?,
        imageBytes: ByteArray,
        category: String, features: List<String>, productName: String, platform: String,
    ): ApiResult {
        // The bytes are always labelled image/jpeg and named product.jpg, whatever their real
        // format; features are joined with commas, so ["red", "small"] is sent as red,small.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "file", "product.jpg",
                imageBytes.toRequestBody("image/jpeg".toMediaType()),
            )
            .addFormDataPart("category", category)
            .addFormDataPart("features", features.joinToString(","))
            .addFormDataPart("product_name", productName)
            .addFormDataPart("platform", platform)
            .build()
        return ApiClient.postMultipart("/api/app/ai/product/generate", token, deviceId, body)
    }
}
