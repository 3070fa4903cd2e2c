/*
 * Contract for a progress indicator that is set with a float but read back as an integer.
 */
package com.priravik.priravik.feature.login

interface ProgressControl {

  fun setProgress(progress: Float)

  fun getProgress(): Int
}
