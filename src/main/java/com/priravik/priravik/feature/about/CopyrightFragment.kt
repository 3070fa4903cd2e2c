package com.priravik.priravik.feature.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.R
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.l.fonts.FontManager
import com.priravik.priravik.ui.utils.SafeLinkMovementMethod
import com.priravik.priravik.utils.AppUtils
import ru.priravik.tools.StringExtension
import java.io.BufferedReader
import java.io.InputStreamReader

class CopyrightFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_copyright, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(R.string.copyright)
        FontManager.setRegular(requireView().findViewById<View>(R.id.content) as TextView)
        display()
    }

    override fun display() {
        super.display()
        val builder = StringBuilder()
        var reader: BufferedReader? = null
        try {
            val assetManager = requireContext().assets
            // A missing argument becomes an empty asset name. Any open or read failure is only
            // logged, and whatever text was read before the failure is still shown, possibly none.
            val inputStream = assetManager.open(arguments?.getString("extraAssetName", "") ?: "")
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            reader = BufferedReader(inputStreamReader)
            // readLine strips line endings and none are added back, so adjacent lines run together
            // unless the markup separates them.
            do {
                val line = reader.readLine()
                if (line != null) {
                    builder.append(line)
                }
            } while (line != null)
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Closing the reader also closes the wrapped asset stream, and any failure while
            // closing is ignored.
            runCatching { reader?.close() }
        }
        val htmlText = StringExtension.fromHtml(builder.toString())
        (requireView().findViewById<View>(R.id.content) as TextView).text = htmlText
        // Links become tappable only on tablets, the same as on the about page.
        if (AppUtils.isTablet(requireContext()) == true) {
            (requireView().findViewById<View>(R.id.content) as TextView).movementMethod =
                SafeLinkMovementMethod.getInstance()
        }
    }

    companion object {

        /**
         * Storing the name in the arguments bundle lets the fragment find it again after the
         * framework recreates it.
         */
        fun newInstance(extraAssetName: String): CopyrightFragment {
            val args = Bundle()
            args.putString("extraAssetName", extraAssetName)

            val fragment = CopyrightFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
