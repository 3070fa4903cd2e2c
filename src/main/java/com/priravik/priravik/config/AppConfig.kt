/*
 * Holds build and API settings behind one static instance, which must be set before it is read.
 */
package com.priravik.priravik.config

/**
 * Class with set of params needed for app's proper working
 */
interface AppConfig {

    val versionCode: Int
    val versionName: String
    val buildTime: Long
    val apiBaseUrl: String
    val appId: String
    val apiKey: String
    val isDebug: Boolean

    companion object {
        /**
         * Reading this before setConfiguration throws UninitializedPropertyAccessException; a
         * later set replaces the value.
         */
        private lateinit var buildConfiguration: AppConfig

        @JvmStatic
        fun getConfiguration(): AppConfig {
            return buildConfiguration
        }

        @JvmStatic
        fun getInstance(): AppConfig = getConfiguration()

        fun setConfiguration(config: AppConfig) {
            buildConfiguration = config
        }
    }
}
