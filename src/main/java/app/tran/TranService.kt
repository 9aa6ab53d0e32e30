/*
 * Drives a payment order from start to result. startTran validates the order, clears cached data
 * according to the stored version and checks plugin readiness. It then either opens SimpleActivity
 * directly for an available preselected tran type, or sends a config request whose ConfigCallback
 * carries the flow on. Per-order state (session, request code, order, amount, option) lives in
 * odrStates, keyed by order id and guarded by the shared instance's monitor. recordTran creates
 * entries; onActivityResult removes an entry before passing the outcome to a TranCallback. The
 * static helpers always read the shared instance, so state recorded on any other TranService
 * object is not seen.
 */
package app.tran

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import app.core.GlobalConfig
import app.core.PayCallbackContext
import app.core.TranService as TranSession
import app.core.util.Logger
import app.core.util.Logger.LogTag
import app.core.util.Prefs
import app.payment.analytics.Analytics
import app.payment.config.ConfigRequest
import app.payment.core.ParamKeys
import app.payment.core.PaymentCache
import app.payment.core.TranErrorInfo
import app.payment.ui.dialog.LoadingHelper
import app.tran.config.ConfigCallback
import app.tran.config.TranHistoryHelper
import app.tran.store.LegacyStore
import app.transfer.TranHandler
import com.renvero.yapsdk.yap.model.TranError
import com.renvero.yapsdk.yap.model.TranOdr
import com.renvero.yapsdk.yap.model.TranOption
import com.renvero.yapsdk.yap.mvp.main.NativeActivity
import com.renvero.yapsdk.yap.mvp.simple.SimpleActivity
import com.renvero.yapsdk.yap.network.response.ConfigResponse
import java.lang.ref.WeakReference
import tran.sdk.api.TranCallback

class TranService {

    companion object {
        @JvmField
        val TAG = LogTag("TranServiceNative")

        /**
         * Created eagerly; getInstance returns this same object.
         */
        @JvmField
        val instance = TranService()

        @JvmStatic
        fun getInstance(): TranService {
            return instance
        }

        /**
         * An empty odrId is ignored. A cancel that carries no data always reports onTranFinished.
         * Any other result needs a recorded state, and that state is released and removed before
         * the remaining checks run. So a result that is later dropped still consumes its order's
         * state.
         */
        @JvmStatic
        fun onActivityResult(
            odrId: String?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?,
            callback: TranCallback?
        ) {
            Logger.info(TAG, "onActivityResult odrId:$odrId, requestCode:$requestCode, resultCode:$resultCode")
            if (TextUtils.isEmpty(odrId)) {
                return
            }
            // A plain cancel with no data is reported as finished even if no state was ever
            // recorded for this order; a recorded session is released.
            if (resultCode == Activity.RESULT_CANCELED && data == null) {
                Logger.debug(TAG, "click cancel.")
                getCallback(odrId)?.release()
                synchronized(instance) { instance.odrStates.remove(odrId) }
                callback?.onTranFinished(odrId)
                return
            }
            // No recorded state: the result is ignored and the callback is never invoked.
            val odrState = instance.odrStates[odrId] ?: return
            val odrCallback: TranSession? = getCallback(odrId)
            if (odrCallback != null) {
                odrCallback.release()
                synchronized(instance) {
                    instance.odrStates.remove(odrId)
                }
            }
            // The left side always evaluates to -1, so a requestCode of -1 is dropped. A
            // requestCode that differs from the recorded one is dropped too. Example: state
            // recorded with 100 and a result arriving with 101 returns here, with the state
            // already removed.
            if (Activity.RESULT_OK.let { -1 } == requestCode || odrState.requestCode != requestCode || callback == null || data == null) {
                return
            }
            val xc = data.extras ?: return
            var backOdrId: String? = xc.getString("odrId")
            // The extras must echo the same odrId, so a result carrying another order's id is not
            // dispatched.
            if (TextUtils.isEmpty(backOdrId) || backOdrId != odrId) {
                return
            }

            // result codes set by the SDK's own activities
            when (resultCode) {
                // Unrecognized codes, RESULT_OK included, fall through to the else branch and are
                // reported as a back-press cancel.
                10001 -> {
                    val errMsg = xc.getString("errMsg")
                    // Bundle.getInt yields 0 when "errCode" is absent.
                    val errCode = xc.getInt("errCode")
                    val tranError = TranError(errCode, errMsg)
                    callback.onTranError(backOdrId, tranError)
                    Logger.warn(TAG, "TranError:$errMsg")
                }
                10002 -> callback.onBackPressedCancel(backOdrId)
                10004 -> callback.onTranPending(backOdrId, xc.getString("errMsg"))
                10005 -> callback.onTranSuccess(backOdrId)
                else -> callback.onBackPressedCancel(backOdrId)
            }
        }

        @JvmStatic
        fun showErrorToastOn(host: TranService, error: String?) {
            host.showErrorToast(error)
        }

        @JvmStatic
        fun getCallback(odrId: String?): TranSession? {
            // Locks the shared instance; returns null for an unknown or null odrId.
            synchronized(instance) {
                val odrState = instance.odrStates[odrId]
                return if (odrState != null) {
                    odrState.session
                } else null
            }
        }
    }

