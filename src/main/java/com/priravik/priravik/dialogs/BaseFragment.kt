package com.priravik.priravik.dialogs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.priravik.analytics.AnalyticsMarker
import com.priravik.priravik.feature.core.BaseViewFragment
import com.priravik.priravik.utils.resolveThemeInt
import com.priravik.priravik.l.fonts.FontManager
import javax.inject.Inject
import ru.priravik.tools.Log
import ru.priravik.tools.SnackBarExtension

/**
 * Базовый класс для всех View-Fragment проекта. Предоставляет методы для отображения вспомогательных
 * вью элементов (например, Snackbar), а также обрабатывает некоторые стандартные методы жизненного цикла,
 * такие как [onActivityCreated], [onAttach], [onCreate] и т.д. в основном только для логирования
 */
abstract class BaseFragment : BaseViewFragment(), AlertDialogFragment.Callbacks {
    private var snackbar: Snackbar? = null

    @Inject
    lateinit var analyticsMarker: AnalyticsMarker

    private fun setSnackbar(snackbar: Snackbar) {
        this.snackbar = snackbar
    }

protected fun showSnackbarWithAction(
        view: View?, message: String?,
        actionTitle: String?, action: View.OnClickListener?,
        duration: Int = Snackbar.LENGTH_LONG) {
        // The call is ignored when the fragment is inactive, the view is null, or the message is
        // null or empty.
        if (isActive) {
            val view = view ?: return
            val message = message
            if (message.isNullOrEmpty()) {
               return
            }
            // Any failure while building or showing the snackbar is dropped, and then the snackbar
            // is not stored.
            kotlin.runCatching {
                val bar = Snackbar.make(view, message, duration)
                bar.setAction(actionTitle, action)
                // Falls back to white when the theme does not define SnackActionTextColor.
                bar.setActionTextColor(requireContext().resolveThemeInt(R.attr.SnackActionTextColor, Color.WHITE))
                FontManager.setRegular(bar.view.findViewById<View>(com.google.android.material.R.id.snackbar_action) as? TextView)
                SnackBarExtension.show(bar, null)
                setSnackbar(bar)
            }

        }
    }

    /**
     * Отображает [AlertDialogFragment].
     * Работает по принципу одной открытой модалки в памяти. Так что, если показать вторую, предыдущая закроется
     *
     * @param title     заголовок. Может быть nullable
     * @param message   текст диалога. Может быть nullable
     * @param cancelable можно ли закрыть модалку
     * @param okText    текст кнопки Ок
     * @param cancelText текст кнопки Отмена
     * @param neutralText текст нейтральной кнопки
     * @param listenerId  ID листнера
     */
    protected fun showDialog(title: CharSequence?,
                           message: CharSequence?,
                           cancelable: Boolean,
                           okText: String?,
                           cancelText: String?,
                           neutralText: String?,
                           listenerId: Int) {
        // Only one dialog is kept under the "fragment_dialog" tag: any earlier one is dismissed
        // before the new one is added.
        if (isActive) {
            hideDialog()

            val dialog = createDialog(title, message, cancelable, okText, cancelText, neutralText, listenerId)

            // The dialog is added to the parent manager, which is why hideDialog looks it up
            // there.
            dialog.showFragment(parentFragmentManager, "fragment_dialog")
        }
    }

    /**
     * Упрощенный способ отображения диалога без заголовка
     */
    protected fun showMessageDialog(message: CharSequence?, cancelable: Boolean, okBtnTitle: String?, negativeBtnTitle: String?, neutralBtnTitle: String?, positiveDlgID: Int) {
        showDialog(null, message, cancelable, okBtnTitle, negativeBtnTitle, neutralBtnTitle, positiveDlgID)
    }

    /**
     * Упрощенный способ отображения диалога без заголовка и с кнопками ок и отмена
     */
    protected fun showOkCancelDialog(text: String?, dialogID: Int) {
        showDialog(null,
                text,
                true,
                getString(R.string.Ok), getString(R.string.Cancel),
                null,
                dialogID)
    }

    /**
     * Отображает снэкбар.
     * Работает по принципу одного открытого снэкбара в памяти. Так что, если показать второй, предыдущий закроется
     *
     * @param v       вью, от которой отсчитывается позиция,
     * чаще всего подходит [androidx.fragment.app.Fragment.getView]
     * @param message текст снэкбара. Может быть nullable, тогда он скроется (если открыт)
     * @see .dismissSnackbar
     */
    protected fun showSnackbar(v: View?, message: String?, duration: Int) {
        // On an inactive fragment or a null view, any existing snackbar is left shown.
        if (!isActive || v == null) {
            return
        }

        // The old snackbar is dismissed even when the new message is blank, so a null or blank
        // message just hides the current one.
        dismissSnackbar()

        if (message == null || message.isBlank()) {
            return
        }

        val bar = Snackbar.make(v, message, duration)
        setSnackbar(bar)
        SnackBarExtension.show(bar, null)
    }

