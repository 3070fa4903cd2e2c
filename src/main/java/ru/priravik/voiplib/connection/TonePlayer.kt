/*
 * Plays dial digits through a pjsua2 tone generator and sends them to the sound device's playback
 * media. The generator is created once in the constructor and shared by playDigits and release,
 * which are synchronized so that one never runs during the other.
 */
package ru.priravik.voiplib.connection

import java.util.LinkedHashMap

import org.pjsip.pjsua2.AudioMediaTransmitParam
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.ToneDesc
import org.pjsip.pjsua2.ToneDescVector
import org.pjsip.pjsua2.ToneDigit
import org.pjsip.pjsua2.ToneDigitVector
import org.pjsip.pjsua2.ToneGenerator

class TonePlayer {
    private val generator = ToneGenerator()
    private val descriptorMap = LinkedHashMap<ToneType, ToneDescVector>()

    enum class ToneType { RINGING, BUSY }

    init {
        // Created outside the try, so a failure here escapes the constructor; failures while
        // registering the tones below are swallowed.
        generator.createToneGenerator(8000, 1)
        try {
            addTone(ToneType.RINGING, 425, 425, 800, 3200)
            addTone(ToneType.BUSY, 425, 425, 400, 400)
        } catch (t: Throwable) {
        }
    }

    /**
     * Stores one ToneDesc per type, replacing any earlier entry; the Int arguments are narrowed to
     * Short.
     */
    private fun addTone(
        type: ToneType,
        freq1: Int,
        freq2: Int,
        on_msec: Int,
        off_msec: Int
    ) {
        val vector = ToneDescVector().apply {
            add(ToneDesc().apply {
                this.freq1 = freq1.toShort()
                this.freq2 = freq2.toShort()
                this.on_msec = on_msec.toShort()
                this.off_msec = off_msec.toShort()
            })
        }
        descriptorMap[type] = vector
    }

    @Synchronized
    fun release() {
        try {
            with(generator) {
                delete()
            }
        } catch (t: Throwable) {
        }
    }

    @Synchronized
    fun playDigits(digits: String) {
        val digitVector = ToneDigitVector()
        // Each character becomes one digit lasting 350 ms plus a 250 ms gap, so "12" takes about
        // 1200 ms.
        digits.toCharArray().forEach { dct: Char ->
            val dv = ToneDigit()
            dv.digit = dct
            dv.volume = 0
            dv.on_msec = 350
            dv.off_msec = 250
            digitVector.add(dv)
        }
        try {
            with(generator) {
                // A tone still playing is stopped first, so the new sequence replaces it.
                if (isBusy) {
                    stop()
                }
                playDigits(digitVector)
                // Route the generated tones to the playback device
                val adm = Endpoint.instance().audDevManager()
                val mp = adm.playbackDevMedia
                val txlvl = AudioMediaTransmitParam()
                txlvl.level = 1.5f
                startTransmit2(mp, txlvl)
            }
        } catch (t: Throwable) {
        }
    }
}
