/*
 * Defines the callbacks a template screen gets from its presenter: loader control, the loaded
 * template, marker colours, and save and delete results.
 */
package com.priravik.priravik.feature.template

import com.priravik.priravik.feature.tariffs.TariffsListener
import com.priravik.priravik.model.ApiResponse
import com.priravik.priravik.model.Template
import com.priravik.priravik.feature.core.ContextHost
import com.priravik.priravik.payments.PaymentsPanelListener

interface TemplateView : ContextHost, PaymentsPanelListener, TariffsListener {
    fun dismissLoading()
    fun showTemplate(template: Template)
    fun onSaveResult(response: ApiResponse?)
    /**
     * The message defaults to null when none is given.
     */
    fun showLoading(message: String? = null)
    fun showColors(colors: MutableList<String>)
    fun hideProgress()
    fun onDeleteResult(response: ApiResponse?)
}
