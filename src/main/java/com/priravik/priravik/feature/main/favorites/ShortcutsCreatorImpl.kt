/*
 * Publishes favorites as Android dynamic launcher shortcuts, and does nothing below API 25 or when
 * no ShortcutManager is available. An empty list removes all dynamic shortcuts. Otherwise up to
 * four labelled shortcuts are built, each opening the app's launch activity with the template id
 * as an extra, and they replace the current set.
 */
package com.priravik.priravik.feature.main.favorites

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.priravik.priravik.model.Template
import com.priravik.priravik.ui.utils.PlateImageFactory

class ShortcutsCreatorImpl(
    private val applicationContext: Context
) : FavoritesStore {
    @TargetApi(25)
    override fun updateShortcuts(favorites: List<Template>, locale: Int) {
        if (Build.VERSION.SDK_INT < 25) return
        val shortcutManager = applicationContext.getSystemService(ShortcutManager::class.java) ?: return

        if (favorites.isEmpty()) {
            shortcutManager.removeAllDynamicShortcuts()
            return
        }

        val shortcuts = arrayListOf<ShortcutInfo>()
        // Only the first four entries are considered. For example, with six favorites where index
        // 1 has a blank label, three shortcuts result, because index 4 is never used to fill the
        // gap.
        for (index in 0 until minOf(4, favorites.size)) {
            val favorite = favorites[index]

            // Type 2 favorites are labelled by the first route point's title formatted for locale;
            // all others use name. A missing value becomes "" and is skipped below.
            val text = if (favorite.type == 2) {
                favorite.route.takeIf { it.size > 0 }?.get(0)?.formatTitle(locale) ?: ""
            } else {
                favorite.name ?: ""
            }
            // The non-blank check also guarantees that text[0] exists when the icon letter is
            // taken.
            if (text.isBlank()) continue

            val intent = applicationContext.packageManager?.getLaunchIntentForPackage(applicationContext.packageName)!!
            // These flags clear the existing task, so the shortcut always starts a fresh launch
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("template_id", favorite.id)

            // The shortcut id is the template id as a string, and it is what existing shortcuts
            // are matched against below.
            val shortcut = ShortcutInfo.Builder(applicationContext, favorite.id.toString())
                    .setShortLabel(text)
                    .setIntent(intent)
                    .apply {
                        val bitmap = PlateImageFactory.createColorCircleBitmap(
                                applicationContext,
                                favorite.markerColor ?: "#ffffff",
                                text[0].toString().toUpperCase(),
                                false
                        )
                        // If the bitmap is null, the shortcut is built without an icon.
                        if (bitmap != null) setIcon(Icon.createWithBitmap(bitmap))
                    }
                    .build()

            shortcuts.add(shortcut)
        }

        // Any exception from the ShortcutManager calls is caught here and discarded.
        kotlin.runCatching {
            val dynamicShortcuts = shortcutManager.dynamicShortcuts
            if (dynamicShortcuts.size > 0) {
                // Disable existing shortcuts that are no longer among the favorites
                shortcutManager.disableShortcuts(dynamicShortcuts.filter { existItem ->
                    shortcuts.find { newItem -> existItem.id == newItem.id } == null
                }.map { it.id })
            }

            // If every label was blank, the list is empty and the old shortcuts are kept, although
            // they were disabled just above.
            if (shortcuts.size > 0) {
                shortcutManager.removeAllDynamicShortcuts()
                shortcutManager.addDynamicShortcuts(shortcuts)
            }
        }
    }
}
