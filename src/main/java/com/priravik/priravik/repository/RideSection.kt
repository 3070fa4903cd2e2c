package com.priravik.priravik.repository

/**
 * Секции данных для наблюдения за изменениями
 * [Rides], [Favorites], [PushMessages]
 */

enum class RideSection(val value: Int) {
    Rides(1),
    Favorites(2),
    PushMessages(3),
    /**
     * Value -1 marks a section outside the known ones.
     */
    Unknown(-1);
}
