/*
 * Sets the image once, at construction, from a brand check and the active card's interface
 * settings. When AppUtils.isMaximBrand() is true and the card's logo type is "NEWYEAR", the
 * seasonal logotype is shown. Every other case uses the drawable named by the view's logo
 * attribute.
 */
package com.priravik.priravik.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.useAttributes
import javax.inject.Inject

class LogoImageVIew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var authInteractor: AuthInteractor

    init {
        // Injection has to come before applyLogo, because authInteractor is lateinit and reading
        // it earlier would throw.
        PriravikApplication.applicationComponent.inject(this)
        applyLogo(context, attrs, defStyleAttr)
    }

    @SuppressLint("ResourceType")
    private fun applyLogo(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Any Throwable inside this block is caught, so on failure the view keeps whatever image
        // it had. That includes the drawable lookup when the logo attribute is absent and
        // getResourceId returns 0.
        context.theme.obtainStyledAttributes(attrs, R.styleable.LogoImageVIew, defStyleAttr, 0).useAttributes {
            try {
                if (AppUtils.isMaximBrand()) {
                    val activeCard = authInteractor.activeCard
                    // A missing card or missing settings give a null logo type, which takes the
                    // else branch like any other value.
                    when(activeCard?.interfaceSettings?.logoType) {
                        "NEWYEAR" -> setImageResource(R.drawable.logotype_new_year)
                        else -> setImageDrawable(ContextCompat.getDrawable(context, getResourceId(R.styleable.LogoImageVIew_logo, 0)))
                    }
                } else {
                    setImageDrawable(ContextCompat.getDrawable(context, getResourceId(R.styleable.LogoImageVIew_logo, 0)))
                }
            } catch (e: Throwable) {}
        }
    }
}
