/*
 * Utility screens for QR codes, passwords, percentages, UUIDs, Base64, slugs and Unix timestamps,
 * each keeping its input in remembered Compose state and deriving output during composition or in
 * button handlers. Every screen lays its content out inside ScreenColumn. The shared helpers
 * ResultCard and copyToClipboard show a result and put text on the system clipboard. The QR screen
 * turns a ZXing bit matrix into a Bitmap, and shareQr writes that bitmap as a PNG and offers it
 * through a FileProvider URI in a share chooser.
 */
package com.welnerix.tool.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.io.FileOutputStream
import java.security.SecureRandom
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Shared scrolling container that fills the screen and spaces each child 12dp apart; padding comes
 * after verticalScroll in the modifier chain, so the 16dp inset scrolls with the content instead
 * of staying fixed.
 */
@Composable
internal fun ScreenColumn(content: @Composable () -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) { content() }
}

/**
 * Shows the result text with a Copy button; the Share button is drawn only when onShare is
 * non-null.
 */
@Composable
internal fun ResultCard(text: String, onCopy: () -> Unit, onShare: (() -> Unit)? = null) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(text, style = MaterialTheme.typography.bodyMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onCopy) { Text("Copy") }
                onShare?.let { OutlinedButton(onClick = it) { Text("Share") } }
            }
        }
    }
}

/**
 * Replaces the primary clip with a plain-text clip labelled "Tooldeck"; the label is clip metadata
 * and is not part of the pasted text.
 */
internal fun copyToClipboard(context: Context, text: String) {
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("Tooldeck", text))
}

/**
 * Encodes the text as a size-by-size QR matrix with a one-module quiet zone and the UTF-8 hint so
 * non-ASCII text encodes, then paints the matrix pixel by pixel, so the default 640 yields a
 * 640x640 ARGB_8888 bitmap. Encoding failures propagate to the caller.
 */
private fun makeQrBitmap(text: String, size: Int = 640): Bitmap {
    val hints = mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8")
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
    val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    // Dark modules in near-black, light modules in white
    for (x in 0 until size) for (y in 0 until size) bmp.setPixel(x, y, if (matrix[x, y]) 0xFF111827.toInt() else 0xFFFFFFFF.toInt())
    return bmp
}

@Composable
fun QrScreen() {
    val context = LocalContext.current
    var input by remember { mutableStateOf("https://www.tooldeck.example") }
    // Recomputed only when input changes; blank input or an encoding failure gives null, which
    // hides the preview card. The trimmed text is encoded, while Copy Text copies the untrimmed
    // input.
    val bitmap = remember(input) { if (input.isBlank()) null else runCatching { makeQrBitmap(input.trim()) }.getOrNull() }
    ScreenColumn {
        Text("QR Code Generator", style = MaterialTheme.typography.headlineSmall)
        Text("Generated on your device. Nothing is uploaded.", color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
        OutlinedTextField(value = input, onValueChange = { input = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Text or URL") }, minLines = 2)
        bitmap?.let {
            Card(Modifier.fillMaxWidth().padding(top = 4.dp)) {
                Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(it.asImageBitmap(), null, Modifier.fillMaxWidth().aspectRatio(1f))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 12.dp, bottom = 4.dp)) {
                        Button(onClick = { shareQr(context, it) }) { Text("Share PNG") }
                        OutlinedButton(onClick = { copyToClipboard(context, input) }) { Text("Copy Text") }
                    }
                }
            }
        }
    }
}

/**
 * Writes to one fixed file name in app-specific external storage, or in cacheDir when that is
 * unavailable, so each share overwrites the previous PNG.
 */
internal fun shareQr(context: Context, bmp: Bitmap) {
    val dir = context.getExternalFilesDir(null) ?: context.cacheDir
    val file = File(dir, "tooldeck-qr.png")
    // PNG is lossless, so the quality argument of 100 has no effect; use closes the stream before
    // the URI is handed to another app.
    FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
    // paths configured for this authority.
    val uri = FileProvider.getUriForFile(context, "com.welnerix.tool.fileprovider", file)
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content URI without any storage permission of its own.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(intent, "Share QR code"))
}

/**
 * Builds a pool from the enabled character classes and draws len characters from it with
 * SecureRandom. The letter and digit sets leave out look-alikes such as I, O, l, 0 and 1, so with
 * all four classes on the pool has 24 + 25 + 8 + 19 = 76 characters. When every class is off, the
 * pool falls back to lowercase plus digits, because an empty pool would make nextInt throw. A len
 * of 0 or less gives an empty string.
 */
