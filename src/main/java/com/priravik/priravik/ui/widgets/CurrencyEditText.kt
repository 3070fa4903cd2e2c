/*
 * An amount field that reformats its own text after every edit. It keeps only digits and the
 * decimal point, trims leading zeros, groups the integer part in threes with non-breaking spaces,
 * and appends the currency code. The code comes from the injected memory cache at construction or
 * from setCurrencyCode, and while it is empty the text is left as typed. Digits are Persian or
 * Latin according to LocaleSettings. onSelectionChanged keeps the caret in front of the currency
 * code.
 */
package com.priravik.priravik.ui.widgets

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.memory.DebugStore
import com.priravik.priravik.utils.CharDigitMaps
import com.priravik.priravik.utils.toLatinDigits
import com.priravik.priravik.utils.toPersianDigits
import com.priravik.priravik.utils.LocaleSettings
import ru.priravik.tools.AbsTextWatcher
import javax.inject.Inject

class CurrencyEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    @Inject protected lateinit var memoryCache: DebugStore

    private var currencyCode = ""
    init {
        // Injection must happen before memoryCache is read on the next line.
        PriravikApplication.applicationComponent.inject(this)

        currencyCode = memoryCache.get("CURRENCY") as? String ?: ""

        // This is the class without the decimal flag, so the decimal branch below only runs if a
        // caller adds TYPE_NUMBER_FLAG_DECIMAL.
        this.inputType = InputType.TYPE_CLASS_NUMBER

        addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The watcher detaches itself so that its own setText does not fire it again; it
                // is reattached at the end.
                removeTextChangedListener(this)
                if (currencyCode.isNotEmpty()) {

                    val defaultZero =
                        if (LocaleSettings.isPersian()) {
                            CharDigitMaps.latinToPersianMap.get('0').toString()
                        } else {
                            "0"
                        }

                    var numericText = getNumericText()
                    // In decimal mode a lone "." becomes empty, text starting with zero then point
                    // is kept, "00.5" collapses to "0.5", and other leading zeros are stripped.
                    if (inputType.and(InputType.TYPE_NUMBER_FLAG_DECIMAL) == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                        if (numericText.length <= 1) {
                            if (numericText.contains(".")) {
                                numericText = ""
                            }
                        } else if (numericText[0].toString() != defaultZero
                            || numericText[1].toString() != "."
                        ) {
                            if (numericText[0].toString() == defaultZero
                                && numericText[1].toString() == defaultZero
                            ) {
                                // The character class holds only the locale's zero digit, so the
                                // whole run of leading zeros is matched.
                                val pattern = String.format("^([%s]+)", defaultZero)
                                numericText = getNumericText().replace(pattern.toRegex(), defaultZero)
                            } else {
                                val pattern = String.format("^([%s]+)", defaultZero)
                                numericText = getNumericText().replace(pattern.toRegex(), "")
                            }
                        }
                    } else {
                        // Without the decimal flag every leading zero goes, e.g. "007" becomes
                        // "7", and "000" becomes empty, which clears the field below.
                        val pattern = String.format("^([%s]+)", defaultZero)
                        numericText = getNumericText().replace(pattern.toRegex(), "")
                    }
                    if (numericText.isEmpty()) {
                        setText("")
                    } else {
                        val formattedDoubleNumer = if (numericText.contains(".")) {
                            // The text is known to contain ".", so the missing-delimiter fallbacks
                            // are never used here.
                            val integerPart = numericText.substringBefore(".", numericText)
                            val decimalPart = numericText.substringAfter(".", numericText)
                            // The lookahead matches each inner position followed by a multiple of
                            // three characters, e.g. "1234567" becomes "1 234 567" with
                            // non-breaking spaces.
                            val parsedIntegerPart =
                                integerPart.trim()
                                    .replace("(?<=.)(?=(?:.{3})+\$)".toRegex(), "\u00A0")

                            parsedIntegerPart + "." + decimalPart.trim()
                        } else {
                            val number = numericText.trim()
                                .replace("(?<=.)(?=(?:.{3})+\$)".toRegex(), "\u00A0")

                            number
                        }
                        // Gives the number, one space, then the code; onSelectionChanged relies on
                        // that space sitting just before the code.
                        val formattedText = "${formattedDoubleNumer.trim()} ${currencyCode}".trim()
                        setText(formattedText)
                        // Moves the cursor to the end of the text.
                        setSelection(formattedText.length)
                    }
                }
                addTextChangedListener(this)
            }
        })
    }

    // Keeps only the digits and the decimal point of the current text.
    fun getNumericText(convertToLatin: Boolean = false): String {
        // In the Persian locale the text is first converted to Persian digits. Each character is
        // then kept only if it is "." or a key of the digit map for that locale, so grouping
        // spaces are dropped.
        val textNumberWithFinalSymbols =
            if (LocaleSettings.isPersian()) {
                text?.toString()?.let { it.toPersianDigits() } ?: ""
            } else {
                text?.toString() ?: ""
            }.toString()

        val cost = buildString {
            val numberOfCharacters = textNumberWithFinalSymbols.length
            for (i in 0..numberOfCharacters - 1) {
                val char = textNumberWithFinalSymbols[i]
                if ((char == '.' || (
                                if (LocaleSettings.isPersian())
                                    CharDigitMaps.persianToLatinMap.containsKey(char)
                                else CharDigitMaps.latinToPersianMap.containsKey(char)
                    ))) append(char)
            }
        }

        // With convertToLatin set, the result is returned in Latin digits, and a null from the
        // conversion becomes empty.
        return if (convertToLatin)
            cost.toLatinDigits() ?: ""
        else cost
    }

    fun setCurrencyCode(currencyCode: String?) {
        // A null code becomes empty, which switches formatting off for later edits.
        this.currencyCode = currencyCode ?: ""

        if (text?.isNotEmpty() == true)
            // Setting the same text again fires the watcher, so the existing amount is reformatted
            // with the new code.
            setText(text)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Any exception here is caught and printed, so a caret move never propagates an error.
        runCatching {
            val text = text?.toString() ?: ""
            val currencyCode = currencyCode

            if (currencyCode.isNotEmpty() && text.isNotEmpty() && selStart == selEnd) {
                // indexOf gives -1 when the code is absent, so currencyIndex is -2 and the check
                // below skips the move.
                val currencyIndex = text.indexOf(currencyCode, ignoreCase = true) - 1
                // For a collapsed caret, it is forced onto the space before the code, e.g. index 5
                // in "1 234 ABC". The recursive call then has selStart equal to currencyIndex and
                // stops.
                if (selStart != currencyIndex && currencyIndex >= 0)
                    setSelection(currencyIndex)
            }
        }.onFailure {
            it.printStackTrace()
        }
    }
}