    /**
     * Показывает клавиатуру для [android.widget.EditText] или ей подобного
     *
     * @param v вью, для которой показывается клавиатура
     */
    protected fun showKeyboard(v: View?) {
        if (v != null && activity != null) {
            val imManager = activity
                    ?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
            imManager?.showSoftInput(v, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
        }
    }

    @Suppress("SameParameterValue")
    private fun createDialog(title: CharSequence?,
                     message: CharSequence?,
                     cancelable: Boolean,
                     okText: String?,
                     cancelText: String?,
                     neutralText: String?,
                     listenerId: Int):
            AlertDialogFragment {
        // The first two arguments are passed as null, and createDialog always builds it from these
        // fields.
        val dialog =
                AlertDialogFragment.newInstance(null, null,
                        title, message,
                        okText, cancelText,
                        neutralText, cancelable, listenerId)

        // Sets this fragment as the target with request code 0, presumably so
        // AlertDialogFragment.Callbacks reach it.
        dialog.setTargetFragment(this@BaseFragment, 0)

        return dialog
    }

    /**
     * Создает [AlertDialogFragment] без заголовка
     *
     * @param message     текст
     * @param cancelable  можно ли закрыть диалог
     * @param okBtnTitle текст для кнопки ok (может быть nullable)
     * @param cancelBtnTitle текст для кнопки cancel (может быть nullable)
     * @param neutralBtnTitle текст для нейтральной кнопки (может быть nullable)
     * @param id         идентификатор слушателя
     * @return созданный диалог
     */
    fun createMessageDialog(message: CharSequence?, cancelable: Boolean, okBtnTitle: String?, cancelBtnTitle: String?, neutralBtnTitle: String?, id: Int): AlertDialogFragment {
        return createDialog(null, message, cancelable, okBtnTitle, cancelBtnTitle, neutralBtnTitle, id)
    }

    /**
     * Куда переносить [android.view.View.OnClickListener] и [android.view.View.OnLongClickListener]
     * всех [android.view.View]
     */
    protected open fun setViewListeners() {
        Log.it(TAG, "SET VIEWS LISTENERS $this")
    }

    /**
     * Отменяет фоновые задачи экрана. Вызывается в [onStop]
     */
    protected open fun cancelBackgroundTasks() {
        Log.it(TAG, "CANCEL BACKGROUND TASKS $this")
    }

    /**
     * Заполняет [View] данными
     */
    protected open fun display() {
        Log.it(TAG, "DISPLAY $this")
    }

    /**
     * Скрывает [.showDialog], если таковой имеется в памяти
     */
    protected fun hideDialog() {
        Log.it(TAG, "HIDE DIALOG")
        // Only the dialog tagged "fragment_dialog" is found; dialogs shown under other tags are
        // untouched.
        val dialog = parentFragmentManager
                .findFragmentByTag("fragment_dialog") as DialogFragment?

        if (dialog != null) {
            dialog.dismiss()
        }
    }

    /**
     * Убирает снэкбар
     */
    protected fun dismissSnackbar() {
        // The stored reference is cleared even when it was already null, so repeated calls are
        // harmless.
        SnackBarExtension.dismiss(snackbar)
        snackbar = null
    }

    /**
     * Скрывает клавиатуру.
     *
     * @param v вью, у которой берется windowToken
     */
    protected fun hideKeyboard(v: View?) {
        if (v != null && activity != null) {
            val imManager = activity?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
            imManager?.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun onDismissed(listenerId: Int) {
        Log.it(TAG, "ON DISMISS $this")
    }

    override fun onCancelled(listenerId: Int) {
        Log.it(TAG, "ON CANCEL $this")
    }

    override fun onPositiveClicked(listenerId: Int) {}

    override fun onNeutralClicked(listenerId: Int) {
        Log.it(TAG, "ON NEUTRAL $this")
    }

    override fun onNegativeClicked(listenerId: Int) {
        Log.it(TAG, "ON NEGATIVE $this")
    }

    /**
     * Injects this fragment's own fields after the base component is built; component may be null,
     * and then this injection is skipped.
     */
    override fun initComponent() {
        super.initComponent()
        component?.injectBaseDialog(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.it(TAG, "ON ACTIVITY CREATED $this")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.it(TAG, "ON ATTACH FRAGMENT $this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.it(TAG, "ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        Log.it(TAG, "ON CREATE VIEW FRAGMENT $this")
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.it(TAG, "ON DESTROY VIEW FRAGMENT $this")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.it(TAG, "ON DESTROY FRAGMENT $this")
    }

    override fun onPause() {
        super.onPause()
        Log.it(TAG, "ON PAUSE FRAGMENT $this")
    }

    override fun onResume() {
        super.onResume()
        Log.it(TAG, "ON RESUME FRAGMENT $this")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.it(TAG, "ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStart() {
        super.onStart()

        // Fragment is visible
        Log.it(TAG, "ON START FRAGMENT $this")
    }

    override fun onStop() {
        // Background tasks are cancelled before super.onStop, while the fragment is still in the
        // started state.
        cancelBackgroundTasks()
        super.onStop()

        // Fragment is invisible
        Log.it(TAG, "ON STOP FRAGMENT $this")
    }

    /**
     * Место для инициализации вью экрана
     */
    protected open fun initViews() {
        Log.it(TAG, "INIT VIEWS $this")
    }

    companion object {

        private const val TAG = "com.priravik.priravik.fragments"
    }
}
