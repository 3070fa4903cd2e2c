package com.priravik.priravik.feature.main

interface Loadable {

  /**
   * Reports whether this view is currently loading data.
   */
  fun isLoading(): Boolean
}
