/*
 * Contract for a screen that can show a text message.
 */
package com.priravik.priravik.feature.main

interface MessageView {
  fun showMessage(message: String)
}