private fun randomPassword(len: Int, upper: Boolean, lower: Boolean, digits: Boolean, symbols: Boolean): String {
    val pool = buildString {
        if (upper) append("ABCDEFGHJKLMNPQRSTUVWXYZ")
        if (lower) append("abcdefghijkmnopqrstuvwxyz")
        if (digits) append("23456789")
        // The backslash escapes the dollar sign so Kotlin does not read it as a string template.
        if (symbols) append("!@#\$%^&*()-_=+[]{}?")
    }.ifEmpty { "abcdefghijkmnopqrstuvwxyz23456789" }
    val random = SecureRandom()
    return (1..len).map { pool[random.nextInt(pool.length)] }.joinToString("")
}

/**
 * Reads the current values from the state holders and writes a new password into pwd, so the
 * caller needs only the state objects and not their unwrapped values.
 */
internal fun regeneratePassword(len: MutableIntState, upper: MutableState<Boolean>, lower: MutableState<Boolean>, digits: MutableState<Boolean>, symbols: MutableState<Boolean>, pwd: MutableState<String>) {
    pwd.value = randomPassword(len.intValue, upper.value, lower.value, digits.value, symbols.value)
}

@Composable
fun PasswordScreen() {
    val context = LocalContext.current
    var length by remember { mutableIntStateOf(16) }
    var upper by remember { mutableStateOf(true) }
    var lower by remember { mutableStateOf(true) }
    var digits by remember { mutableStateOf(true) }
    var symbols by remember { mutableStateOf(true) }
    // Seeded with the same defaults as the states above. Later changes to length or the toggles
    // take effect only when Regenerate is pressed.
    var value by remember { mutableStateOf(randomPassword(16, true, true, true, true)) }
    ScreenColumn {
        Text("Password Generator", style = MaterialTheme.typography.headlineSmall)
        Text("Uses Android SecureRandom on your device.", color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
        ResultCard(value, onCopy = { copyToClipboard(context, value) })
        Text("Length: $length", style = MaterialTheme.typography.labelLarge)
        // The slider reports floats and toInt truncates, so any position from 16.0 up to 16.99
        // shows 16. The range keeps length between 8 and 64.
        Slider(value = length.toFloat(), onValueChange = { length = it.toInt() }, valueRange = 8f..64f)
        ToggleRow("Uppercase A-Z", upper) { upper = it }
        ToggleRow("Lowercase a-z", lower) { lower = it }
        ToggleRow("Digits 0-9", digits) { digits = it }
        ToggleRow("Symbols !@#", symbols) { symbols = it }
        Button(onClick = { value = randomPassword(length, upper, lower, digits, symbols) }, modifier = Modifier.fillMaxWidth()) { Text("Regenerate") }
    }
}

@Composable
private fun ToggleRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

@Composable
fun PercentageScreen() {
    var a by remember { mutableStateOf("") }
    var b by remember { mutableStateOf("") }
    // Parsed again on every recomposition; text that is empty or not a number gives null and shows
    // the hint instead of results.
    val av = a.toDoubleOrNull()
    val bv = b.toDoubleOrNull()
    ScreenColumn {
        Text("Percentage Calculator", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(value = a, onValueChange = { a = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Value X") })
        OutlinedTextField(value = b, onValueChange = { b = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Value Y") })
        if (av != null && bv != null) {
            // The second and third lines are skipped when their divisor is zero. Example X=25,
            // Y=200: "25% of 200 = 50", "25 is 12.5% of 200", "Change from 25 to 200: 700%".
            val result = buildString {
                appendLine("${pct(av)}% of ${pct(bv)} = ${pct(av / 100 * bv)}")
                if (bv != 0.0) appendLine("${pct(av)} is ${pct(av / bv * 100)}% of ${pct(bv)}")
                if (av != 0.0) appendLine("Change from ${pct(av)} to ${pct(bv)}: ${pct((bv - av) / av * 100)}%")
            }
            ResultCard(result.trim(), onCopy = {})
        } else Text("Enter two numbers to see live results.", color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Locale.US keeps the decimal separator a dot, so the trims work. Trailing zeros and then a
 * dangling dot are removed: 12.50000000 becomes 12.5, and 700.00000000 becomes 700.
 */
private fun pct(value: Double): String {
    return "%.8f".format(Locale.US, value).trimEnd('0').trimEnd('.')
}

@Composable
fun UuidScreen() {
    val context = LocalContext.current
    var countText by remember { mutableStateOf("5") }
    var uuids by remember { mutableStateOf(List(5) { UUID.randomUUID().toString() }) }
    // Joins the current list with newlines so each UUID lands on its own line when pasted.
    fun copy() = copyToClipboard(context, uuids.joinToString("\n"))
    ScreenColumn {
        Text("UUID Generator", style = MaterialTheme.typography.headlineSmall)
        Text("UUID v4, generated locally.", color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
        OutlinedTextField(value = countText, onValueChange = { countText = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Count") })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A count that is not a number falls back to 5, and negative counts are clamped to 0,
            // which gives an empty list.
            Button(onClick = { uuids = List((countText.toIntOrNull() ?: 5).coerceAtLeast(0)) { UUID.randomUUID().toString() } }) { Text("Generate") }
            OutlinedButton(onClick = { copy() }) { Text("Copy All") }
        }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp)) {
                uuids.forEach { Text(it, style = MaterialTheme.typography.bodyMedium) }
            }
        }
    }
}

@Composable
fun Base64Screen() {
    val context = LocalContext.current
    var input by remember { mutableStateOf("") }
    var output by remember { mutableStateOf("") }
    ScreenColumn {
        Text("Base64 Encoder & Decoder", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(value = input, onValueChange = { input = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Input") }, minLines = 4)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Encodes the UTF-8 bytes with NO_WRAP, so the output is one line without the
            // 76-character line breaks that DEFAULT inserts.
            Button(onClick = { output = Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) }) { Text("Encode") }
            // Surrounding whitespace is trimmed before decoding. A decode failure throws
            // IllegalArgumentException, and runCatching turns it into the message shown as output.
            // Decoded bytes that are not valid UTF-8 become replacement characters rather than an
            // error.
            OutlinedButton(onClick = {
                output = runCatching { String(Base64.decode(input.trim(), Base64.DEFAULT), Charsets.UTF_8) }
                    .getOrDefault("Invalid Base64 input")
            }) { Text("Decode") }
        }
        // Blank output hides the card, so encoding an empty input shows nothing.
        if (output.isNotBlank()) ResultCard(output, onCopy = { copyToClipboard(context, output) })
    }
}

// Strips accents, then keeps lowercase ASCII letters, digits and CJK ideographs joined by single dashes
private fun toSlug(value: String): String = Normalizer.normalize(value, Normalizer.Form.NFD)
    .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
    .lowercase(Locale.US)
    .replace("[^a-z0-9\\u4e00-\\u9fa5]+".toRegex(), "-")
    .trim('-')
    .replace("-{2,}".toRegex(), "-")

@Composable
fun SlugScreen() {
    val context = LocalContext.current
    var input by remember { mutableStateOf("") }
    // Example: "Café Déjà Vu!" loses its accents after NFD, lowercases to "cafe deja vu!", turns
    // non-matching runs into dashes to give "cafe-deja-vu-", and is trimmed to "cafe-deja-vu".
    val slug = remember(input) { toSlug(input) }
    ScreenColumn {
        Text("Slug Generator", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(value = input, onValueChange = { input = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Title") }, minLines = 2)
        if (slug.isNotBlank()) ResultCard(slug, onCopy = { copyToClipboard(context, slug) })
    }
}

@Composable
fun TimestampScreen() {
    val context = LocalContext.current
    // Starts at the current time in whole epoch seconds; integer division drops the milliseconds.
    var ts by remember { mutableStateOf((System.currentTimeMillis() / 1000).toString()) }
    // Only values whose milliseconds fit a Long are shown; larger ones (e.g. nanoseconds) show no card.
    val seconds = ts.trim().toLongOrNull()?.takeIf { it in Long.MIN_VALUE / 1000..Long.MAX_VALUE / 1000 }
    // Both formatters are rebuilt on each recomposition, so the local one picks up the device's
    // default time zone at that moment.
    val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    val local = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getDefault() }
    ScreenColumn {
        Text("Unix Timestamp Converter", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(value = ts, onValueChange = { ts = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Seconds since epoch") })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { ts = (System.currentTimeMillis() / 1000).toString() }) { Text("Now") }
            // Copies the raw field text, not a parsed value, and does nothing when the field is
            // blank.
            OutlinedButton(onClick = { ts.takeIf { it.isNotBlank() }?.let { copyToClipboard(context, it) } }) { Text("Copy") }
        }
        if (seconds != null) {
            // The range check above guarantees that seconds * 1000 fits in a Long. The ISO line
            // comes from Instant, which always prints UTC with a trailing Z.
            val date = Date(seconds * 1000)
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("UTC: ${utc.format(date)}")
                    Text("Local: ${local.format(date)}")
                    Text("ISO 8601: ${Instant.ofEpochSecond(seconds)}")
                }
            }
        }
    }
}
