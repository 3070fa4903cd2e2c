/*
 * Declares a screen's start, suspending data fetch and release, along with progress toggling and a
 * callback listener.
 */
package com.priravik.priravik.interactor

interface ScreenController  {

    fun start()

    suspend fun fetchData(isBackGround : Boolean)

    fun release()

    fun setListener(listener : ActionCallbacks)

    fun hideProgress()
    fun showProgress()



}
