package com.priravik.priravik.feature.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.priravik.base.R;
import com.priravik.priravik.analytics.ScreenEvents;
import com.priravik.priravik.di.component.MainComponent;
import com.priravik.priravik.dialogs.AlertDialogFragment;
import com.priravik.priravik.interactor.PaymentMethodsInteractor;
import com.priravik.priravik.interactor.SavedItemDao;
import com.priravik.priravik.l.fonts.FontManager;
import com.priravik.priravik.model.LinkItem;
import com.priravik.priravik.model.OrderMessage;
import com.priravik.priravik.ui.widgets.PriravikProgressBar;
import com.priravik.priravik.utils.DimensionUtilsKt;
import com.priravik.priravik.view.LinkOpenerKt;

import javax.inject.Inject;

import kotlinx.coroutines.Job;

import ru.priravik.tools.SnackBarExtension;

/**
 * Base of the app's screens. On top of BaseActivity2 it keeps the toolbar, loader and toolbar
 * shadow views the screen hands in, shows snackbars and alert dialogs, and shows the stored push
 * messages while the screen is in front.
 */
public abstract class BaseActivity extends BaseActivity2 implements AlertDialogFragment.Callbacks {

    /**
     * Tag of the one alert dialog a screen shows at a time.
     */
    public static final String dialogTag = "fragment_dialog";

    public static final String meetPointDialogTag = "meet_point_dialog";

    @Inject
    public ScreenEvents baseActivityAnalytics;

    @Inject
    public PaymentMethodsInteractor paymentsInteractor;

    @Inject
    public SavedItemDao pushMessagesInteractor;

    private Toolbar toolbar;
    private PriravikProgressBar progressBar;
    private View shadowView;
    private Snackbar snackbar;
    private OrderMessage currentPushMessage;
    private boolean started;
    private boolean cityChangePending;

