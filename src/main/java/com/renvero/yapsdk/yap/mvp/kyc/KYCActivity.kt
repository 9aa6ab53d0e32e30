/*
 * Collects a name and email for the transaction held in ContextHolder.current and passes them back
 * to its host. Listeners enable the start button only for a non-empty name and an email passing
 * AppKeys.isEmail, and flag an invalid email when its field loses focus. Submit saves the values,
 * sets them on the order and routes on before finishing, while back reports a cancellation
 * instead. onDestroy clears ContextHolder.current.
 */
package com.renvero.yapsdk.yap.mvp.kyc

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import app.core.TranQueryContext
import app.payment.core.TranErrorInfo
import app.pay.core.util.ContextHolder
import app.core.util.Logger
import app.core.AppKeys
import com.google.android.material.textfield.TextInputLayout
import tran.sdk.core.R
import app.tran.TranSdk
import app.tran.TranService
import app.core.util.Prefs

class KYCActivity : AppCompatActivity() {
    companion object {
        private val logger = Logger.LogTag("KYCActivity")
    }

    var nameLayout: TextInputLayout? = null
    var emailLayout: TextInputLayout? = null
    var startButton: Button? = null

    /**
     * Each edit in either field re-evaluates the start button, and while the email field has focus
     * its error is hidden, so the error reappears only on the next focus loss.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateStartButtonState()
            currentFocus?.let {
                val viewId = it.id
                emailLayout?.editText?.let { email ->
                    if (viewId == email.id) {
                        showEmailError(false)
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        onEmailFocusChanged(v, hasFocus)
    }

    val clickListener = View.OnClickListener { v ->
        submitKyc(v)
    }

    private fun submitKyc(v: View?) {
        Logger.log(logger, "name is ${nameLayout?.editText?.text} and email is ${emailLayout?.editText?.text}")
        val name = nameLayout?.editText?.text.toString().trim()
        val email = emailLayout?.editText?.text.toString().trim()
        (ContextHolder.current as TranQueryContext?)?.apply {
            Logger.log(TranService.TAG, "finish KYC input")
            val act = contextRef.get()
            // If the referenced activity is gone, the host shows a toast and nothing is saved or
            // routed.
            if (act == null) {
                host.showErrorToast("act is null")
                return@apply
            }
            TranErrorInfo.saveKyc(
                TranSdk.getContext(),
                odr,
                name,
                email,
                tranType
            )
            // Name and email are stored under keys that host.buildKey derives from this order.
            Prefs.of(TranSdk.getContext()).put(host.buildKey(odr, "kyc_name_key"), name)
            Prefs.of(TranSdk.getContext()).put(host.buildKey(odr, "kyc_email_key"), email)
            odr.userName = name
            odr.email = email
            // Routing gets the order after its userName and email were set, so the next UI
            // receives the KYC values.
            host.routeToUi(config, act, odr, requestCode)
        }

        // Runs even when no context or activity was found, closing the screen.
        finish()
    }

    private fun updateStartButtonState() {
        val name = nameLayout?.editText?.text.toString().trim()
        val email = emailLayout?.editText?.text.toString().trim()

        // The button is enabled only when both fields are filled and the email passes
        // AppKeys.isEmail.
        startButton?.isEnabled = name.isNotEmpty() && email.isNotEmpty() && AppKeys.isEmail(email)
    }

    fun initViews() {
        val titleTxt: TextView = this.findViewById(R.id.top_title)
        val backIc: ImageButton = this.findViewById<AppCompatImageButton>(R.id.back_ic)
        titleTxt.setText(R.string.KYC)
        backIc.setOnClickListener(this::onBackClicked)
    }

    /**
     * Both the hardware back and the title bar icon land here: the cancellation is reported and a
     * toast shown before the default handling finishes the activity.
     */
    override fun onBackPressed() {
        (ContextHolder.current as TranQueryContext?)?.apply {
            TranErrorInfo.reportKycCancel(
                TranSdk.getContext(),
                odr,
                tranType
            )
            Logger.log(TranService.TAG, "cancel KYC input")
            host.showErrorToast("do not finish KYC!")
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tran_activity_kyc)
        initViews()
        nameLayout = findViewById(R.id.name_layout)
        emailLayout = findViewById(R.id.email_layout)
        startButton = findViewById(R.id.start_btn)
        nameLayout?.editText?.addTextChangedListener(textWatcher)
        emailLayout?.editText?.addTextChangedListener(textWatcher)
        emailLayout?.editText?.onFocusChangeListener = focusListener
        startButton?.setOnClickListener(clickListener)
    }

    override fun onDestroy() {
        // Clears the shared transaction context whenever this activity is destroyed, including
        // after submit, so it is not kept past this screen.
        ContextHolder.current = null
        super.onDestroy()
    }

    private fun onBackClicked(v: View?) {
        onBackPressed()
    }

    /**
     * Acts only on focus loss: an empty email shows no error, one failing AppKeys.isEmail shows
     * it, and a valid one clears it.
     */
    private fun onEmailFocusChanged(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            val email = emailLayout?.editText?.text.toString().trim()
            if (email.isEmpty()) {
                showEmailError(false)
            } else if (!AppKeys.isEmail(email)) {
                showEmailError(true)
            } else {
                showEmailError(false)
            }
        }
    }

    /**
     * Hiding turns error mode off rather than clearing the text, while showing sets the
     * invalid_email string.
     */
    fun showEmailError(show: Boolean) {
        if (show) {
            emailLayout?.let { layout ->
                layout.isErrorEnabled = true
                layout.error = layout.resources.getString(R.string.invalid_email)
            }
        } else {
            emailLayout?.isErrorEnabled = false
        }
    }
}
