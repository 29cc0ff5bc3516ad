/*
 * Builds a screen where the user picks one product photo, chooses a category, selling points, a
 * name and a marketplace, then posts them as a multipart form and shows the returned images and
 * listing copy. The photo is shrunk and re-encoded once at pick time, and those bytes serve both
 * the preview and the upload. The generate call runs on the IO dispatcher and writes its outcome
 * back into the screen's remembered state, which drives what the column below renders. Each
 * returned image can be downloaded and handed to a share chooser, and each non-blank copy field
 * can be copied to the clipboard.
 */
package com.welnerix.tool.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import com.welnerix.tool.data.SessionStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Each pair is the value sent in the "category" form field, which is also the key into
 * productFeatures, followed by the chip label.
 */
private val productCategories = listOf(
    "clothing" to "Clothing",
    "jewellery" to "Jewellery",
    "home" to "Home & Kitchen",
    "electronics" to "Electronics",
    "beauty" to "Beauty",
    "other" to "Other",
)

/**
 * Keyed by the category values above; a category with no entry here would show no selling-point
 * chips.
 */
private val productFeatures = mapOf(
    "clothing" to listOf("Cotton", "Breathable", "Slim fit", "Plus size", "Machine wash", "Party wear"),
    "jewellery" to listOf("Gold plated", "Anti-tarnish", "Lightweight", "Gift pack", "Daily wear", "Bridal"),
    "home" to listOf("Durable", "Easy clean", "Space saving", "BPA free", "Gift pack", "Handmade"),
    "electronics" to listOf("Fast charging", "Wireless", "Compact", "1 year warranty", "Type-C", "Water resistant"),
    "beauty" to listOf("Vitamin C", "Paraben free", "For all skin", "Long lasting", "Cruelty free", "Travel size"),
    "other" to listOf("Best seller", "Gift pack", "Premium quality", "Lightweight", "Eco friendly", "Value pack"),
)

/**
 * The first value is what goes in the "platform" form field; the second is only the chip label.
 */
private val productPlatforms = listOf("meesho" to "Meesho", "flipkart" to "Flipkart", "shopify" to "Shopify")

/**
 * Downscale + re-encode the chosen photo to a plain JPEG whose longest edge is at most 1600 px.
 * Returns null if the image can't be opened or decoded.
 */
private fun decodeForUpload(context: Context, uri: Uri): ByteArray? {
    val resolver = context.contentResolver
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // With inJustDecodeBounds set, decodeStream only fills in the bounds and returns null
    val boundsStream = resolver.openInputStream(uri) ?: return null
    // The first stream is consumed here, so a second stream is opened below for the real decode.
    boundsStream.use { BitmapFactory.decodeStream(it, null, bounds) }
    val maxEdge = 1600
    var sample = 1
    // The power-of-two sample doubles while halving again would still leave an edge of at least
    // 1600. For 5000x4000, sample 1 gives 2500 >= 1600, so sample becomes 2; then 1250 and 1000
    // are both below 1600, so the loop stops at 2 and decodes about 2500x2000.
    while (bounds.outWidth / (sample * 2) >= maxEdge || bounds.outHeight / (sample * 2) >= maxEdge) sample *= 2
    var bitmap = resolver.openInputStream(uri)?.use {
        BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
    } ?: return null
    // Sampling only gets near the limit, so an exact scale finishes the job: 2500x2000 scales by
    // 0.64 to 1600x1280, and 3000x2000 (sample 1) scales to 1600x1066.
    if (maxOf(bitmap.width, bitmap.height) > maxEdge) {
        val scale = maxEdge.toFloat() / maxOf(bitmap.width, bitmap.height)
        bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }
    val out = ByteArrayOutputStream()
    // Quality 90 JPEG whatever the source format was, which matches the "image/jpeg" part type
    // used in the upload.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
    return out.toByteArray()
}