    /**
     * The running removal of the last shown push message (PushMessages.kt); null when none ran.
     */
    Job pushMessageRemoval;

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public PriravikProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(PriravikProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public View getShadowView() {
        return shadowView;
    }

    public void setShadowView(View shadowView) {
        this.shadowView = shadowView;
    }

    /**
     * The push message shown now; null while none is shown.
     */
    public OrderMessage getCurrentPushMessage() {
        return currentPushMessage;
    }

    public void setCurrentPushMessage(OrderMessage currentPushMessage) {
        this.currentPushMessage = currentPushMessage;
    }

    /**
     * True between onStart and onStop.
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Injects this class's own fields after BaseActivity2 has built the component; without a
     * component nothing is injected.
     */
    @Override
    public void initActivityComponent() {
        super.initActivityComponent();
        MainComponent component = getActivityComponent();
        if (component != null) {
            component.injectInfoDialog(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushMessagesKt.showPushMessages(this);
    }

    @Override
    protected void onStop() {
        // Background work stops before the screen is stopped, as in BaseFragment.
        cancelBackgroundTasks();
        super.onStop();
        started = false;
    }

    /**
     * Finds the screen's views; called by the subclasses once the layout is set.
     */
    protected void initViews() {
    }

    /**
     * Sets the click and other listeners of the views found in initViews.
     */
    protected void initViewListeners() {
    }

    /**
     * Fills the views with data.
     */
    protected void onDisplay() {
    }

    /**
     * Stops the screen's background work. Called in onStop.
     */
    protected void cancelBackgroundTasks() {
    }

    /**
     * The view snackbars are anchored to. Screens return a view of their own layout, falling back
     * to this.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Whether the toolbar home button goes back; when true, home presses not handled by the
     * subclass close the screen like the back button.
     */
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home && hasBackButton()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSnackbar(View view, String message) {
        showSnackbar(view, message, Snackbar.LENGTH_LONG);
    }

    /**
     * One snackbar at a time: the previous one is dismissed even when the new message is blank, so
     * a blank message only hides the current one. Nothing happens on an inactive screen or without
     * a view.
     */
    public void showSnackbar(View view, String message, int duration) {
        if (!isActive() || view == null) {
            return;
        }
        dismissMessages();
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        Snackbar bar = Snackbar.make(view, message, duration);
        snackbar = bar;
        SnackBarExtension.INSTANCE.show(bar, null);
    }

    public void showSnackbarWithAction(View view, String message, String actionTitle, View.OnClickListener action) {
        if (!isActive() || view == null || message == null || message.isEmpty()) {
            return;
        }
        dismissMessages();
        Snackbar bar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        bar.setAction(actionTitle, action);
        // Styled as in BaseFragment: the theme's action colour, white when the theme has none.
        bar.setActionTextColor(DimensionUtilsKt.resolveThemeInt(this, R.attr.SnackActionTextColor, Color.WHITE));
        FontManager.setRegular((TextView) bar.getView().findViewById(com.google.android.material.R.id.snackbar_action));
        snackbar = bar;
        SnackBarExtension.INSTANCE.show(bar, null);
    }

    /**
     * Hides the snackbar shown by showSnackbar or showSnackbarWithAction.
     */
    public void dismissMessages() {
        SnackBarExtension.INSTANCE.dismiss(snackbar);
        snackbar = null;
    }

    /**
     * Shows the loader set through setProgressBar, with the message under it when one is given.
     */
    public void showLoading(String message) {
        if (progressBar != null) {
            progressBar.show(this, message, false);
        }
    }

    public void hideProgress2() {
        if (progressBar != null) {
            progressBar.hide(this);
        }
    }

    /**
     * Switches the session to another city with the loader shown; onCityChanged follows once the
     * session has been authorized again.
     */
    public void changeCity(int cityId) {
        cityChangePending = true;
        showLoading(null);
        getAuthPresenter().changeCity(cityId);
    }

    /**
     * Called after a change started by changeCity is done.
     */
    public void onCityChanged() {
    }

    @Override
    public void onAuth() {
        super.onAuth();
        if (cityChangePending) {
            cityChangePending = false;
            onCityChanged();
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard for the focused view, if any.
     */
    public void showKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Builds an alert dialog whose button presses come back to this screen's
     * AlertDialogFragment.Callbacks with listenerId.
     */
    public AlertDialogFragment createDialog(CharSequence title, CharSequence message, boolean cancelable,
                                            String okText, String cancelText, String neutralText, int listenerId) {
        return AlertDialogFragment.Factory.newInstance(null, null, title, message, okText, cancelText,
                neutralText, cancelable, listenerId);
    }

    /**
     * One alert dialog at a time: a dialog already shown under dialogTag is dismissed first.
     */
    public void showDialogWithStrings(CharSequence title, CharSequence message, boolean cancelable,
                                      String okText, String cancelText, String neutralText, int listenerId) {
        if (!isActive()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment shown = (DialogFragment) manager.findFragmentByTag(dialogTag);
        if (shown != null) {
            shown.dismiss();
        }
        createDialog(title, message, cancelable, okText, cancelText, neutralText, listenerId)
                .showFragment(manager, dialogTag);
    }

    /**
     * The same as showDialogWithStrings with string resources; 0 leaves that text out.
     */
    public void showDialogFromResources(int titleRes, int messageRes, boolean cancelable,
                                        int okRes, int cancelRes, int neutralRes, int listenerId) {
        showDialogWithStrings(
                titleRes != 0 ? getString(titleRes) : null,
                messageRes != 0 ? getString(messageRes) : null,
                cancelable,
                okRes != 0 ? getString(okRes) : null,
                cancelRes != 0 ? getString(cancelRes) : null,
                neutralRes != 0 ? getString(neutralRes) : null,
                listenerId);
    }

    public void showOkCancelDialog(int messageRes, int listenerId) {
        showDialogFromResources(0, messageRes, true, R.string.Ok, R.string.Cancel, 0, listenerId);
    }

    /**
     * A message with an Ok button only.
     */
    public void showMessageDialog(CharSequence message, boolean cancelable) {
        showDialogWithStrings(null, message, cancelable, getString(R.string.Ok), null, null, 0);
    }

    /**
     * Dismisses the alert dialog shown under dialogTag, if any.
     */
    public void dismissDialog() {
        DialogFragment shown = (DialogFragment) getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (shown != null) {
            shown.dismiss();
        }
    }

    public void showDialogFragment(FragmentManager manager, DialogFragment dialog, String tag) {
        if (isActive()) {
            dialog.show(manager, tag);
        }
    }

    // region AlertDialogFragment.Callbacks

    @Override
    public void onDismissed(int listenerId) {
    }

    @Override
    public void onPositiveClicked(int listenerId) {
    }

    @Override
    public void onCancelled(int listenerId) {
    }

    @Override
    public void onNeutralClicked(int listenerId) {
    }

    @Override
    public void onNegativeClicked(int listenerId) {
    }

    // endregion

    /**
     * The ride id a push notification opened this screen with, from its "orderid" data key.
     */
    public String pushRideId() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra("orderid") : null;
    }

    /**
     * Reports the option chosen on a shown push message.
     */
    public void handlePushAction(int type, OrderMessage message) {
        baseActivityAnalytics.onUniversalDialogue(
                message != null ? message.getMessageId() : null,
                message != null ? message.getMessageType() : null,
                type);
    }

    /**
     * "Inside" links open in the app's web view, the others in a browser.
     */
    public void openLink(LinkItem link) {
        LinkOpenerKt.browseLink(this, link.getCustomUrl(), link.isInside());
    }

    public void openUpdateLink(String link) {
        LinkOpenerKt.browseLink(this, link, false);
    }
}
