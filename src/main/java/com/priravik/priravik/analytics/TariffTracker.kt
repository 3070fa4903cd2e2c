/*
 * Logs tariff-screen events. The final selection is sent as a JSON array of class ids. A toggle is
 * logged as a single or a multi event depending on the checked state and the current id set.
 */
package com.priravik.priravik.analytics

import com.google.gson.Gson
import com.priravik.priravik.analytics2.Analytics
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.model.PriceInfo

class TariffTracker(private val analytics: Analytics) : TariffEvents {

    override fun onTariffInfo() {
        analytics.logEvent("bTariffInfo")
    }

    override fun onTariffsSelected(tariffList: List<PriceInfo>) {
        if (tariffList.isNotEmpty()) {
            val ids = tariffList.map { it.classId }
            // For example, classIds 1 and 4 are sent as "[1,4]". An empty list logs nothing.
            analytics.logEventParam("bTariffOk", "id_tariff", Gson().toJson(ids))
        }
    }

    override fun onTariffToggled(tariff: PriceInfo, checked: Boolean, idList: Set<Int>) {
        when {
            // Unchecking with exactly one id in idList logs cTariff. Checking with a non-empty
            // idList logs cTariffMulti, with st "1" when the toggled classId is in idList. Any
            // other case, such as unchecking with two ids, logs nothing.
            !checked && idList.size == 1 -> {
                analytics.logEventParam("cTariff", "tp", tariff.classId.toString())
            }
            idList.isNotEmpty() && checked -> {
                analytics.logEventParams("cTariffMulti", EventParams.withParams(
                    LinkedHashMap(),
                    Pair("tp", tariff.classId.toString()),
                    Pair("st", if (idList.contains(tariff.classId)) "1" else "0")
                ))
            }
        }
    }

    override fun onTariffsOpen() {
        analytics.logEvent("tTariffsOpen")
    }
}
