/*
 * Removes a fixed set of location, device, time and exposure tags from an image's EXIF. The input
 * stream is written to a temporary file, ExifInterface edits that file, and the result is copied
 * to the output. The returned count covers only tags that had a value, and the temporary file is
 * deleted whether or not an error occurs.
 */
package com.welnerix.tool.localtools

import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/** Strips GPS + device identifiers from image EXIF.
 *  Copies the image to a temp file; nulls out location/camera tags; re-saves
 *  with ExifInterface. */
object ExifCleaner {
    /**
     * Only the tags in this list are cleared; all other tags stay as they were, so the orientation
     * still turns a portrait photo upright.
     */
    private val TAGS = listOf(
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
        ExifInterface.TAG_GPS_PROCESSING_METHOD,
        ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
        ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL,
        ExifInterface.TAG_DATETIME_DIGITIZED, ExifInterface.TAG_EXIF_VERSION,
        ExifInterface.TAG_SOFTWARE,
        ExifInterface.TAG_LENS_MAKE, ExifInterface.TAG_LENS_MODEL,
        ExifInterface.TAG_ARTIST, ExifInterface.TAG_COPYRIGHT,
        ExifInterface.TAG_IMAGE_DESCRIPTION, ExifInterface.TAG_SUBSEC_TIME,
        ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_EXPOSURE_TIME,
        ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_FOCAL_LENGTH,
        ExifInterface.TAG_WHITE_BALANCE,
    )

    /** Returns the number of tags removed and writes the cleaned image to [output]. */
    fun clean(input: InputStream, output: OutputStream): Int {
        // ExifInterface saves attributes only when it is opened from a file path, so the stream is
        // buffered to disk first.
        val tmp = File.createTempFile("exif_clean", ".img")
        try {
            // The input is copied completely before parsing, and it is not closed here.
            FileOutputStream(tmp).use { input.copyTo(it) }
            val ei = ExifInterface(tmp.absolutePath)
            var removed = 0
            // A tag counts only if it had a value, so an image without EXIF returns 0.
            for (tag in TAGS) if (ei.getAttribute(tag) != null) {
                ei.setAttribute(tag, null)
                removed++
            }
            // The save has to come before the copy below, or the output would still hold the
            // original tags.
            ei.saveAttributes()
            FileInputStream(tmp).use { it.copyTo(output) }
            return removed
        } finally { tmp.delete() }
    }
}
