/*
 * Supplies fixed configuration values through AppConfig; Application returns an instance, and
 * PriravikApplication.onCreate registers it before anything reads the configuration.
 */
package com.priravik.priravik

import com.priravik.priravik.config.AppConfig

class AppConfigImpl : AppConfig {
    override val apiBaseUrl: String = ""
    override val isDebug: Boolean = false
    override val versionName: String = "3.12.1"
    override val appId: String = "com.sampletaxi.android"
    override val apiKey: String = "sampletaxi"
    override val versionCode: Int = 311
    override val buildTime: Long = 1608294300432L
}
