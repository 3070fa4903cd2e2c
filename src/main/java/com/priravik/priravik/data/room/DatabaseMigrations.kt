/*
 * Defines Room migrations that raise the schema from version 1 to 4 one step at a time, each step
 * running raw SQL on the open database. Each object covers a single version step, so an upgrade
 * from 1 to 4 needs all three to run in order.
 */
package com.priravik.priravik.data.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DatabaseMigrations {
    companion object {
        val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets this step run without failing on a database that already has
                // the table.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'push_messages' ('id' BIGINT NOT NULL, 'push_message_json' TEXT, PRIMARY KEY('id'))")
                database.execSQL("CREATE TABLE IF NOT EXISTS 'push_message_details' ('type' TEXT NOT NULL, 'show_count' INTEGER NOT NULL, PRIMARY KEY('type'))")
                // The timestamp is the primary key, so two clicks with the same timestamp occupy
                // one row.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'menu_clicks' ('timestamp' BIGINT NOT NULL, 'type' TEXT NOT NULL, 'city_id' INTEGER NOT NULL, PRIMARY KEY('timestamp'))")
            }
        }

        val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS 'favorites' ('id' TEXT NOT NULL, 'favorite_json' TEXT, PRIMARY KEY('id'))")
            }
        }

        // push_messages is recreated with uuid as the key; stored messages are dropped.
        val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The table must be dropped first, because CREATE IF NOT EXISTS alone would leave
                // the old id-keyed table and its columns in place.
                database.execSQL("DROP TABLE IF EXISTS 'push_messages'")
                database.execSQL("CREATE TABLE IF NOT EXISTS 'push_messages' ('uuid' TEXT NOT NULL, 'message_id' TEXT, 'delivery_timestamp' BIGINT, 'push_message_json' TEXT, PRIMARY KEY('uuid'))")
            }
        }
    }
}