@Composable
fun ProductAiScreen(sessionStore: SessionStore) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current

    var preview by remember { mutableStateOf<Bitmap?>(null) }
    var uploadBytes by remember { mutableStateOf<ByteArray?>(null) }
    var category by remember { mutableStateOf("clothing") }
    // Held as a MutableState rather than a delegate, so reads and writes go through .value, and
    // generate reads the set at request time.
    val selected = remember { mutableStateOf(setOf<String>()) }
    var productName by remember { mutableStateOf("") }
    var platform by remember { mutableStateOf("meesho") }

    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    // -1 means no count is known yet, which hides the "free generations left" line.
    var remaining by remember { mutableStateOf(-1) }
    var images by remember { mutableStateOf(listOf<String>()) }
    var copy by remember { mutableStateOf<JSONObject?>(null) }
    var savedNote by remember { mutableStateOf("") }

    // GetContent passes null when the user cancels, in which case every piece of state is left as
    // it was.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            uploadBytes = decodeForUpload(context, uri)
            // The preview is decoded from the downscaled upload bytes, so it shows exactly what
            // will be sent.
            preview = uploadBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            // Results from the previous photo are cleared so they are never shown next to a new
            // one.
            images = emptyList()
            copy = null
            savedNote = ""
            error = if (uploadBytes == null) "Failed to read this image" else ""
        }
    }

    // Exceptions are caught inside the withContext block and the early exits only leave that
    // block, so busy is reset at the end on every path.
    suspend fun generate(bytes: ByteArray) {
        withContext(Dispatchers.IO) {
            try {
                // Features are joined with ", ", so choosing Cotton and Slim fit sends "Cotton,
                // Slim fit"; an empty selection sends an empty string.
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("photo", "product.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
                    .addFormDataPart("category", category)
                    .addFormDataPart("features", selected.value.joinToString(", "))
                    .addFormDataPart("product_name", productName)
                    .addFormDataPart("platform", platform)
                    .build()
                // The long read timeout leaves room for a server that takes a while to generate
                // images and copy before replying.
                val call = OkHttpClient.Builder()
                    .readTimeout(180, TimeUnit.SECONDS)
                    .build()
                    .newCall(
                        Request.Builder()
                            .url("https://www.app.example/api/tools/product-generate")
                            .header("Authorization", "Bearer ${sessionStore.jwt()}")
                            .post(body).build(),
                    )
                val response = call.execute()
                // 429 is tested before isSuccessful because it is also unsuccessful and would
                // otherwise get the generic message.
                if (response.code == 429) {
                    error = "Daily limit reached — you've used all your free generations."
                    return@withContext
                }
                if (!response.isSuccessful) {
                    error = "Upload too large or failed (${response.code}) — try a smaller photo."
                    return@withContext
                }
                // A missing body parses as "{}", so every opt read below falls back to its
                // default.
                val json = JSONObject(response.body?.string() ?: "{}")
                remaining = json.optInt("remaining_today", -1)
                val arr = json.optJSONArray("images")
                // Entries are paths that the image row later appends to the fixed host.
                images = if (arr == null) emptyList() else (0 until arr.length()).map { arr.optString(it) }
                copy = json.optJSONObject("copy")
                // Copy may still be shown when no images came back; the error then appears
                // alongside it.
                if (images.isEmpty()) error = "AI didn't return images — try again."
            } catch (e: Exception) {
                // Covers network failures and also malformed JSON from the parse above.
                error = "Upload too large or connection failed — try a smaller photo."
            }
        }
        busy = false
    }

    // Scrolls vertically because the copy blocks can make the column taller than the screen.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Product AI", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Upload one product photo — get 3 studio images plus Hindi & English copy.",
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodySmall,
        )
        if (remaining >= 0) {
            Text("$remaining free generations left", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
        }

        OutlinedButton(
            onClick = { picker.launch("image/*") },
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) { Text(if (preview == null) "Upload product photo" else "Change photo") }

        preview?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = "product preview",
                modifier = Modifier.fillMaxWidth().height(200.dp),
                contentScale = ContentScale.Fit,
            )
        }

        Text("Category", style = MaterialTheme.typography.labelLarge)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            productCategories.forEach { (value, label) ->
                FilterChip(
                    selected = category == value,
                    onClick = { category = value; selected.value = emptySet() },
                    label = { Text(label) },
                )
            }
        }

        Text("Selling points", style = MaterialTheme.typography.labelLarge)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            (productFeatures[category] ?: emptyList()).forEach { feature ->
                val isOn = feature in selected.value
                FilterChip(
                    selected = isOn,
                    onClick = {
                        selected.value = if (isOn) selected.value - feature else selected.value + feature
                    },
                    label = { Text(feature) },
                )
            }
        }

        OutlinedTextField(
            value = productName,
            onValueChange = { productName = it.take(80) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Product name") },
        )

        Text("Marketplace", style = MaterialTheme.typography.labelLarge)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            productPlatforms.forEach { (value, label) ->
                FilterChip(
                    selected = platform == value,
                    onClick = { platform = value },
                    label = { Text(label) },
                )
            }
        }

        Button(
            onClick = {
                val bytes = uploadBytes ?: return@Button
                busy = true
                error = ""
                savedNote = ""
                images = emptyList()
                copy = null
                scope.launch { generate(bytes) }
            },
            enabled = !busy && uploadBytes != null,
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) {
            if (busy) CircularProgressIndicator() else Text("Generate images + copy")
        }
        if (busy) {
            Text(
                "Removing background and writing copy — about 20–40 seconds.",
                color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (error.isNotBlank()) {
            Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        if (savedNote.isNotBlank()) {
            Text(savedNote, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
        }

        if (images.isNotEmpty()) {
            // Each image column takes weight 1f, so three images each get a third of the row width
            // and are cropped square.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                images.forEach { imgUrl ->
                    Column(Modifier.weight(1f)) {
                        AsyncImage(
                            model = "https://www.app.example$imgUrl",
                            contentDescription = "generated product image",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                        )
                        AssistChip(
                            onClick = {
                                scope.launch {
                                    val ok = saveRemoteImage(context, "https://www.app.example$imgUrl")
                                    savedNote = if (ok) "Image saved — pick an app to share it." else "Couldn't save this image."
                                }
                            },
                            label = { Text("Share / Save") },
                        )
                    }
                }
            }
        }

        // Copied into a local val so the delegated state can be smart-cast to non-null.
        val c = copy
        if (c != null) {
            // Fields that are missing or blank are dropped by CopyBlock, so only returned text is
            // shown.
            CopyBlock("Title (English)", c.optString("title_en"), clipboard)
            CopyBlock("Title (Hindi)", c.optString("title_hi"), clipboard)
            CopyBlock("Bullets (English)", c.joinArray("bullets_en"), clipboard)
            CopyBlock("Bullets (Hindi)", c.joinArray("bullets_hi"), clipboard)
            CopyBlock("Search keywords", c.joinArray("keywords"), clipboard)
            CopyBlock("Reels script (English)", c.optString("reels_en"), clipboard)
            CopyBlock("Reels script (Hindi)", c.optString("reels_hi"), clipboard)
        } else {
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Turns a JSON array into bullet lines: ["A","B"] becomes "• A\n• B"; a missing key gives "",
 * which CopyBlock hides.
 */
private fun JSONObject.joinArray(key: String): String {
    val arr = optJSONArray(key) ?: return ""
    return (0 until arr.length()).joinToString("\n") { "• ${arr.optString(it)}" }
}

@Composable
private fun CopyBlock(label: String, value: String, clipboard: ClipboardManager) {
    // Returns without drawing anything, so empty fields take no space.
    if (value.isBlank()) return
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(label, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.labelLarge)
            Text(value, style = MaterialTheme.typography.bodyMedium)
            // Copies the text as displayed, bullets and line breaks included.
            AssistChip(onClick = { clipboard.setText(AnnotatedString(value)) }, label = { Text("Copy") })
        }
    }
}

/**
 * Downloads the image, writes it under the app's external files directory, wraps it in a
 * FileProvider URI and opens a share chooser. Returns true once the chooser is started, and false
 * on an HTTP error, a missing body or any exception.
 */
internal suspend fun saveRemoteImage(context: Context, url: String): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            // use closes the response on every exit, including the early returns of false.
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext false
                val bytes = resp.body?.bytes() ?: return@withContext false
                // The millisecond timestamp in the name keeps each save from overwriting the
                // previous one.
                val file = File(context.getExternalFilesDir(null), "product_${System.currentTimeMillis()}.jpg")
                file.writeBytes(bytes)
                // The authority has to match a FileProvider declared for the app; otherwise
                // getUriForFile throws and the catch returns false.
                val contentUri = FileProvider.getUriForFile(
                    context, "com.welnerix.tool.fileprovider", file,
                )
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "image/jpeg"
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                    // Without this grant the receiving app could not read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // Starting an activity is UI work, so it switches to the main dispatcher.
                withContext(Dispatchers.Main) { context.startActivity(Intent.createChooser(send, "Share product image")) }
                true
            }
        } catch (e: Exception) {
            false
        }
    }
}
