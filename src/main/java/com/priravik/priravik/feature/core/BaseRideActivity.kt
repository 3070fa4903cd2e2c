/*
 * Abstract activity that draws an order form (time, tariffs, payment method and route points) and
 * sends taps and results back to abstract hooks that subclasses implement. onDisplay re-renders
 * everything from the abstract getters. The OrderTimeDialog and PaymentMethodsPanel callbacks,
 * plus onActivityResult codes 1, 2 and 4, feed choices into applyOrderTime, onAddressSelected,
 * onTariffsSelected and onPaymentMethodSelected. isCardPayment chooses between two layouts: the
 * card layout writes to timeLayout, paymentLayout and the subtitle views, and the classic one
 * writes to timeSelectView and cashLayout. The view fields are not assigned in this class and
 * every write uses a safe call, so a view left null is silently skipped.
 */
package com.priravik.priravik.feature.core

import android.content.Intent
import android.os.Parcelable
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.priravik.base.R
import com.priravik.priravik.click.ThrottledClickListener
import com.priravik.priravik.ui.fragments.OrderTimeDialog
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.view.hide
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.feature.tariffs.BaseTariffsActivity
import com.priravik.priravik.feature.tariffs.TariffCategoryAdapter
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RoutePointResponse
import com.priravik.priravik.model.ServiceCategory
import com.priravik.priravik.model.PriceInfo
import com.priravik.priravik.model.TariffGroup
import com.priravik.priravik.model.ride.Status2
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.utils.AppRuntime
import com.priravik.priravik.utils.AppUtils
import com.priravik.priravik.utils.HelperFunctions
import com.priravik.priravik.view.ViewUtils
import ru.priravik.tools.ViewExtension
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

abstract class BaseRideActivity : BaseActivity(), OrderTimeDialog.Callbacks, PaymentMethodsPanel.Callback {

    protected var categoriesAdapter: TariffCategoryAdapter? = null
    protected var routeAdapter: RoutePointAdapter? = null
    protected var routeList: RecyclerView? = null
    /**
     * Gets a DebouncedClickListener in initViewListeners, as timeLayout does, so the view must be
     * assigned before that call.
     */
    protected var timePanel: View? = null
    protected var tariffPanel: View? = null
    protected var extraOptionsHeader: View? = null
    protected var additionalOptionsLayout: View? = null
    protected var paymentPanel: View? = null
    /**
     * Acts as the switch for payment display: while it is null, showPaymentMethod returns before
     * touching any view, even in the card layout.
     */
    protected var cashLayout: View? = null
    protected var timeSelectView: TextView? = null
    protected var tariffSelectView: TextView? = null
    protected var subTariffSelectView: TextView? = null
    protected var feedTimeView: TextView? = null
    protected var paymentCashSelectView: TextView? = null

    protected var paymentLayout: View? = null
    protected var paymentSubtitleView: TextView? = null
    protected var timeLayout: View? = null
    protected var timeSubtitleView: TextView? = null

    /**
     * Queried again on every render, so a changed answer takes effect at the next onDisplay: true
     * uses tariff groups and subtitle views, false uses the flat tariff list and the classic
     * views.
     */
    protected abstract fun isCardPayment(): Boolean

    /**
     * Null means the order is for now: showOrderTime prints orderTimeNow and, in the card layout,
     * picks the "now" time icon.
     */
    protected abstract val orderTime: Date?
    protected abstract val tariffs: List<PriceInfo>?
    protected abstract val selectedTariffIds: List<Int>?
    protected abstract fun onAddressSelected(position: Int, address: RoutePointResponse)
    protected abstract fun refreshRoutePoints()
    /**
     * Read by onDisplay and by PaymentClickListener as the panel's preselected method; null
     * renders as cash.
     */
    protected abstract val paymentMethod: PaymentMethod?
    protected abstract fun onPaymentMethodSelected(method: PaymentMethod?)
    /**
     * Rendered only in the card layout; the classic layout uses tariffs instead.
     */
    protected abstract val orderedServices: List<TariffGroup>?
    protected abstract fun applyOrderTime(calendar: Calendar, date: Date?)
    /**
     * Also receives the result of request code 2, which is null when no data or no tariffs extra
     * came back.
     */
    abstract fun onTariffsSelected(tariffs: List<PriceInfo>?)
    protected abstract fun showTariffGroups(tariffGroups: List<TariffGroup>?)
    protected abstract fun showTariffList(tariffs: List<PriceInfo>?)

