package com.priravik.priravik.feature.main

interface Loadable {

  /**
   * Asked on a back press: false when this view handled the press itself, true when the activity's
   * own back handling should run.
   */
  fun passesBackPress(): Boolean
}
