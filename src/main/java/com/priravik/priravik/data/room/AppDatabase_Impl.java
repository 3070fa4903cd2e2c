/*
 * Implements AppDatabase over seven tables. f gets their names, and a k_2 gets an anonymous
 * callback that creates, drops and validates the same tables. Four of the tables store one JSON
 * text column per id. push_messages adds lookup columns beside its JSON, and two tables hold plain
 * counters or click records. The database's configuration and that callback go into a builder, and
 * configuration.a turns the result into the returned helper. Five getters each create one DAO
 * implementation bound to this database on first use, and every later call gets that same
 * instance.
 */
package com.priravik.priravik.data.room;

import androidx.room.f;
import androidx.room.i_2;
import androidx.room.k_2;

import com.priravik.priravik.data.room.dao.FavoriteDao;
import com.priravik.priravik.data.room.dao.PushMessageDao;
import com.priravik.priravik.data.room.dao.MenuClickDao;
import com.priravik.priravik.data.room.dao.CountryDao;
import com.priravik.priravik.data.room.dao.SettingsStore;
import com.priravik.priravik.data.room.dao.MenuClicksDaoImpl;
import com.priravik.priravik.data.room.dao.CountriesDaoImpl;
import com.priravik.priravik.data.room.dao.FavoritesDaoImpl;
import com.priravik.priravik.data.room.dao.PushMessagesDaoImpl;
import com.priravik.priravik.data.room.dao.SettingsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is assigned at most once, inside its getter's synchronized
   * block. Because the field is volatile, a thread reading it outside the lock sees a fully
   * constructed object.
   */
  private volatile SettingsStore settingsStore;

  private volatile CountryDao countryDao;

  private volatile PushMessageDao pushMessageDao;

  private volatile MenuClickDao menuClickDao;

  private volatile FavoriteDao favoriteDao;

  @Override
  protected f e() {
    HashMap<String, String> _typeConvertersMap = new HashMap<>(0);
    HashMap<String, Set<String>> _autoMigrationSpecsMap = new HashMap<>(0);
    return new f(this, _typeConvertersMap, _autoMigrationSpecsMap, "settings","countries","countries_info","push_messages","push_message_details","menu_clicks","favorites");
  }

  @Override
  protected i.i.a.c f(androidx.room.a configuration) {
    // The two strings that close this constructor call are fixed. The first one is identical to
    // the value that a writes into room_master_table.
    final k_2 _openCallback = new k_2(configuration, new k_2.a(4) {
      @Override
      public void a(i.i.a.b _db) {
        // Every statement uses IF NOT EXISTS, so running a on a file that already has some of
        // these tables adds only the missing ones and leaves existing rows alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `settings_json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `countries` (`id` INTEGER NOT NULL, `country_json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `countries_info` (`id` INTEGER NOT NULL, `country_info_json` TEXT, PRIMARY KEY(`id`))");
        // The only key is the text uuid. message_id and delivery_timestamp may be null and may
        // repeat across rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_messages` (`uuid` TEXT NOT NULL, `message_id` TEXT, `delivery_timestamp` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))");
        // One row per type, and its show_count must always be present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_message_details` (`type` TEXT NOT NULL, `show_count` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        // Because timestamp alone is the primary key, two clicks with the same timestamp cannot
        // both be stored, even if their type or city_id differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menu_clicks` (`timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `city_id` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` TEXT NOT NULL, `favorite_json` TEXT, PRIMARY KEY(`id`))");
        // INSERT OR REPLACE on the fixed id 42 keeps a single identity row, however often a runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e485132695e9f47a9c5354d6c068eb1b')");
      }

      // Every foreign-key set checked in g is empty, so the seven tables can be dropped in any
      // order. After the drops, each element of g, when g is non-null, gets b with the same _db.
      @Override
      public void b(i.i.a.b _db) {
        _db.execSQL("DROP TABLE IF EXISTS `settings`");
        _db.execSQL("DROP TABLE IF EXISTS `countries`");
        _db.execSQL("DROP TABLE IF EXISTS `countries_info`");
        _db.execSQL("DROP TABLE IF EXISTS `push_messages`");
        _db.execSQL("DROP TABLE IF EXISTS `push_message_details`");
        _db.execSQL("DROP TABLE IF EXISTS `menu_clicks`");
        _db.execSQL("DROP TABLE IF EXISTS `favorites`");
        if (g != null) {
          final int _size = g.size();
          for (int _i = 0; _i < _size; _i++) {
            g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(i.i.a.b _db) {
        if (g != null) {
          final int _size = g.size();
          for (int _i = 0; _i < _size; _i++) {
            g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(i.i.a.b _db) {
        a_4 = _db;
        m(_db);
        if (g != null) {
          final int _size = g.size();
          for (int _i = 0; _i < _size; _i++) {
            g.get(_i).c(_db);
          }
        }
      }

      @Override
      public void f(i.i.a.b _db) {
        androidx.room.r.c.a(_db);
      }

      @Override
      protected k_2.b g(i.i.a.b _db) {
        final HashMap<String, androidx.room.r.f.a> _columnsSettings = new HashMap<String, androidx.room.r.f.a>(2);
        // The third and fourth arguments mirror the CREATE statement. id is INTEGER NOT NULL and
        // the primary key, giving true and 1, while settings_json is nullable and not a key,
        // giving false and 0.
        _columnsSettings.put("id", new androidx.room.r.f.a("id", "INTEGER", true, 1, null, 1));
        _columnsSettings.put("settings_json", new androidx.room.r.f.a("settings_json", "TEXT", false, 0, null, 1));
        // These sets stay empty because the CREATE statement declares no foreign keys and no
        // indices. A non-empty set would make the comparison fail.
        final HashSet<androidx.room.r.f.b> _foreignKeysSettings = new HashSet<androidx.room.r.f.b>(0);
        final HashSet<androidx.room.r.f.d> _indicesSettings = new HashSet<androidx.room.r.f.d>(0);
        final androidx.room.r.f _infoSettings = new androidx.room.r.f("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        // Reads the table as it actually exists in the opened file, so the comparison below covers
        // what is on disk, not what a intended to create.
        final androidx.room.r.f _existingSettings = androidx.room.r.f.a(_db, "settings");
        if (!_infoSettings.equals(_existingSettings)) {
          return new k_2.b(false, "settings(com.priravik.priravik.data.room.dao.SettingsWrapper).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        final HashMap<String, androidx.room.r.f.a> _columnsCountries = new HashMap<String, androidx.room.r.f.a>(2);
        _columnsCountries.put("id", new androidx.room.r.f.a("id", "INTEGER", true, 1, null, 1));
        _columnsCountries.put("country_json", new androidx.room.r.f.a("country_json", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.r.f.b> _foreignKeysCountries = new HashSet<androidx.room.r.f.b>(0);
        final HashSet<androidx.room.r.f.d> _indicesCountries = new HashSet<androidx.room.r.f.d>(0);
        final androidx.room.r.f _infoCountries = new androidx.room.r.f("countries", _columnsCountries, _foreignKeysCountries, _indicesCountries);
        final androidx.room.r.f _existingCountries = androidx.room.r.f.a(_db, "countries");
        if (!_infoCountries.equals(_existingCountries)) {
          return new k_2.b(false, "countries(com.priravik.priravik.data.room.dao.CountryWrapper).\n"
                  + " Expected:\n" + _infoCountries + "\n"
                  + " Found:\n" + _existingCountries);
        }
        final HashMap<String, androidx.room.r.f.a> _columnsCountriesInfo = new HashMap<String, androidx.room.r.f.a>(2);
        _columnsCountriesInfo.put("id", new androidx.room.r.f.a("id", "INTEGER", true, 1, null, 1));
        _columnsCountriesInfo.put("country_info_json", new androidx.room.r.f.a("country_info_json", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.r.f.b> _foreignKeysCountriesInfo = new HashSet<androidx.room.r.f.b>(0);
        final HashSet<androidx.room.r.f.d> _indicesCountriesInfo = new HashSet<androidx.room.r.f.d>(0);
        final androidx.room.r.f _infoCountriesInfo = new androidx.room.r.f("countries_info", _columnsCountriesInfo, _foreignKeysCountriesInfo, _indicesCountriesInfo);
        final androidx.room.r.f _existingCountriesInfo = androidx.room.r.f.a(_db, "countries_info");
        if (!_infoCountriesInfo.equals(_existingCountriesInfo)) {
          return new k_2.b(false, "countries_info(com.priravik.priravik.data.room.dao.CountryInfoWrapper).\n"
                  + " Expected:\n" + _infoCountriesInfo + "\n"
                  + " Found:\n" + _existingCountriesInfo);
        }
        // Capacity 4 matches the four columns of push_messages. Only uuid is required and part of
        // the key.
        final HashMap<String, androidx.room.r.f.a> _columnsPushMessages = new HashMap<String, androidx.room.r.f.a>(4);
        _columnsPushMessages.put("uuid", new androidx.room.r.f.a("uuid", "TEXT", true, 1, null, 1));
        _columnsPushMessages.put("message_id", new androidx.room.r.f.a("message_id", "TEXT", false, 0, null, 1));
        _columnsPushMessages.put("delivery_timestamp", new androidx.room.r.f.a("delivery_timestamp", "INTEGER", false, 0, null, 1));
        _columnsPushMessages.put("push_message_json", new androidx.room.r.f.a("push_message_json", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.r.f.b> _foreignKeysPushMessages = new HashSet<androidx.room.r.f.b>(0);
        final HashSet<androidx.room.r.f.d> _indicesPushMessages = new HashSet<androidx.room.r.f.d>(0);
        final androidx.room.r.f _infoPushMessages = new androidx.room.r.f("push_messages", _columnsPushMessages, _foreignKeysPushMessages, _indicesPushMessages);
        final androidx.room.r.f _existingPushMessages = androidx.room.r.f.a(_db, "push_messages");
        if (!_infoPushMessages.equals(_existingPushMessages)) {
          return new k_2.b(false, "push_messages(com.priravik.priravik.data.room.dao.PushMessageWrapper).\n"
                  + " Expected:\n" + _infoPushMessages + "\n"
                  + " Found:\n" + _existingPushMessages);
        }
        final HashMap<String, androidx.room.r.f.a> _columnsPushMessageDetails = new HashMap<String, androidx.room.r.f.a>(2);
        _columnsPushMessageDetails.put("type", new androidx.room.r.f.a("type", "TEXT", true, 1, null, 1));
        // show_count is the one non-key column marked true here, matching the NOT NULL in its
        // CREATE statement.
        _columnsPushMessageDetails.put("show_count", new androidx.room.r.f.a("show_count", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.r.f.b> _foreignKeysPushMessageDetails = new HashSet<androidx.room.r.f.b>(0);
        final HashSet<androidx.room.r.f.d> _indicesPushMessageDetails = new HashSet<androidx.room.r.f.d>(0);
        final androidx.room.r.f _infoPushMessageDetails = new androidx.room.r.f("push_message_details", _columnsPushMessageDetails, _foreignKeysPushMessageDetails, _indicesPushMessageDetails);
        final androidx.room.r.f _existingPushMessageDetails = androidx.room.r.f.a(_db, "push_message_details");
        if (!_infoPushMessageDetails.equals(_existingPushMessageDetails)) {
          return new k_2.b(false, "push_message_details(com.priravik.priravik.data.room.dao.PushMessageDetailsWrapper).\n"
                  + " Expected:\n" + _infoPushMessageDetails + "\n"
                  + " Found:\n" + _existingPushMessageDetails);
        }
        final HashMap<String, androidx.room.r.f.a> _columnsMenuClicks = new HashMap<String, androidx.room.r.f.a>(3);
        // All three columns are true because all are NOT NULL, and only timestamp carries key
        // position 1.
        _columnsMenuClicks.put("timestamp", new androidx.room.r.f.a("timestamp", "INTEGER", true, 1, null, 1));
        _columnsMenuClicks.put("type", new androidx.room.r.f.a("type", "TEXT", true, 0, null, 1));
        _columnsMenuClicks.put("city_id", new androidx.room.r.f.a("city_id", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.r.f.b> _foreignKeysMenuClicks = new HashSet<androidx.room.r.f.b>(0);
        final HashSet<androidx.room.r.f.d> _indicesMenuClicks = new HashSet<androidx.room.r.f.d>(0);
        final androidx.room.r.f _infoMenuClicks = new androidx.room.r.f("menu_clicks", _columnsMenuClicks, _foreignKeysMenuClicks, _indicesMenuClicks);
        final androidx.room.r.f _existingMenuClicks = androidx.room.r.f.a(_db, "menu_clicks");
        if (!_infoMenuClicks.equals(_existingMenuClicks)) {
          return new k_2.b(false, "menu_clicks(com.priravik.priravik.data.room.dao.MenuClickItem).\n"
                  + " Expected:\n" + _infoMenuClicks + "\n"
                  + " Found:\n" + _existingMenuClicks);
        }
        final HashMap<String, androidx.room.r.f.a> _columnsFavorites = new HashMap<String, androidx.room.r.f.a>(2);
        // Unlike the INTEGER ids of settings, countries and countries_info, this key is TEXT. A
        // favorites table with an integer id would fail the check.
        _columnsFavorites.put("id", new androidx.room.r.f.a("id", "TEXT", true, 1, null, 1));
        _columnsFavorites.put("favorite_json", new androidx.room.r.f.a("favorite_json", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.r.f.b> _foreignKeysFavorites = new HashSet<androidx.room.r.f.b>(0);
        final HashSet<androidx.room.r.f.d> _indicesFavorites = new HashSet<androidx.room.r.f.d>(0);
        final androidx.room.r.f _infoFavorites = new androidx.room.r.f("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final androidx.room.r.f _existingFavorites = androidx.room.r.f.a(_db, "favorites");
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new k_2.b(false, "favorites(com.priravik.priravik.data.room.dao.FavoriteWrapper).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        // Reached only when all seven tables compared equal, and then no message is attached.
        return new k_2.b(true, null);
      }

      @Override
      public void e(i.i.a.b _db) {
      }
    }, "e485132695e9f47a9c5354d6c068eb1b", "419cce58d0ad3fb24ba38f8c1a04e857");
    // The builder first takes configuration.b, then configuration.c, then the open callback, and
    // its a() produces the config passed to configuration.a.
    final i.i.a.c.b.a _sqliteConfigBuilder = i.i.a.c.b.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final i.i.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
    final i.i.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public MenuClickDao s() {
    if (menuClickDao != null) {
      return menuClickDao;
    } else {
      synchronized(this) {
        if(menuClickDao == null) {
          menuClickDao = new MenuClicksDaoImpl(AppDatabase_Impl.this);
        }
        return menuClickDao;
      }
    }
  }

  @Override
  public CountryDao t() {
    if (countryDao != null) {
      return countryDao;
    } else {
      synchronized(this) {
        if(countryDao == null) {
          countryDao = new CountriesDaoImpl(AppDatabase_Impl.this);
        }
        return countryDao;
      }
    }
  }

  @Override
  public FavoriteDao u() {
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new FavoritesDaoImpl(AppDatabase_Impl.this);
        }
        return favoriteDao;
      }
    }
  }

  @Override
  public PushMessageDao v() {
    if (pushMessageDao != null) {
      return pushMessageDao;
    } else {
      synchronized(this) {
        if(pushMessageDao == null) {
          pushMessageDao = new PushMessagesDaoImpl(AppDatabase_Impl.this);
        }
        return pushMessageDao;
      }
    }
  }

  @Override
  public SettingsStore w() {
    if (settingsStore != null) {
      return settingsStore;
    } else {
      synchronized(this) {
        if(settingsStore == null) {
          settingsStore = new SettingsDaoImpl(AppDatabase_Impl.this);
        }
        return settingsStore;
      }
    }
  }
}