    /**
     * Forwards the dialog's choice unchanged to the subclass.
     */
    override fun onTimeSelected(start: Calendar, date: Date?) {
        applyOrderTime(start, date)
    }

    override fun onTimeDialogOpened() {
        //ignore
    }

    /**
     * Called by PaymentMethodsPanel; it shares onPaymentMethodSelected with result code 4.
     */
    override fun onPaymentMethodChosen(method: PaymentMethod?) {
        onPaymentMethodSelected(method)
    }

    override fun onPanelClosed() {
    }

    /**
     * A null time gives the "now" text. Otherwise the time is placed in the session's named time
     * zone, or the device default zone when none is named, and formatted as Today or a localized
     * date, followed by the formatted clock time.
     */
    protected fun showOrderTime(_orderTime: Date?) {
        var orderTime: CharSequence

        if (_orderTime == null) {
            orderTime = getText(R.string.orderTimeNow)
        } else {
            val calendarOrderTime = Calendar.getInstance(Locale.US)
            val session = AppRuntime.getSession()
            // A missing session or a null or empty zone name falls through to null, so the
            // calendar keeps its default zone.
            val timeZone = if (session != null && !session.timeZoneName.isNullOrEmpty()) {
                session.timeZoneName
            } else {
                null
            }
            if (timeZone != null) {
                calendarOrderTime.timeZone = TimeZone.getTimeZone(timeZone)
            }
            // Read before timeInMillis is overwritten below, because "today" comes from the same
            // calendar while it still holds the current instant; both days are therefore taken in
            // the same zone.
            val today = calendarOrderTime.get(Calendar.DAY_OF_YEAR)
            calendarOrderTime.timeInMillis = _orderTime.time
            var date: String
            date = if (today == calendarOrderTime.get(Calendar.DAY_OF_YEAR)) {
                getString(R.string.Today)
            } else {
                AppRuntime.formatLocalizedDate(this, calendarOrderTime)
            }
            // orderTimeFmt receives the day text first and the clock time second.
            orderTime = getString(R.string.orderTimeFmt, date, AppUtils.formatTime(calendarOrderTime, this))
        }


        // The card layout writes to timeSubtitleView and swaps the icon for now or later; the classic
        // layout only writes timeSelectView.
        if (isCardPayment()) {
            timeLayout?.findViewById<ImageView>(R.id.time_icon)?.setImageResource(if (_orderTime == null) R.drawable.ic_time_new else R.drawable.ic_time_later_new)
            timeSubtitleView?.text = orderTime
        } else {
            timeSelectView?.text = orderTime
        }
    }

    /**
     * ThrottledClickListener is built with one second. Each accepted tap logs the time-screen
     * event, but the dialog opens only while isActive holds, receiving the current orderTime and
     * true.
     */
    protected inner class DebouncedClickListener : ThrottledClickListener(DateUtils.SECOND_IN_MILLIS) {
        override fun onSafeClick(v: View) {
            baseActivityAnalytics.onTimeScreen(AppUtils.getTopActivitySimpleName(v.context))
            if (this@BaseRideActivity.isActive) {
                val dialog = OrderTimeDialog.newInstance(orderTime, true)
                dialog.show(supportFragmentManager, BaseActivity.dialogTag)
            }
        }
    }

