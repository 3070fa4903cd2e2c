/*
 * Gson response holding a nullable list of entries, each pairing a list of hosts with a base id
 * and a locale, all of them nullable.
 */
package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

open class RcHostsResponse(@SerializedName("data") val data: List<RcHost>? = null) {
    class RcHost(
        @SerializedName("hosts") val hosts: List<String>? = null,
        @SerializedName("id_base") val idBase: Int? = null,
        @SerializedName("locale") val locale: String? = null
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RcHost) return false

            // List equality compares the hosts element by element, in order.
            if (hosts != other.hosts) return false
            if (idBase != other.idBase) return false
            if (locale != other.locale) return false

            return true
        }

        /**
         * Null fields add 0, so an entry parsed with no fields hashes to 0 (31 * 0 + 0 at each
         * step).
         */
        override fun hashCode(): Int {
            var result = hosts?.hashCode() ?: 0
            result = 31 * result + (idBase?.hashCode() ?: 0)
            result = 31 * result + (locale?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "RCHost(hosts=$hosts, idBase=$idBase, locale=$locale)"
        }

    }
}
