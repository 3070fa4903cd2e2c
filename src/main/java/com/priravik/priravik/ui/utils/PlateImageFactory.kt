/*
 * Builds bitmaps with painted text. drawPlate copies a source bitmap, scales it by a font scale,
 * pads it above and below, and paints each text piece of a PictureInfo at a density-scaled
 * position; decoratePlate and withPlate supply the system font scale and a default margin.
 * createColorCircleBitmap fills a circle drawable with a colour, can overlay a logo, and centres a
 * label in a colour picked by contrastColor. loadCustomSplash gets an image for a URL kept in
 * shared preferences.
 */
package com.priravik.priravik.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.cache.CacheType
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.model.ride.PictureInfo
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.l.fonts.FontManager

object PlateImageFactory {

    /**
     * Only for known brands; a missing or blank custom_splash value returns null, otherwise the
     * result is whatever the cache returns for that URL.
     */
    fun loadCustomSplash(context: Context, pictureCache: PictureCache): Bitmap? {
        return if (AppUtils.isKnownBrand()) {
            val sp = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
            val url = sp.getString("custom_splash", "") ?: return null
            if (url.isNotBlank()) {
                pictureCache.getOrDownloadPicture(url, CacheType.PRIMARY)
            } else null
        } else null
    }

    /**
     * Uses the device's current font scale, so larger system text also enlarges the whole image.
     */
    fun decoratePlate(
        context: Context,
        mapMarker: Bitmap?,
        decorationMargin: Int,
        plate: PictureInfo
    ): Bitmap? {
        return drawPlate(
            context,
            mapMarker,
            decorationMargin,
            plate,
            context.resources.configuration.fontScale
        )
    }

    /**
     * Same as decoratePlate with a 12 dp margin above and below.
     */
    @JvmStatic
    fun withPlate(
        context: Context,
        mapMarker: Bitmap?,
        plate: PictureInfo
    ): Bitmap? {
        return decoratePlate(context, mapMarker, 12, plate)
    }