    override fun initViewListeners() {
        super.initViewListeners()
        timePanel?.setOnClickListener(DebouncedClickListener())
        // Both the classic timePanel and the card timeLayout open the dialog; whichever is null is
        // skipped.
        timeLayout?.setOnClickListener(DebouncedClickListener())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled; cancelled results and unlisted request codes leave state
        // untouched.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Carries an address under "address" and a point index under "point". The index is
                // -1 when absent, and a result without an address is dropped.
                1 -> {
                    if (data != null) {
                        val addressResponse = data.getParcelableExtra<RoutePointResponse>("address")
                        if (addressResponse != null) {
                            val position = data.getIntExtra("point", -1)
                            onAddressSelected(position, addressResponse)
                        }
                    }
                }

                // Request 2 is the tariff screen started by TariffClickListener; a null list is
                // passed on unchanged.
                2 -> {
                    val tariffs = data?.getParcelableArrayListExtra<PriceInfo>("tariffs")
                    onTariffsSelected(tariffs)
                }

                // If the data holds no PaymentMethod under "method", the safe cast yields null and
                // onPaymentMethodSelected receives null. This applies to any result with this
                // code, including the login screen started from PaymentClickListener.
                4 -> {
                    val method = data?.getParcelableExtra<Parcelable>("method")
                    onPaymentMethodSelected(method as? PaymentMethod)
                }

                else -> {}
            }
        }
    }

    /**
     * Re-renders the whole order state: time, tariffs for the active layout, payment, then the
     * route points last.
     */
    override fun onDisplay() {
        showOrderTime(orderTime)
        if (isCardPayment()) {
            showTariffGroups(orderedServices)
        } else {
            showTariffList(tariffs)
        }
        showPaymentMethod(paymentMethod)
        refreshRoutePoints()
    }

    /**
     * A null or empty list shows tariff_empty and leaves the icon, badge and subtitle as they
     * were. Otherwise the first tariff drives the text. For example, three tariffs without the
     * "priravik" key show the group's name (or the first tariff's name) with a badge reading 3; a
     * single tariff shows its name with no badge.
     */
    protected fun showTariffs(tariffs: List<PriceInfo>?, carrier: ServiceCategory?, tariffGroup: TariffGroup?) {
        if (tariffs == null || tariffs.isEmpty()) {
            tariffSelectView?.setText(R.string.tariff_empty)
        } else {
            val firstTariff = tariffs[0]

            // codeNumber is used directly as the image resource; the call is skipped when
            // tariff_image is not a FloatingActionButton.
            if (tariffGroup != null) {
                (tariffPanel?.findViewById<View>(R.id.tariff_image) as? FloatingActionButton)?.setImageResource(tariffGroup.codeNumber)
            }

            // For the "priravik" API key with a known carrier, the carrier name is the subtitle and
            // the first tariff is shown as the fare.
            if ("priravik" == AppConfig.getInstance().apiKey && carrier != null) {
                // Uppercased with the device default locale.
                tariffSelectView?.text = carrier.name.uppercase(Locale.getDefault())
                subTariffSelectView?.text = firstTariff.name
                ViewExtension.setVisibility(subTariffSelectView, View.VISIBLE)
            } else {
                tariffPanel?.run {
                    val tariffFabGroup = findViewById<ViewGroup>(R.id.tariff_fab)
                    if (tariffs.size == 1) {
                        tariffSelectView?.text = firstTariff.name
                        HelperFunctions.hideBadge(tariffFabGroup)
                    } else {
                        tariffSelectView?.apply { text = tariffGroup?.name ?: firstTariff.name }
                        HelperFunctions.showBadge(
                            this@BaseRideActivity,
                            R.drawable.badge_active_bg,
                            tariffFabGroup,
                            tariffs.size.toString(),
                            null
                        )
                    }
                    // The subtitle stays visible only in the carrier branch above.
                    subTariffSelectView.hide()
                }
            }
        }
    }

    /**
     * Maps the method to an icon and a label for the active layout, with null rendered as cash.
     * The shown text is the method's shortName when present, otherwise the label built here.
     */
    protected fun showPaymentMethod(method: PaymentMethod?) {
        Log.e(null, "PAYMENT METHOD $method")

        if (this.cashLayout == null) return  //PAYMENT INFO IS HIDDEN
        val icon: Int
        var name: String
        if (method == null) {
            icon = R.drawable.ic_cash_new
            name = getString(R.string.Cash)
        } else {
            // Matching is on exact typeLabel strings, and any other label falls to the account
            // branch.
            when (method.typeLabel) {
                "Cash" -> {
                    icon = if (isCardPayment()) R.drawable.ic_cash_new else R.drawable.ic_cash
                    name = getString(R.string.Cash)
                }

                "Sberbank" -> {
                    icon = if (isCardPayment()) R.drawable.ic_card_sber_new else R.drawable.ic_card_sber
                    name = method.name ?: ""
                }

                "GooglePay" -> {
                    // The same icon is used in both layouts.
                    icon = R.drawable.ic_google_pay_mark
                    name = method.name ?: ""
                }

                "Card" -> {
                    val card = method.activeCard

                    icon = if (isCardPayment()) R.drawable.ic_card_new else R.drawable.ic_card
                    // The label is the active card's masked number, or empty when there is no
                    // active card.
                    name = (card?.maskedPan ?: "")
                }

                else -> {
                    // Only an "Account" method with current == false gets the corporate icon, and
                    // only in the card layout; every other unmatched label gets the plain account
                    // icon.
                    icon = if (method.typeLabel == "Account" && method.current == false) {
                        if (isCardPayment()) R.drawable.ic_account_corp_new else R.drawable.ic_account
                    } else {
                        if (isCardPayment()) R.drawable.ic_account_new else R.drawable.ic_account
                    }
                    // Every method that reaches this branch is labelled fromBalance, whatever its
                    // typeLabel.
                    name = getString(R.string.fromBalance).trim()
                }
            }
        }


        if (isCardPayment()) {
            paymentLayout?.findViewById<ImageView?>(R.id.payment_icon)?.setImageResource(icon)
            paymentSubtitleView?.text = method?.shortName ?: name
        } else {
            cashLayout?.findViewById<ImageView?>(R.id.cash_image)?.setImageResource(icon)
            paymentCashSelectView?.text = method?.shortName ?: name
        }
    }

    /**
     * Logged-in users get PaymentMethodsPanel, seeded with the order id, the current method, each
     * tariff's classId and the layout flag. Others get a snackbar whose action starts
     * LoginActivity with request code 4.
     */
    inner class PaymentClickListener(private val orderId: Long?) : View.OnClickListener {
        override fun onClick(v: View) {

            baseActivityAnalytics.onPayScreen(AppUtils.getTopActivitySimpleName(v.context))

            if (authPresenter.isLoggedIn()) {
                val currentMethod = paymentMethod
                // When tariffs is null, an empty classId list is passed.
                val fragment = PaymentMethodsPanel.newInstance(
                    orderId,
                    currentMethod,
                    (tariffs?.mapTo(ArrayList()) { it.classId } as ArrayList<Int>?) ?: ArrayList<Int>(),
                    isCardPayment()
                )
                val transaction = supportFragmentManager.beginTransaction()
                // Added without a container view under the tag "payment_methods"; commit()
                // schedules the transaction instead of running it immediately.
                transaction.add(fragment, "payment_methods")
                transaction.commit()
            } else {
                showSnackbarWithAction(
                    contentView,
                    getString(R.string.need_auth),
                    getString(R.string.open_update_link),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivityForResult(
                                LoginActivity.createIntent(this@BaseRideActivity), 4
                            )
                        }
                    })
            }
        }
    }

    /**
     * Starts BaseTariffsActivity with request code 2, whose result comes back through
     * onTariffsSelected.
     */
    inner class TariffClickListener(private val ride: Status2?) : View.OnClickListener {
        override fun onClick(v: View) {

            baseActivityAnalytics.onTariffDetails(ride, AppUtils.getTopActivitySimpleName(v.context))

            val intent = Intent(this@BaseRideActivity, BaseTariffsActivity::class.java)

            // Assumes selectedTariffIds is an ArrayList or null; any other List type fails here
            // with ClassCastException.
            intent.putIntegerArrayListExtra("tariffs_selected", selectedTariffIds as ArrayList<Int>?)
            // Puts a null ride_id when no ride is given.
            intent.putExtra("ride_id", ride?.id)
            if ("priravik" == AppConfig.getInstance().apiKey) {
                // For the "priravik" key the carrier is sent unless the ride has carrierId -1; with
                // no ride a null carrier extra is put.
                if (ride == null || ride.carrierId != -1) {
                    intent.putExtra("carrier", ride?.carrierId)
                }
            }
            startActivityForResult(intent, 2)
        }
    }
}
