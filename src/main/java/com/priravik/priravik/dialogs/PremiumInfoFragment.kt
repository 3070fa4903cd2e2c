package com.priravik.priravik.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.l.fonts.FontManager
import ru.priravik.tools.StringExtension

/**
 * Shows the payment method's bonus prompt, an HTML text, on the payment account screen.
 */
class PremiumInfoFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_copyright, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = view.findViewById<TextView>(R.id.content)
        FontManager.setRegular(content)
        content.text = StringExtension.fromHtml(arguments?.getString("prompt") ?: "")
    }

    companion object FACTORY {
        fun newInstance(prompt: String?): PremiumInfoFragment {
            val fragment = PremiumInfoFragment()
            val args = Bundle()
            args.putString("prompt", prompt)
            fragment.arguments = args
            return fragment
        }
    }
}
