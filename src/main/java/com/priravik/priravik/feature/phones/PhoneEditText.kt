/*
 * An input field for phone numbers that accepts only digits, keeps a leading plus and reformats
 * the number through an optional PhoneFormatter on every edit. beforeTextChanged records the old
 * text, the cursor position and whether the edit removed characters. onTextChanged then does one
 * of three things: it restores the old text when other characters appear, cuts the number to the
 * matched pattern's longest mask, or writes back the formatted text. setPhoneText places the
 * cursor by counting digits. With local digits enabled, text is processed in Latin digits and
 * shown in Persian digits.
 */
package com.priravik.priravik.feature.phones

import android.content.Context
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.priravik.base.R
import com.priravik.priravik.utils.toLatinDigits
import com.priravik.priravik.utils.toPersianDigits
import com.priravik.priravik.utils.LocaleSettings
import com.priravik.priravik.utils.useAttributes
import ru.priravik.tools.AbsTextWatcher
import kotlin.math.min

class PhoneEditText : AppCompatEditText, PhoneFormatter.PhoneFormatListener {

    private var formatter: PhoneFormatter? = null

    /**
     * Selection end captured just before each edit, read by setPhoneText to place the cursor
     * again.
     */
    private var cursorPosition: Int = 0
    /**
     * True when the current edit removed more characters than it inserted; cleared after each
     * onTextChanged.
     */
    private var deleting: Boolean = false
    private var addPhonePrefix: Boolean = true
    private var oldText: String = ""


    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        readAttributes(context, attributeSet)

        keyListener = DigitsKeyListener.getInstance(
            if (LocaleSettings.useLocalDigits()) VALID_ARABIC_DIGITS else VALID_DIGITS
        )

        if (addPhonePrefix) {
            // With oldText empty and cursorPosition 0, setPhoneText sees the cursor at the end and
            // puts it after the plus.
            setPhoneText("+", 0)
        }

