package com.priravik.priravik.feature.main.order

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.priravik.base.R
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import com.priravik.priravik.ui.widgets.RecyclerViewLoadingSupport
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.view.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class OrderFragment : Fragment() {

    /**
     * Tracks through singleFragment whether the manager holds no more than one fragment. Once it
     * no longer holds any OrderFragment, this callback removes itself.
     */
    private inner class FragmentCallbacks(private val singleFragment: AtomicBoolean) : FragmentManager.FragmentLifecycleCallbacks() {

        private val fragmentCheck: (FragmentManager) -> Unit = { fm ->
            if (fm.fragments.firstOrNull { it is OrderFragment } != null) {
                // True when this fragment is alone. It is recomputed on each lifecycle event
                // because the fragment list keeps changing.
                singleFragment.set(fm.fragments.size <= 1)
            } else {
                // Removes itself from the parent manager, so no later event reaches this callback
                // after OrderFragment has left.
                parentFragmentManager.unregisterFragmentLifecycleCallbacks(this)
            }
        }

        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            fragmentCheck(fm)
        }

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            fragmentCheck(fm)
        }
    }

    private inner class WindowInsetsCallback(
        private val keyboardShown: AtomicBoolean, dispatchMode: Int
    ) :
        WindowInsetsAnimation.Callback(dispatchMode) {

        /**
         * Falls back to 0 when resources or the context cannot be read, so the price button then
         * lifts by the full keyboard height.
         */
        private val bottomOffset = runCatching {
            resources.getDimension(R.dimen.design_bottom_navigation_height) + AppUtils.getStatusBarHeight(
                requireContext()
            )
        }.getOrDefault(0f)

        private var scrollRunnable: Runnable? = null

        private inner class KeyboardScrollRunnable(
            private val buttonY: Int,
            private val focusY: Int,
            private val measuredHeight: Int,
            insets: WindowInsets
        ) : Runnable {
            override fun run() {
                // The view is looked up when the runnable fires, because the layout may have
                // changed during the 150 ms delay.
                val scrollView = requireView().findViewById<ScrollView>(R.id.scroll)
                scrollView.smoothScrollTo(
                    0,
                    max(0, scrollView.scrollY + abs(buttonY - focusY) + measuredHeight)
                )
            }

        }

        override fun onProgress(
            insets: WindowInsets,
            animations: MutableList<WindowInsetsAnimation>
        ): WindowInsets {
            // Runs only when keyboardShown is set. All the lookups sit inside runCatching, so a
            // detached view ends the step without a crash.
            if (keyboardShown.get()) {
                runCatching {
                    val ime = insets.getInsets(WindowInsets.Type.ime()).bottom
                    val bPrice = requireView().findViewById<PriceTextAccentButton>(R.id.bPrice)

                    // Lifts the button by the keyboard height less bottomOffset, and never pushes
                    // it down. For example, an ime of 900 with an offset of 200 gives -700, and an
                    // ime of 100 gives 0.
                    bPrice.translationY = min(0f, -1f * ime + bottomOffset)

                    val rvCategories =
                        requireView().findViewById<RecyclerViewLoadingSupport>(R.id.rvCategories)
                    // Must be read before the padding is set, since it detects that the keyboard
                    // has grown past the padding already applied.
                    val isProcessRv = rvCategories.paddingBottom < ime
                    ViewUtils.setBottomPadding(rvCategories, ime)
                    // Scroll the focused view out from under the price button once the keyboard grows
                    if (isProcessRv && ime > 0) {
                        val scrollView = requireView().findViewById<ScrollView>(R.id.scroll)
                        val buttonScreenPos = IntArray(2)
                        val focusScreenPos = IntArray(2)
                        val focusViewHeight = activity?.currentFocus?.measuredHeight ?: 0
                        bPrice.getLocationOnScreen(buttonScreenPos)
                        activity?.currentFocus?.getLocationOnScreen(focusScreenPos)
                        buttonScreenPos.getOrNull(1)?.let { buttonY ->
                            focusScreenPos.getOrNull(1)?.let { focusY ->
                                if (buttonY < focusY + focusViewHeight) {
                                    // Drops any scroll still pending, so that only the newest
                                    // position is used while the animation runs.
                                    scrollView.removeCallbacks(scrollRunnable)
                                    scrollRunnable = KeyboardScrollRunnable(
                                        buttonY = buttonY,
                                        focusY = focusY,
                                        measuredHeight = focusViewHeight,
                                        insets = insets
                                    )
                                    // Posted with a delay so the scroll runs once the inset
                                    // animation has moved on.
                                    scrollView.postDelayed(scrollRunnable, 150)
                                }
                            }
                        }
                    }
                }
            }
            return insets
        }

        override fun onStart(
            animation: WindowInsetsAnimation,
            bounds: WindowInsetsAnimation.Bounds
        ): WindowInsetsAnimation.Bounds {
            return super.onStart(animation, bounds)
        }

        override fun onPrepare(animation: WindowInsetsAnimation) {}
        override fun onEnd(animation: WindowInsetsAnimation) {}

    }



    private object CenteredLayoutParams : Function1<ViewGroup.LayoutParams?, ViewGroup.LayoutParams?> {

        /**
         * Returns null when the input is null. Otherwise it builds new LinearLayout params that
         * keep only the width and height, centre the view and set every margin to zero.
         */
        override operator fun invoke(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
            return layoutParams?.let {
                val params = LinearLayout.LayoutParams(it.width, it.height)
                params.gravity = Gravity.CENTER
                params.leftMargin = 0
                params.topMargin = 0
                params.rightMargin = 0
                params.bottomMargin = 0
                params
            } ?: layoutParams
        }
    }
}
