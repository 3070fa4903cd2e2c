package com.priravik.priravik.di.factory

import com.priravik.priravik.dialogs.BottomSheetFragment

// Provides nothing; the fragment is only required as a constructor argument.
class BaseFragmentModule(baseFragment: BottomSheetFragment) {

}
