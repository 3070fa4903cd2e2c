/*
 * Hosts the debug menu: a list of nine entries whose ids choose which bottom-sheet dialog to open.
 * Each dialog is pre-filled from the debug preferences and given a listener that writes the edited
 * values back. Every read and write goes through debugManagerWrapper.getDebugPreferences() with a
 * safe call, so when that returns null the dialogs open with fallback values and saving only
 * dismisses them. Dependencies are injected in onCreate before the adapter is attached, and every
 * dialog is shown on supportFragmentManager under the shared dialogTag. Saving the connection
 * settings also clears the HostManager host and closes the WebSocketService connection.
 */
package com.priravik.priravik.feature.debug

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.repository.LocalDataSource
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_debug.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DebugActivity : AppCompatActivity() {

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity Context.
         * FLAG_ACTIVITY_SINGLE_TOP makes an instance already on top of the task receive the intent
         * instead of a second copy being created.
         */
        fun start(context: Context) {
            val intent = Intent(context, DebugActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var hostManager: HostManager

    @Inject
    lateinit var webSocketService: WebSocketService

    @Inject
    lateinit var debugManagerWrapper: DebugPreferencesProvider

    @Inject
    lateinit var localDataSource: LocalDataSource

    /**
     * One tag is shared by every dialog shown from this screen.
     */
    private val dialogTag = "itemDialogTag"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        // Must run before any menu click, since the lateinit fields above are assigned only here;
        // reading one earlier throws UninitializedPropertyAccessException.
        PriravikApplication.applicationComponent.inject(this)

        // Window.statusBarColor exists only from API 21, so older devices keep the theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.statusBarColor = Color.BLACK
        }

        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        rvMenu.addItemDecoration(DividerItemDecoration(rvMenu.context,
            DividerItemDecoration.VERTICAL))

        // The first argument of each Item is the id the click handler below switches on, so
        // changing an id here means changing the matching branch.
        val menuItems = mutableListOf<DebugMenuAdapter.Item>()
        menuItems.add(DebugMenuAdapter.Item(0, R.drawable.ic_debug_server,
            "Соединение", "URL сервиса, искуственные задержки, отключение сокетов"))
        menuItems.add(DebugMenuAdapter.Item(1, R.drawable.ic_debug_spoof,
            "Подмена полей в сетевых запросах",
            "Hello, Settings"))
        menuItems.add(DebugMenuAdapter.Item(2, R.drawable.ic_debug_edit,
            "Редактирование локальных данных", "База данных, SharedPreferences"))
        menuItems.add(DebugMenuAdapter.Item(3, R.drawable.ic_debug_map,
            "Карта", "URL загрузки тайлов"))
        menuItems.add(DebugMenuAdapter.Item(4, R.drawable.ic_debug_geo,
            "Местоположение", "Произвольная геолокация, искуственные задержки"))
        menuItems.add(DebugMenuAdapter.Item(5, R.drawable.ic_debug_logging,
            "Логирование", "Сетевые запросы, аналитика"))
        menuItems.add(DebugMenuAdapter.Item(6, R.drawable.ic_debug_cache,
            "Кэш", "Тайлы, изображения, мемкэш"))
        menuItems.add(DebugMenuAdapter.Item(7, R.drawable.ic_debug_device_info,
            "Информация об устройстве", "Подмена MCC и udid"))
        menuItems.add(DebugMenuAdapter.Item(8, R.drawable.ic_debug_account,
            "Идентификационные данные", "Push токен, Udid, Advertising ID, User Agent"))

        rvMenu.adapter = DebugMenuAdapter(menuItems, object : DebugMenuAdapter.OnItemClickListener {

            // An id with no branch falls through the when, which has no else, and nothing happens.
            override fun onItemClick(item: DebugMenuAdapter.Item) {
                // ids match the menu items built above
                when (item.id) {
                    0 -> openConnectionDialog()
                    1 -> openSpoofDialog()
                    2 -> openLocalDataDialog()
                    3 -> openMapDialog()
                    4 -> openLocationDialog()
                    5 -> openLoggingDialog()
                    6 -> openCacheDialog()
                    7 -> openDeviceInfoDialog()
                    8 -> openAccountDialog()
                }
            }
        })
    }

    private fun openCacheDialog() {
        // The last argument sets the dialog's switch from isMemoryCacheDisabled, or false when
        // preferences are unavailable.
        CacheDebugDialog.newInstance(object : CacheDebugDialog.Listener {

            override fun onCancel(dialog: BottomSheetDialogFragment) {
                dialog.dismiss()
            }

            // The switch value is inverted before it is stored as the cache status; for example
            // switched = true stores status false.
            override fun onSave(dialog: BottomSheetDialogFragment, switched: Boolean) {
                debugManagerWrapper.getDebugPreferences()?.setMemoryCacheStatus(!switched)
                dialog.dismiss()
            }

            override fun onPushMessagesClear() {
                GlobalScope.launch {
                    localDataSource.isSyncRequired()
                    localDataSource.hasPendingOrder()
                }
            }

        }, debugManagerWrapper.getDebugPreferences()?.isMemoryCacheDisabled() ?: false)
            .show(supportFragmentManager, dialogTag)
    }

    private fun openConnectionDialog() {
        // Socket and HTTP cache statuses reach the dialog inverted, and a missing preference is
        // read as true and therefore shown as false. A stored delay of 0 or less reaches the
        // dialog as null.
        ConnectionDebugDialog.newInstance(
            debugManagerWrapper.getDebugPreferences()?.isDevServerStatus() ?: false,
            debugManagerWrapper.getDebugPreferences()?.getDevServer(),
            debugManagerWrapper.getDebugPreferences()?.getRequestDelay()?.takeIf { it > 0 },
            !(debugManagerWrapper.getDebugPreferences()?.isSocketStatus() ?: true),
            !(debugManagerWrapper.getDebugPreferences()?.isHttpCacheStatus() ?: true),
            object :
                ConnectionDebugDialog.ConnectionDebugListener {

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    enabled: Boolean,
                    host: String,
                    delay: Long?,
                    socketsEnabled: Boolean?,
                    cacheDisabled: Boolean?
                ) {
                    debugManagerWrapper.getDebugPreferences()?.setDevServer(host, enabled)
                    // A null delay is stored as 0, which the opening code turns back into null the
                    // next time the dialog opens.
                    debugManagerWrapper.getDebugPreferences()?.setRequestDelay(delay ?: 0)
                    // Inverts the dialog's value back before storing; for example socketsEnabled =
                    // false stores status true, while null becomes !true and stores false.
                    debugManagerWrapper.getDebugPreferences()?.setSocketStatus(!(socketsEnabled
                        ?: true))
                    debugManagerWrapper.getDebugPreferences()?.setHttpCacheStatus(!(cacheDisabled
                        ?: true))

                    // Runs only after all four preferences are written, so the host is cleared and
                    // the socket closed once the new values are in place.
                    hostManager.clearHost()
                    webSocketService.closeConnection()

                    dialog.dismiss()
                }

                override fun onCancelled(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

            }).show(supportFragmentManager, dialogTag)
    }

    private fun openDeviceInfoDialog() {
        DeviceInfoDebugDialog.newInstance(
            debugManagerWrapper.getDebugPreferences()?.isFakeMccStatus() ?: false,
            debugManagerWrapper.getDebugPreferences()?.getFakeMcc(),
            debugManagerWrapper.getDebugPreferences()?.isFakeUdidStatus() ?: false,
            debugManagerWrapper.getDebugPreferences()?.getFakeUdid(),
            object : DeviceInfoDebugDialog.DeviceInfoDebugListener {

                override fun onCancelled(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    mccEnabled: Boolean,
                    mcc: String?,
                    udidEnabled: Boolean,
                    udid: String?
                ) {
                    // A null or blank value skips the whole call, so the enabled flag is not saved
                    // either; mccEnabled = false with an empty mcc leaves the stored MCC state as
                    // it was.
                    if (!mcc.isNullOrBlank()) {
                        debugManagerWrapper.getDebugPreferences()?.setFakeMcc(mccEnabled, mcc)
                    }

                    // The same rule applies to udid: a blank value keeps both the stored flag and
                    // the stored value.
                    if (!udid.isNullOrBlank()) {
                        debugManagerWrapper.getDebugPreferences()?.setFakeUdid(udidEnabled, udid)
                    }

                    dialog.dismiss()
                }
            }
        ).show(supportFragmentManager, dialogTag)
    }

    private fun openLocalDataDialog() {
        DebugLocalDataDialog.newInstance(DismissListener()).show(supportFragmentManager, dialogTag)
    }

    /**
     * A nested rather than inner class, so it holds no reference to the activity; it only
     * dismisses the dialog that reports onClose.
     */
    class DismissListener : DebugLocalDataDialog.LocalDataListener {
        override fun onClose(dialog: BottomSheetDialogFragment) {
            dialog.dismiss()
        }
    }

    private fun openSpoofDialog() {
        // Either field list may be null when preferences are unavailable, and the dialog receives
        // them as they are.
        DebugEditFieldsDialog.newInstance(
            debugManagerWrapper.getDebugPreferences()?.getHelloFields(),
            debugManagerWrapper.getDebugPreferences()?.getSettingsFields(),
            object : DebugEditFieldsDialog.EditFieldsListener {

                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    helloFields: List<DebugField>,
                    settingsFields: List<DebugField>
                ) {
                    // Both lists are saved as the dialog returns them, one after the other.
                    debugManagerWrapper.getDebugPreferences()?.saveHelloFields(helloFields)
                    debugManagerWrapper.getDebugPreferences()?.saveSettingsFields(settingsFields)
                    dialog.dismiss()
                }

            })
            .show(supportFragmentManager, dialogTag)
    }

    private fun openAccountDialog() {
        // Takes no listener, so nothing from this dialog is written back here.
        DebugAccountDialog.newInstance()
            .show(supportFragmentManager, dialogTag)
    }

    private fun openLocationDialog() {
        // Latitude and longitude come from the stored Location; when none is stored, both reach
        // the dialog as null.
        val currentLocation =
            debugManagerWrapper.getDebugPreferences()?.getFakeLocation()
        LocationDebugDialog.newInstance(
            currentLocation?.latitude, currentLocation?.longitude,
            debugManagerWrapper.getDebugPreferences()?.isFakeLocationStatus() ?: false,
            debugManagerWrapper.getDebugPreferences()?.getLocationDelay()?.takeIf { it > 0 },
            !(debugManagerWrapper.getDebugPreferences()?.isLocationCaching() ?: true),
            object :
                LocationDebugDialog.LocationDebugCallback {

                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    lat: Double?,
                    lng: Double?,
                    fakeLocationEnabled: Boolean,
                    locationDelay: Long?,
                    cachingDisabled: Boolean?
                ) {
                    // A Location is built only when both coordinates are present; if either one is
                    // missing, no point is saved.
                    var geo: Location? = null
                    if (lat != null && lng != null) {
                        geo = Location("")
                        geo.latitude = lat
                        geo.longitude = lng
                    }
                    // Fake location is stored as enabled only together with a point;
                    // fakeLocationEnabled = true with lat = null stores disabled and a null
                    // location.
                    debugManagerWrapper.getDebugPreferences()
                            ?.setFakeLocation(fakeLocationEnabled && geo != null, geo)
                    // A null delay is stored as 0, which the opening code shows as null.
                    debugManagerWrapper.getDebugPreferences()?.setLocationDelay(locationDelay ?: 0)
                    // Here a null defaults to false before inverting, so it stores caching on,
                    // while the connection dialog's null cache flag stores status false.
                    debugManagerWrapper.getDebugPreferences()
                            ?.setLocationCaching(!(cachingDisabled ?: false))
                    dialog.dismiss()
                }

            }).show(supportFragmentManager, dialogTag)
    }

    private fun openLoggingDialog() {
        // Missing preferences show both logging switches as off; onSave stores the switch values
        // directly, without inversion.
        LoggingDebugDialog.newInstance(
            debugManagerWrapper.getDebugPreferences()?.isLoggingNetworkStatus() ?: false,
            debugManagerWrapper.getDebugPreferences()?.isLoggingAnalyticsStatus() ?: false,
            object : LoggingDebugDialog.LoggingDebugCallback {

                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    network: Boolean,
                    analytics: Boolean
                ) {
                    debugManagerWrapper.getDebugPreferences()?.setLoggingNetworkStatus(network)
                    debugManagerWrapper.getDebugPreferences()?.setLoggingAnalyticsStatus(analytics)
                    dialog.dismiss()
                }

            }).show(supportFragmentManager, dialogTag)
    }

    private fun openMapDialog() {
        // The tile URL, zoom levels and tile size pass through unchanged, nulls included.
        MapDebugDialog.newInstance(
            debugManagerWrapper.getDebugPreferences()?.getMapTileUrl(),
            debugManagerWrapper.getDebugPreferences()?.getMapMinZoom(),
            debugManagerWrapper.getDebugPreferences()?.getMapMaxZoom(),
            debugManagerWrapper.getDebugPreferences()?.getMapMaxRenderingZoom(),
            debugManagerWrapper.getDebugPreferences()?.getMapTileSize(),
            object : MapDebugDialog.MapDebugListener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    url: String,
                    minZoom: Int?,
                    maxZoom: Int?,
                    maxRenderingZoom: Int?,
                    tileSize: Int?
                ) {
                    debugManagerWrapper.getDebugPreferences()?.setMapTileUrl(url)
                    // The three zoom levels are written in one call, so a null in any of them
                    // reaches setMapZoomLevels as it is.
                    debugManagerWrapper.getDebugPreferences()
                            ?.setMapZoomLevels(minZoom, maxZoom, maxRenderingZoom)
                    debugManagerWrapper.getDebugPreferences()?.setMapTileSize(tileSize)
                    dialog.dismiss()
                }

            }).show(supportFragmentManager, dialogTag)
    }

}
