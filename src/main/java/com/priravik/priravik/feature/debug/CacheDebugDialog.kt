/*
 * Shows a bottom sheet that reports and clears map tile and image caches and holds a memory-cache
 * switch. The factory passes the initial switch state through the arguments and keeps a Listener.
 * onViewCreated sets the switch, fills both size labels and wires the buttons. Each clear runs on
 * the main thread and then recomputes the labels, while push messages, save and cancel are handed
 * to the Listener.
 */
package com.priravik.priravik.feature.debug

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.priravik.base.R
import com.priravik.priravik.cache.CacheType
import java.io.File

class CacheDebugDialog : BaseDebugDialog() {

    companion object {
        private const val EXTRA_MEMORY_CACHE_DISABLED = "extraMemoryCacheDisabled"

        /**
         * The flag goes into the arguments Bundle and is read back in onViewCreated; the listener
         * is held only in a field, and every call through it is null-safe.
         */
        fun newInstance(
            listener: Listener,
            memoryCacheDisabled: Boolean
        ): CacheDebugDialog {

            val dialog = CacheDebugDialog()
            dialog.listener = listener

            val extras = Bundle()
            extras.putBoolean(EXTRA_MEMORY_CACHE_DISABLED, memoryCacheDisabled)
            dialog.arguments = extras

            return dialog
        }
    }

    interface Listener {

        fun onPushMessagesClear()

        fun onSave(dialog: BottomSheetDialogFragment, memoryCacheDisabled: Boolean)

        fun onCancel(dialog: BottomSheetDialogFragment)
    }

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_debug_cache, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { args ->
            requireView().findViewById<SwitchCompat>(R.id.scDisableMemoryCache).isChecked =
                args.getBoolean(EXTRA_MEMORY_CACHE_DISABLED, false)
        }

        fun getTotalImagesCache(): String {
            // Sums the byte lengths of the direct entries of each directory, and counts a missing
            // context or unreadable directory as zero; for example, 1536 and 512 bytes give 2048 /
            // 1024 = "2.00 KB".
            val globalCacheDirSize = context?.getDir(CacheType.PRIMARY.dir, Context.MODE_PRIVATE)?.listFiles()?.map { it.length().toFloat() }?.sum() ?: 0.0f
            val tempCacheDirSize = context?.getDir(CacheType.TEMP.dir, Context.MODE_PRIVATE)?.listFiles()?.map { it.length().toFloat() }?.sum() ?: 0.0f
            return String.format("%.2f KB", (globalCacheDirSize + tempCacheDirSize) / 1024.0f)
        }

        fun getTotalTileCache(): String {
            // Only files in cacheDir whose name ends in .mbtiles, in any letter case, are counted;
            // without a context the label reads "0.0 KB" rather than a formatted value.
            val cache = context?.cacheDir
                ?.listFiles { file -> file.name.endsWith(".mbtiles", ignoreCase = true) }
                ?.map { it.length().toFloat() }
                ?.sum() ?: return "0.0 KB"
            return String.format("%.2f KB", cache / 1024.0f)
        }

        fun refreshSizeLabels() {
             requireView().findViewById<MaterialButton>(R.id.bTileClear).text = "Тайлы карты (${getTotalTileCache()})"
             requireView().findViewById<MaterialButton>(R.id.bImagesClear).text = "Изображения с сервиса (${getTotalImagesCache()})"
        }

        refreshSizeLabels()

        requireView().findViewById<MaterialButton>(R.id.bTileClear).setOnClickListener {
            // Deletes the same .mbtiles files that the size label counts; a failed delete leaves
            // the file in place and is not reported.
            val cacheDir = context?.cacheDir ?: return@setOnClickListener
            cacheDir.listFiles { file ->
                file.name.endsWith(".mbtiles", ignoreCase = true)
            }?.forEach {
                it.delete()
            }
            refreshSizeLabels()
        }

        requireView().findViewById<MaterialButton>(R.id.bImagesClear).setOnClickListener {
            // Each call removes the whole directory returned by getDir, not just the files inside
            // it.
            context?.getDir(CacheType.PRIMARY.dir, Context.MODE_PRIVATE)?.deleteFilesIn()
            context?.getDir(CacheType.TEMP.dir, Context.MODE_PRIVATE)?.deleteFilesIn()
            refreshSizeLabels()
        }

        requireView().findViewById<MaterialButton>(R.id.bPushMessagesClear).setOnClickListener {
            listener?.onPushMessagesClear()
            refreshSizeLabels()
        }

        requireView().findViewById<MaterialButton>(R.id.bCancel).setOnClickListener {
            listener?.onCancel(this)
        }

        requireView().findViewById<MaterialButton>(R.id.bSave).setOnClickListener {
            val memoryCacheDisabled = requireView().findViewById<SwitchCompat>(R.id.scDisableMemoryCache).isChecked
            listener?.onSave(this, memoryCacheDisabled)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Удаляет файл или каталог вместе со всем содержимым
    private fun File.deleteFilesIn() {
        // runCatching wraps each node, so an exception on one entry skips only that entry's delete
        // and the walk goes on with its siblings; children go first because a directory must be
        // empty before it can be deleted.
        fun File.deleteRecursively() {
            kotlin.runCatching {
                if (this.isDirectory) {
                    this.listFiles()?.forEach { it.deleteRecursively() }
                }
                this.delete()
            }
        }
        this.deleteRecursively()
    }
}
