/*
 * Formats, validates and converts phone numbers using a list of CountryInfo entries, each holding
 * PhoneFormat prefixes and '#' masks. Every public query first strips its input down to ASCII
 * digits. It then picks a country: one whose mcc matches the ApiUrlBuilder's, or whose code
 * matches the current locale, wins; otherwise any country with a matching prefix is used. The
 * country list can be replaced at runtime through updateCountryInfoList, which notifies registered
 * listeners on a background coroutine when the contents change.
 */
package com.priravik.priravik.feature.phones

import com.priravik.priravik.model.CountryInfo
import com.priravik.priravik.model.PhoneFormat
import com.priravik.priravik.utils.ApiUrlBuilder
import com.priravik.priravik.utils.toPersianDigits
import com.priravik.priravik.utils.LocaleSettings
import java.util.Vector
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PhoneFormatter(private val deviceInfoMZ: ApiUrlBuilder, countries: Collection<CountryInfo>? = null) {

    /**
     * Fallback threshold for isIncomplete when no mask decides the answer: fewer than 11 digits
     * counts as incomplete.
     */
    private val maxPhoneLength = 11
    private val countryInfoList: Vector<CountryInfo> = Vector()
    /**
     * Copy-on-write set: a duplicate listener is stored once, and notification iterates a
     * snapshot, so adding or removing a listener during a callback does not disturb the loop.
     */
    private val listeners = CopyOnWriteArraySet<PhoneFormatListener>()

    interface PhoneFormatListener {
        fun onCountryInfoChanged()
    }

    /**
     * Checked in list order by format, which applies at most one pair, e.g. "89001" becomes
     * "79001".
     */
    private val prefixReplacements = listOf(
            "89" to "79",
            "980" to "98",
            "620" to "62",
            "630" to "63",
            "600" to "60",
            "840" to "84"
    )

    init {
        if(countries != null) {
            countryInfoList.addAll(countries)
        }
    }

    private fun currentCountryCode() = LocaleSettings.LocaleHelperSettings.getInstance().currentLocale?.countryCode

    private fun String.digitsOnly(): String {
        return toCharArray().filter { it in '0'..'9' }.joinToString(separator = "")
    }

    /**
     * Formats with a null prefix never match.
     */
    private fun CountryInfo.matchesPrefix(phone: String) = phoneFormats.orEmpty().any { phone.startsWith(it.prefix?: return@any false) }

    fun format(text: String, replaceDigits: Boolean = false): String {
        var phoneWithoutSpecialChars = text.digitsOnly()
        // startsWith guarantees the first occurrence is at index 0, so replaceFirst rewrites only
        // the prefix.
        prefixReplacements.find { (key, value) -> phoneWithoutSpecialChars.startsWith(key) }?.let { (key, value) ->
            phoneWithoutSpecialChars = phoneWithoutSpecialChars.replaceFirst(key, value)
        }

        // With no matching format, the caller's original text is returned, including any non-digit
        // characters.
        return findPattern(phoneWithoutSpecialChars)?.let {
            val result = formatByPattern(phoneWithoutSpecialChars, it)
            if (replaceDigits && LocaleSettings.useLocalDigits()) result.toPersianDigits().toString() else result
        } ?: text
    }

    fun findPattern(phone: String): PhoneFormat? {
        val instanceMcc = deviceInfoMZ.mcc
        val instanceCountryCode = currentCountryCode()
        // Two passes: a country tied to the device mcc or locale code wins even when a country
        // earlier in the list also matches the prefix.
        val currrentCountry = countryInfoList.firstOrNull { (it.mcc == instanceMcc || it.code == instanceCountryCode) && it.matchesPrefix(phone) } ?: countryInfoList.firstOrNull { it.matchesPrefix(phone) }
        // The first format in list order whose prefix begins the phone is chosen, whatever its
        // type.
        return currrentCountry?.phoneFormats.orEmpty().find {  phone.startsWith(it.prefix ?: return@find false) }
    }

    /**
     * Проверка на полностью введенный номер (длина совпадает с числом позиций одной из масок страны)
     * */
    fun isComplete(phone: String): Boolean {
        if(phone.isBlank()) return false

        val inputPhoneLength = phone.digitsOnly()

        findPattern(inputPhoneLength)?.let {
            // Complete means the digit count equals exactly the '#' count of one of the chosen
            // format's masks; 7 digits against masks of 6 and 10 slots is not complete.
            it.masks.orEmpty().forEach { pattern ->
                if (inputPhoneLength.startsWith(it.prefix ?: return false) && inputPhoneLength.length == PhoneFormat.countMaskDigits(pattern))
                    return true
            }
        }

        return false
    }

    /**
     * Проверка на неполностью введенный номер
     * */
    fun isIncomplete(phone: String): Boolean {
        if(phone.isBlank()) return true

        val inputPhoneLength = phone.digitsOnly()

        findPattern(inputPhoneLength)?.let {
            // Incomplete while shorter than the matched format's longest mask; otherwise, or with
            // no match, the 11-digit threshold decides, so 10 unmatched digits still count as
            // incomplete.
            it.masks.orEmpty().forEach { pattern ->
                if (inputPhoneLength.startsWith(it.prefix ?: return@forEach) && inputPhoneLength.length < it.getMaxMaskLength())
                    return true
            }
        }

        return inputPhoneLength.length < maxPhoneLength
    }

    fun toInternational( phone: String) : String {
        var phoneWithoutSpecialChars = phone.digitsOnly()
        val mcc = deviceInfoMZ.mcc
        val currrentCountryCode = currentCountryCode()
        // Same country choice as findPattern.
        val countryInfo = countryInfoList.firstOrNull { (it.mcc == mcc || it.code == currrentCountryCode )&& it.matchesPrefix(phoneWithoutSpecialChars) } ?: countryInfoList.firstOrNull { it.matchesPrefix(phoneWithoutSpecialChars) }

        if(countryInfo == null) return phoneWithoutSpecialChars
        // The local format must itself prefix the number; the international prefix comes from the
        // first "international" format, whatever the number.
        val localPrefix = countryInfo.phoneFormats.orEmpty().find { it.type == "local" && phoneWithoutSpecialChars.startsWith(it.prefix ?: return@find false) }?.prefix
        val internationPrefix = countryInfo.phoneFormats.orEmpty().find { it.type == "international" }?.prefix
        if(localPrefix == null || internationPrefix == null) return phoneWithoutSpecialChars

        if (phoneWithoutSpecialChars.startsWith(localPrefix)) {
            // A local prefix starting with "0" loses only its first character, so local "01" on
            // "0123" gives the international prefix plus "123". Other prefixes are removed whole,
            // e.g. local "8" with international "7" turns "8900" into "7900".
            if(localPrefix.startsWith("0", true))
                phoneWithoutSpecialChars = internationPrefix + phoneWithoutSpecialChars.substring(1)
            else
                phoneWithoutSpecialChars = internationPrefix + phoneWithoutSpecialChars.substring(localPrefix.length)
        }

        return phoneWithoutSpecialChars
    }

    fun updateCountryInfoList(value: List<CountryInfo>?) {
        // Notifies on an empty/non-empty transition, or when equal-sized lists differ at any index
        // by equals; different sizes or a null value also notify. Two empty lists or equal lists
        // do not.
        val notify = if ((countryInfoList.isEmpty() && value?.isEmpty() == false) || (countryInfoList.isNotEmpty() && value?.isEmpty() == true)) {
            true
        } else if (value != null && countryInfoList.size == value.size) {
            var changed = false
            countryInfoList.forEachIndexed { index, countryInfo ->
                if (value[index] != countryInfo) {
                    changed = true
                }
            }
            changed
        } else {
            true
        }

        // The list is replaced even when no notification follows; a null value leaves it empty.
        countryInfoList.clear()
        value?.let {
            countryInfoList.addAll(it)
        }

        if (notify) {
            // Listeners run later on Dispatchers.Default, not on the caller's thread, and see the
            // list already replaced; LoggingExceptionHandler prints anything that escapes the
            // coroutine.
            GlobalScope.launch(Dispatchers.Default + LoggingExceptionHandler()) {
                listeners.forEach {
                    try {
                        it.onCountryInfoChanged()
                    } catch (throwable: Throwable) {
                        // a failing listener must not stop the others
                    }
                }
            }
        }
    }

    @Synchronized
    fun addListener(listener: PhoneFormatListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: PhoneFormatListener) {
        listeners.remove(listener)
    }

    /**
     * Размещение цифр digit на позициях "#" маски из newPattern.
     * */
    private fun formatByPattern(digit: String, newPattern: PhoneFormat) : String {
        val digitArray = digit.toCharArray()
        // Digits longer than the longest mask, or no digits at all, are returned unformatted.
        if (digitArray.isEmpty() || digitArray.size > newPattern.getMaxMaskLength()) {
            return digit
        }

        newPattern.masks?.forEach { mask ->
            if (digitArray.size <= PhoneFormat.countMaskDigits(mask)) {
                val maskStr = StringBuilder(mask)
                var replaseStartIndex = 0
                digitArray.forEach { char ->
                    val index = maskStr.indexOf("#", replaseStartIndex)
                    if (index == -1) {
                        return maskStr.toString()
                    }
                    replaseStartIndex = index
                    maskStr.setCharAt(index, char)
                }
                // Output stops right after the last filled slot: mask "(###) ###" with "1234"
                // gives "(123) 4".
                return maskStr.substring(0, replaseStartIndex + 1)
            }
        }

        // Reached when no mask has enough slots.
        return digit
    }
}