    @JvmStatic
    fun createColorCircleBitmap(
        context: Context,
        color: String,
        text: String,
        isLogoOverlay: Boolean
    ): Bitmap? {
        val canvas = Canvas()

        val circle = ContextCompat.getDrawable(context, R.drawable.color_circle) as GradientDrawable?
        val bitmap: Bitmap? = try {
            // The bitmap takes the circle drawable's intrinsic size; an OutOfMemoryError here
            // makes the method return null.
            Bitmap.createBitmap(
                circle!!.intrinsicWidth,
                circle.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        } catch (e: OutOfMemoryError) {
            null
        }
        if (circle == null || bitmap == null) return null

        canvas.setBitmap(bitmap)

        // A malformed colour string makes parseColor throw out of this method.
        circle.setColor(Color.parseColor(color))
        circle.setBounds(0, 0, circle.intrinsicWidth, circle.intrinsicHeight)
        circle.draw(canvas)

        // The logo is resized to 16 dp square and anchored to the circle's bottom-right corner;
        // any failure while building it is printed and the circle keeps no logo.
        if (isLogoOverlay) {
            try {
                val icon = ContextCompat.getDrawable(context, R.drawable.icon) as BitmapDrawable?
                val iconBitmap: Bitmap = icon!!.bitmap
                val scaleFactor = 16f
                val newWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    scaleFactor,
                    context.resources.displayMetrics
                ).toInt()
                val scaledFront = Bitmap.createScaledBitmap(
                    iconBitmap,
                    newWidth,
                    newWidth,
                    true
                )
                val logoDrawable: Drawable = BitmapDrawable(context.resources, scaledFront)
                logoDrawable.setBounds(
                    circle.intrinsicWidth - logoDrawable.intrinsicWidth,
                    circle.intrinsicHeight - logoDrawable.intrinsicHeight,
                    circle.intrinsicWidth,
                    circle.intrinsicHeight
                )
                logoDrawable.draw(canvas)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        val textPaint = Paint()
        textPaint.style = Paint.Style.FILL
        textPaint.color = Color.parseColor(contrastColor(color))
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 18 sp and follows the user's font
        // scale.
        textPaint.textSize = TypedValue.applyDimension(
            2,
            18f,
            context.resources.displayMetrics
        )
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        FontManager.setRegularPaint(textPaint)

        val rect = Rect()
        canvas.getClipBounds(rect)
        val textRect = RectF(rect)
        textRect.right = textPaint.measureText(text, 0, text.length)
        textRect.bottom = textPaint.descent() - textPaint.ascent()
        // The clip bounds cover the whole bitmap, so the measured text box is centred in it; a 100
        // px wide bitmap and 40 px wide text give a left of 30.
        textRect.left += (rect.width() - textRect.right) / 2.0f
        textRect.top += (rect.height() - textRect.bottom) / 2.0f

        // Ascent is negative, so subtracting it turns the box top into a baseline and the glyph
        // tops line up with the box top.
        canvas.drawText(text, textRect.left, textRect.top - textPaint.ascent(), textPaint)
        return bitmap
    }

    fun drawPlate(
        context: Context,
        bd: Bitmap?,
        decorationMargin: Int,
        plate: PictureInfo,
        fontScale: Float
    ): Bitmap? {
        // A null source yields null; the source is copied, so it is not modified, and scaling by
        // fontScale happens before any layout.
        if (bd == null) return null

        var mapMarker = bd.copy(Bitmap.Config.ARGB_8888, true)
        if (fontScale != 1f) {
            mapMarker = Bitmap
                .createScaledBitmap(
                    mapMarker,
                    (mapMarker.width * fontScale).toInt(),
                    (mapMarker.height * fontScale).toInt(),
                    true
                )
        }
        // The margin in pixels is also multiplied by fontScale; 12 dp at density 2 and fontScale
        // 1.5 gives 36 px, so the result is 72 px taller and the source is drawn 36 px down.
        val decoration = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            decorationMargin.toFloat(),
            context.resources.displayMetrics
        ) * fontScale

        val result = Bitmap.createBitmap(
            mapMarker.width,
            mapMarker.height + decoration.toInt() * 2,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)

        canvas.drawBitmap(mapMarker, 0.0f, decoration, Paint(Paint.FILTER_BITMAP_FLAG))

        for (piece in plate.paintingPieces) {
            val text = piece.symbols

            // Arabic text in a right-to-left locale is drawn at 80 percent size and its
            // coordinates pushed out by 5 percent.
            val isRTL: Boolean = LocaleSettings.LocaleHelperSettings.isRtlLocale() &&
                    HelperFunctions.containsArabic(text)
            val textPaint = Paint()
            textPaint.style = Paint.Style.FILL
            textPaint.color = Color.parseColor(piece.color)
            // Piece sizes and coordinates are unscaled units multiplied by fontScale and the
            // density scale; fontSize 10, fontScale 1.2 and density scale 2 give 24 px.
            textPaint.textSize =
                ((piece.fontSize * fontScale * (if (isRTL) 0.8f else 1.0f)).toDouble() *
                        HelperFunctions.getDensityScale()).toFloat()
            textPaint.isAntiAlias = true
            textPaint.isDither = true
            FontManager.setBoldPaint(textPaint)

            val rect = Rect()
            canvas.getClipBounds(rect)
            val textRect = RectF(rect)
            textRect.right = textPaint.measureText(text, 0, text.length)
            textRect.bottom = textPaint.descent() - textPaint.ascent()
            textRect.left = ((piece.x * fontScale * (if (isRTL) 1.05f else 1.0f)) *
                    HelperFunctions.getDensityScale()).toFloat()
            textRect.top = ((piece.y * fontScale * (if (isRTL) 1.05f else 1.0f)) *
                    HelperFunctions.getDensityScale()).toFloat()

            // Adding decoration measures each piece's y from the top of the drawn source rather
            // than the padded top edge.
            canvas.drawText(text, textRect.left, textRect.top - textPaint.ascent() + decoration, textPaint)
        }
        return result
    }

    /**
     * Reads the hex string as one number and returns black when it exceeds 0x7FFFFF, which for six
     * digits means red is 0x80 or more, else white; #9A1C1C gives black and #1C9A9A white. Text
     * that fails to parse, including eight digits above 0x7FFFFFFF, gives white.
     */
    @JvmStatic
    fun contrastColor(color: String): String {
        return try {
            val r: Int = color.replace("#", "").toInt(16)
            if (r > 0x7FFFFF) {
                "#000000"
            } else "#FFFFFF"
        } catch (ignored: Throwable) {
            "#ffffff"
        }
    }

}
