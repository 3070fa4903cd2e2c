/*
 * Holds a current and a target City and changes them in place through setters that return the same
 * instance for chaining. Equality and copy cover both cities, while toString prints them under a
 * "HostsOptions" label.
 */
package com.priravik.priravik.api.hosts

import com.priravik.priravik.model.City

data class HostListener(
    private var currentCity: City? = null,
    private var targetCity: City? = null
) {

    fun setCurrentCity(currentCity: City?): HostListener {
        this.currentCity = currentCity
        return this
    }

    fun getCurrentCity(): City? = currentCity

    fun setTargetCity(targetCity: City?): HostListener {
        this.targetCity = targetCity
        return this
    }

    fun getTargetCity(): City? = targetCity

    override fun toString(): String =
        "HostsOptions(currentCity=$currentCity, targetCity=$targetCity)"
}
