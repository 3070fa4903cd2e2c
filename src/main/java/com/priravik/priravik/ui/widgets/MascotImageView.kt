/*
 * Sets the mascot image once, at construction, preferring a downloaded picture over a bundled one.
 * When the brand check passes, it takes the active card's order-mascot URL and asks the picture
 * cache for that bitmap. When no bitmap comes back, it shows the drawable from the
 * PriravikProgressBar image attribute. Both injected fields are read by applyMascot, so injection
 * must run first in init.
 */
package com.priravik.priravik.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.PictureCache
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.useAttributes
import javax.inject.Inject

class MascotImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var pictureCache: PictureCache

    init {
        PriravikApplication.applicationComponent.inject(this)
        applyMascot(context, attrs, defStyleAttr)
    }

    @SuppressLint("ResourceType")
    private fun applyMascot(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Attributes come from the PriravikProgressBar styleable, so the fallback image is that
        // styleable's image attribute.
        context.theme.obtainStyledAttributes(attrs, R.styleable.PriravikProgressBar, defStyleAttr, 0).useAttributes {
            // A Throwable from the cache call or the drawable lookup is swallowed, and the view is
            // then left without a newly set image.
            try {
                // The bitmap is null when the brand check fails, when there is no card, image
                // resources or URL, or when the cache returns null. Each of these cases falls to
                // the attribute drawable.
                val bitmap = if (AppUtils.isMaximBrand()) {
                    authInteractor.activeCard?.imageResources?.createOrderMascotUrl
                        ?.let { pictureCache.getOrDownloadPicture(it) }
                } else null

                if (bitmap != null) {
                    setImageBitmap(bitmap)
                } else  {
                    setImageDrawable(ContextCompat.getDrawable(context, getResourceId(R.styleable.PriravikProgressBar_image, 0)))
                }
            } catch (e: Throwable) {}
        }
    }
}
