/*
 * Checks a string entered for an option against the option's min and max bounds, for integer and
 * float options only. A value counts as valid when the option has no bounds, the value is null or
 * blank, or the type is neither INTEGER nor FLOAT.
 */
package com.priravik.priravik.utils

import com.priravik.priravik.model.OptionItem
import com.priravik.priravik.view.isFloatInRange
import com.priravik.priravik.view.isIntInRange

object OptionValidator {
    fun matchesOption(option: OptionItem, value: String?): Boolean {
        return if (option.hasMinMaxValue() && value != null && value.isNotBlank()) {
            when (option.type) {
                OptionItem.OptionType.INTEGER -> {
                    return matchesIntRange(option.min, option.max, value)
                }
                OptionItem.OptionType.FLOAT -> {
                    return matchesFloatRange(option.min, option.max, value)
                }
                else -> {
                    return true
                }
            }
        } else {
            true
        }
    }

    private fun matchesFloatRange(min: String?, max: String?, value: String): Boolean {
        return runCatching {
            val minValue = min?.toFloatOrNull()
            val maxValue = max?.toFloatOrNull()
            isFloatInRange(value.toFloat(), minValue, maxValue)
        }.getOrDefault(false)
    }

    /**
     * A value that does not parse, such as "abc" or "1.5" for an integer, makes toInt throw and
     * gives false. Bounds that do not parse become null and are passed on to the range check as
     * null.
     */
    private fun matchesIntRange(min: String?, max: String?, value: String): Boolean {
        return runCatching {
            val minValue = min?.toIntOrNull()
            val maxValue = max?.toIntOrNull()
            isIntInRange(value.toInt(), minValue, maxValue)
        }.getOrDefault(false)
    }


}
