/*
 * Writes an AboutPresenter straight into an AboutActivity's aboutPresenter field.
 */
package com.priravik.priravik.feature.about;

public final class AboutActivityInjector {
    public static void setPresenter(AboutActivity instance, AboutPresenter helper) {
        instance.aboutPresenter = helper;
    }
}
