package com.priravik.priravik.feature.about

interface AboutPresenter {
    val url: String
}