        addTextChangedListener(object: AbsTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher detaches while it rewrites the text so its own setText calls do not
                // re-enter it; it is added back after the try block.
                removeTextChangedListener(this)

                try {
                    var text = normalText
                    val strangeSymbols = buildString {
                        text.forEach { c ->
                            if (!allowedChars.contains(c)) {
                                append(c)
                            }
                        }
                    }
                    var limited = false
                    if (strangeSymbols.isBlank()) {
                        // Cut the number down to the longest length the matched pattern allows
                        val phoneText = phone
                        val pattern = this@PhoneEditText.formatter?.findPattern(phoneText)
                        val maxPhoneLength = pattern?.getMaxMaskLength() ?: 0
                        val formatter = this@PhoneEditText.formatter
                        // For example, a pattern whose longest mask allows 10 digits and a phone
                        // of 11 digits gives the first 10 digits formatted, and limited skips the
                        // later write.
                        if (pattern != null && maxPhoneLength > 0 && phoneText.length > maxPhoneLength && formatter != null) {
                            val limitedText = formatter.format(phoneText.substring(0, maxPhoneLength))
                            if (!limitedText.isNullOrEmpty()) {
                                setPhoneText(limitedText, 0)
                                limited = true
                            }
                        }
                    } else {
                        // Disallowed characters were entered: restore the previous text
                        setPhoneText(oldText, 0)
                        limited = true
                    }

                    val textFormatter = this@PhoneEditText.formatter
                    if (textFormatter != null) {
                        // A null result from format keeps the unformatted text.
                        val formatted = textFormatter.format(text)
                        if (formatted != null) {
                            text = formatted
                        }
                    }
                    // Every plus is stripped so exactly one is put back in front; with
                    // addPhonePrefix off, an empty field stays empty.
                    text = text.replace("+", "", true)
                    if (addPhonePrefix || text.isNotBlank()) {
                        text = "+$text"
                    }

                    if (!limited) {
                        // The offset is the larger of inserted and removed counts, so pasting
                        // three digits moves the cursor three digits further.
                        setPhoneText(text, count.coerceAtLeast(before))
                    }

                } catch (e: Throwable) {

                }

                addTextChangedListener(this)
                deleting = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                oldText = s?.toString() ?: ""
                cursorPosition = selectionEnd
                deleting = before > count
            }
        })
    }

    /**
     * Current text with local digits turned into Latin ones; empty when the field has no text.
     */
    private val normalText: String
        get() {
            val text = super.getText()
            if (text == null) return ""
            return if (LocaleSettings.useLocalDigits()) text.toString().toLatinDigits() ?: "" else text.toString()
        }

    private fun countDigits(text: String?): Int {
        if (text == null) return 0
        return text.toLatinDigits()?.count { it in '0'..'9' } ?: 0
    }

    /**
     * Returns the position just after the n-th digit, or 0 when there are fewer digits or n is
     * below 1. For "+7 (9" and digit 2, the digit 9 is the fifth character, so the result is 5.
     */
    private fun findDigitIndex(text: String?, digit: Int): Int {
        val text1 = text.toLatinDigits() ?: return 0
        var counter = 0
        var index = 0
        for (char in text1.indices) {
            val c = text1[char]
            index++
            if (c in '0'..'9') {
                counter++
                if (counter == digit) {
                    return index
                }
            }
        }
        return 0
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val attrsArray = context.theme.obtainStyledAttributes(attrs, R.styleable.PhoneEditText, 0, 0)
        attrsArray.useAttributes {
            addPhonePrefix = getBoolean(R.styleable.PhoneEditText_addPhonePrefix, true)
        }
    }

    private fun setPhoneText(text: String, cursorOffset: Int) {
        // If the cursor was at the end of the old text, it goes to the end of the new text.
        val atThe = cursorPosition == oldText.length
        val pos = if (atThe) cursorPosition else {
            if (deleting) {
                // The old text equal to the new one means formatting rebuilt the same string, so
                // the cursor only steps back by the offset.
                if (oldText.toLatinDigits() == text) {
                    cursorPosition - cursorOffset
                } else {
                    // For old "+7 (9" with the cursor at 5, two digits lie before it; deleting one
                    // places the cursor after the first digit.
                    findDigitIndex(text, countDigits(oldText.substring(0, cursorPosition)) - cursorOffset)
                }
            } else {
                findDigitIndex(text, countDigits(oldText.substring(0, cursorPosition)) + cursorOffset)
            }
        }
        val finalText = if (LocaleSettings.useLocalDigits()) text.toPersianDigits() else text
        setText(finalText)
        // min keeps the cursor inside the new text.
        setSelection(if (atThe) this.text!!.length else min(this.text!!.length, pos))
    }

    override fun onCountryInfoChanged() {
        // Rewriting with the international form triggers the watcher, which formats it again.
        setText(interPhone)
    }

    val interPhone: String
        get() {
            // Digits only, passed through toInternational when a formatter is set and returns
            // non-null.
            var text = normalText.filter { it in '0'..'9' }
            val f = formatter
            if (f != null) {
                text = f.toInternational(text) ?: text
            }
            return text
        }

    val phone: String
        get() {
            return normalText.filter { it in '0'..'9' }
        }

    val phonePrefix: String
        get() {
            // Prefix of the pattern matched on the international number; empty without a formatter
            // or a match.
            return formatter?.findPattern(interPhone)?.prefix ?: ""
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        formatter?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        formatter?.removeListener(this)
    }

    fun setFormatter(formatter: PhoneFormatter) {
        this.formatter = formatter
        if ((this.text?.length ?: 0) > 0) {
            // Setting the text again runs the watcher so the existing number is reformatted with
            // the new formatter.
            setText(text)
        }
        this.formatter?.addListener(this)
    }

    private companion object {
        val VALID_DIGITS: String = "0123456789"
        /**
         * Built on each access: Latin digits followed by their Persian forms, for the key
         * listener.
         */
        val VALID_ARABIC_DIGITS: String
            get() = VALID_DIGITS + VALID_DIGITS.toPersianDigits()

        /**
         * Checked against Latin text, so Persian digits have already been converted before this
         * test.
         */
        val allowedChars = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '(', ')', '-', ' ', '+')

    }
}