    /**
     * A plain HashMap, so every read and write in this class goes through synchronized on the
     * instance.
     */
    @JvmField
    val odrStates = HashMap<String, OdrState>()

    /**
     * In the code shown, this flag is only written to the log in startTran.
     */
    @JvmField
    var debug = false
    fun setDebug(isDebug: Boolean) {
        debug = isDebug
    }

    fun isDebug(): Boolean {
        return debug
    }

    /**
     * Runs in order: initialization check, version-based cache reset, required-field validation,
     * start report, plugin readiness check, then the fast path or the config request. Each
     * validation failure shows a toast and returns.
     */
    fun startTran(activity: Activity?, tranOdr: TranOdr?, requestCode: Int) {
        Logger.info(TAG, "startTran isDebug：$debug")

        // Needs TranSdk.init to have run and at least one adapter added. Without them it toasts
        // with the activity as context and stops.
        if (TranSdk.getApplication() == null || TranSdk.getAdapters().size < 1) {
            Logger.warn(TAG, "showErrorToast : The sdk is not initialized");
            Toast.makeText(activity, "The sdk is not initialized", Toast.LENGTH_LONG).show()
            return
        }
        if (tranOdr != null) {
            Logger.info(TAG, "tranOdr:" + tranOdr.printString())
        }
        // cached data is cleared when the stored version code is missing or below 30
        var versionCode = GlobalConfig.versionCode
        // GlobalConfig caches the value read from Prefs, so later calls skip the preference read.
        if (versionCode.isNullOrEmpty()) {
            versionCode = Prefs.getString(TranSdk.getApplication()!!, "version_code", null)
            GlobalConfig.versionCode = versionCode
        }
        if (versionCode.isNullOrEmpty() || versionCode.toInt() < 30) {
            PaymentCache.clear(TranSdk.getApplication()!!)
            LegacyStore.of(TranSdk.getApplication())?.migrate()
            // Stores the version in both Prefs and GlobalConfig, so later calls in this process
            // skip the reset.
            Prefs.put(TranSdk.getApplication()!!, "version_code", "294");
            GlobalConfig.versionCode = "294"
        }
        // Fields are checked in a fixed order; only the first empty one is reported.
        if (null == tranOdr) {
            showErrorToast("the TranOdr obj is null.")
            return
        }
        if (TextUtils.isEmpty(tranOdr.mid)) {
            showErrorToast("The mid can not be empty.")
            return
        }
        if (TextUtils.isEmpty(tranOdr.mOdrId)) {
            showErrorToast("The m_odr_id can not be empty.")
            return
        }
        if (TextUtils.isEmpty(tranOdr.uid)) {
            showErrorToast("The uid can not be empty.")
            return
        }
        if (TextUtils.isEmpty(tranOdr.tranAmt)) {
            showErrorToast("The amount can not be empty.")
            return
        }
        if (TextUtils.isEmpty(tranOdr.country)) {
            showErrorToast("The country can not be empty.")
            return
        }
        if (TextUtils.isEmpty(tranOdr.phoneNumber)) {
            showErrorToast("The phone number can not be empty")
            return
        }
        if (TextUtils.isEmpty(tranOdr.unit)) {
            showErrorToast("The unit can not be empty")
            return
        }

        TranErrorInfo.reportTranStart(activity, tranOdr)
        var strError: String? = null
        if (TranSdk.getApplication() != null) {
            // The labeled break stops at the first plugin that is not ready, so the message names
            // only that plugin's adapter.
            outer@ for (adapter in TranSdk.getAdapters()) {

                val map = adapter.plugins
                for ((_, tranPlugin) in map) {
                    if (!tranPlugin.isReady()) {
                        strError =
                            "not support " + adapter.getName() + ", please contact us"
                        break@outer
                    }
                }
            }
        } else {
            strError = "Please init first"
        }

        if (!TextUtils.isEmpty(strError)) {
            showErrorToast(strError)
        }

        // The session context holds the activity both strongly and through this reference; the
        // fast path checks the weak one before launching.
        val weakActivity = WeakReference<Activity>(activity)
        val configHelper =
            TranHistoryHelper(
                tranOdr,
                PayCallbackContext(
                    this,
                    weakActivity,
                    activity,
                    tranOdr,
                    requestCode
                )
            )

        if (tranOdr != null && activity != null) {
            // Arguments after the activity and uid alternate as key and value.
            Analytics.getInstance().track(
                activity,
                "get_pay_config",
                tranOdr.uid,
                ParamKeys.midKey,
                tranOdr.mid,
                ParamKeys.orderIdKey,
                tranOdr.mOdrId,
                "uid",
                tranOdr.uid,
                "amount",
                tranOdr.tranAmt,
                "unit",
                tranOdr.unit,
                "phone",
                tranOdr.phoneNumber,
                "callback_url",
                tranOdr.callbackUrl,
                "channel_id",
                tranOdr.channelId,
                ParamKeys.odrNameKey,
                tranOdr.odrName,
                "checksum",
                tranOdr.checksum,
                ParamKeys.signatureKey,
                ParamKeys.signatureValue
            )
        }
        val odr = configHelper.tranOdr
        if (odr == null) {
            if (null != configHelper.callback) {
                showErrorToastOn(
                    (configHelper.callback as PayCallbackContext).host,
                    "TranOptionLogic: mTranOdr null"
                )
            }
        } else {
            val mid: String? = odr.mid
            val country: String? = odr.country
            val selectedTranType: String? = odr.selectTranType
            // Country is checked before mid. Each failure is reported only when the helper holds a
            // callback.
            if (TextUtils.isEmpty(country)) {
                if (null != configHelper.callback) {
                    showErrorToastOn(
                        (configHelper.callback as PayCallbackContext).host,
                        "TranOptionLogic: country empty"
                    )
                }
            } else if (TextUtils.isEmpty(mid)) {
                if (null != configHelper.callback) {
                    showErrorToastOn(
                        (configHelper.callback as PayCallbackContext).host,
                        "TranOptionLogic: mid null"
                    )
                }
            } else {
                if (!TextUtils.isEmpty(selectedTranType)) {
                    // The preselected type is also copied into the order's ext info under
                    // "odr_tran_type".
                    odr.putExtInfo("odr_tran_type", selectedTranType)
                }
                val tranPlugin: TranHandler? =
                    TranHistoryHelper.findTranType(selectedTranType)
                // Fast path: the preselected type must resolve to a handler, that handler must be
                // available, and hasTranType must confirm the type. SimpleActivity then opens
                // directly, without fetching config.
                if (null != tranPlugin && tranPlugin.isAvailable() && TranHistoryHelper.hasTranType(
                        selectedTranType
                    )
                ) {
                    if (null != configHelper.callback) {
                        val context = configHelper.callback as PayCallbackContext
                        val hostActivity = context.activityRef.get()
                        if (hostActivity == null) {
                            showErrorToastOn(
                                context.host,
                                "act is null"
                            )
                        } else {
                            TranErrorInfo.reportTranType(
                                context.activity,
                                context.odr,
                                selectedTranType
                            )
                            // The tran type is reported first and then set on the order, before
                            // the activity is launched.
                            context.odr.setTranType(selectedTranType)
                            val handler = TranHistoryHelper.findTranType(selectedTranType)
                            if (handler != null) {

                                SimpleActivity.startSimple(
                                    hostActivity,
                                    context.odr,
                                    context.requestCode
                                )
                            } else {
                                showErrorToastOn(
                                    context.host,
                                    "iTranType is null"
                                )
                            }
                        }
                    }
                } else {
                    // The dialog is shown only when LoadingHelper allows it and it is not already
                    // showing. The helper goes into ConfigCallback along with the request.
                    val loadingHelper = LoadingHelper(activity)
                    if (loadingHelper.shouldShow()) {
                        val progressDialog = loadingHelper.dialog
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show()
                        }
                    }
                    // The request uses the application context from TranSdk, not the activity.
                    ConfigRequest.factory
                        .build(
                            TranSdk.getContext(), odr, true,
                            ConfigCallback(
                                configHelper,
                                loadingHelper, activity
                            )
                        )
                        .execute()
                }
            }
        }
    }


    /**
     * Concatenates with no separator. Example: mid "12", uid "3" and inputUID "45" give "12345".
     */
    public fun buildKey(odr: TranOdr, inputUID: String): String {
        return odr.getMid() + odr.getUid() + inputUID
    }

    /**
     * Uses the application context, so no activity is needed. Before init the message is only
     * logged.
     */
    fun showErrorToast(error: String?) {
        Logger.warn(TAG, "showErrorToast :$error");

        if (TranSdk.getApplication() != null) {
            Toast.makeText(TranSdk.getApplication(), error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns null for an unknown order.
     */
    fun getAmount(odrId: String?): String? {
        synchronized(this) {
            val state = odrStates[odrId] ?: return null
            return state.amount
        }
    }

    fun getTranOdr(odrId: String?): TranOdr? {
        synchronized(this) {
            val state = odrStates[odrId] ?: return null
            return state.odr
        }
    }

    /**
     * The first call that supplies a session fixes the entry. Later calls for the same odrId leave
     * it unchanged. A call with a null session leaves the fields open to be filled again. odr must
     * be non-null while the entry has no session, because its tranAmt is read.
     */
    fun recordTran(
        odrId: String, session: TranSession?, odr: TranOdr?,
        requestCode: Int
    ) {
        synchronized(this) {
            var state = odrStates[odrId]
            if (null == state) {
                state = OdrState()
                odrStates[odrId] = state
            }
            if (state.session == null) {
                state.requestCode = requestCode
                state.session = session
                state.odr = odr
                state.amount = odr!!.tranAmt
            }
        }
    }

    /**
     * Per-order record. A requestCode of -1 and TranOption.NULL mean the value was never set.
     */
    class OdrState {
        @JvmField
        var amount: String? = null
        @JvmField
        var odr: TranOdr? = null
        @JvmField
        var session: TranSession? = null
        @JvmField
        var requestCode = -1
        @JvmField
        var option = TranOption.NULL
    }

    /**
     * Returns TranOption.NULL for an unknown order.
     */
    fun getTranOption(odrId: String): TranOption {
        synchronized(this) {
            val state = odrStates[odrId] ?: return TranOption.NULL
            return state.option
        }
    }

    /**
     * Has no effect for an unknown order, so the entry must already exist from recordTran.
     */
    fun setTranOption(odrId: String, option: TranOption) {
        synchronized(this) {
            val state = odrStates[odrId]
            if (state != null) {
                state.option = option
            }
        }
    }

    /**
     * Writes the response's default tran type and PMid group onto the order before choosing a
     * screen. The "simple" and "web" UI types both open SimpleActivity. Launching needs both a
     * handler for the default type and a non-empty uiType.
     */
    fun routeToUi(
        response: ConfigResponse,
        activity: Activity?, odr: TranOdr,
        requestCode: Int
    ) {
        odr.setTranType(response.defaultSdkTranType)
        odr.setPMidGroup(response.defaultPMidGroup)
        val tranPlugin: TranHandler? =
            TranHistoryHelper.findTranType(response.defaultSdkTranType)
        val uiType = response.uiType
        if (null != tranPlugin && null != uiType && !TextUtils.isEmpty(uiType)) {
            when (uiType) {
                "simple" -> SimpleActivity.startSimple(activity, odr, requestCode)
                "native" -> NativeActivity.startNative(activity, odr, requestCode)
                "web" -> SimpleActivity.startSimple(activity, odr, requestCode)
                else -> showErrorToast("UI type $uiType is not support")
            }
        } else {
            showErrorToast("iTranType is null or UI Type is null")
        }
    }

    fun reportTranSucIssued(activity: Activity?, amount: String?, uid: String?, orderId: String?) {
        Logger.info(TAG, "tranSucIssuedReport")
        // Must be called on the main thread; from any other thread it logs an error and reports
        // nothing.
        if (TranSession.isNotMainThread()) {
            Logger.error(TranSession.TAG, "Err -> Method must be called in UI thread.")
            return
        }
        TranErrorInfo.reportSucIssued(activity, amount, uid, orderId)
    }


    fun reportTranBtnClick(activity: Activity?, category: String?, uid: String?) {
        Logger.info(TAG, "tranBtnClickReport")

        // Same main-thread rule as reportTranSucIssued.
        if (TranSession.isNotMainThread()) {
            Logger.error(TranSession.TAG, "Err -> Method must be called in UI thread.")
            return
        }
        TranErrorInfo.reportBtnClick(activity, category, uid)

    }

    fun reportLoginSuccess(odrId: String?, uid: String?, phone: String?) {
        Logger.info(TAG, "loginSucReport")

        // No thread check here, unlike the two report methods above.
        TranSession.logEvent(odrId, uid, phone)
    }
}
