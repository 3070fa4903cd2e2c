/*
 * Application subclass that supplies AppConfigImpl as the configuration registered at startup.
 */
package com.priravik.priravik

import com.priravik.priravik.config.AppConfig

open class Application : PriravikApplication() {
    override fun createAppConfig(): AppConfig? {
        return AppConfigImpl()
    }
}
