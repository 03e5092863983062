/*
 * A screen that reads how many contacts to create and, optionally, a phone number prefix and a
 * count of remaining digits, then starts a coroutine that generates the contacts. onCreate closes
 * the screen at once if any contacts permission is denied. Otherwise a coroutine lists the device
 * accounts and binds every view and listener on the main dispatcher. generateContacts checks the
 * input, then either starts generation directly or, for more than 5000 contacts, first shows a
 * confirmation dialog. Its buttons share the phone format through one Ref. The views are lateinit
 * and are bound only inside that coroutine, so code that reads them must not run before it
 * finishes.
 */
package com.telnotec.contactsgenerator.activity

import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.telnotec.contactsgenerator.MyApplication
import com.telnotec.contactsgenerator.R

import app.core.Functor

import app.permission.AccountInfo
import app.permission.PermissionChecker
import app.permission.PermissionGroup

import app.contacts.AccountAdapter
import app.contacts.AccountItem
import app.contacts.AdvancedOptionsToggleListener
import app.contacts.ButtonEnableWatcher
import app.contacts.ConfirmClickListener
import app.contacts.BaseAdActivity
import app.contacts.ConfirmOrPullListener
import app.contacts.GenerateContactsCoroutine
import app.contacts.SingleClickListener

import numbers.PhoneFormat

import util.ResultUtils

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenerateContactsActivity : BaseAdActivity() {

    private lateinit var statusText: TextView
    lateinit var accountSpinner: Spinner
    lateinit var optionsView: TextView
    lateinit var mAdvancedOptionLayout: LinearLayout
    lateinit var mWithPictureCheckBox: CheckBox
    lateinit var mGenerateBtn: Button
    private lateinit var mNumberOfGeneratingContactsInput: EditText
    private lateinit var mPhoneNumberPrefixInput: TextView
    private lateinit var mPhoneNumberOfDigitsRemainingInput: TextView
    /**
     * Each item is built with a contact count of 0; no per-account counts are queried on this
     * screen.
     */
    private var contactList: List<AccountItem>? = null
    lateinit var accountAdapter: AccountAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate)
        if (PermissionChecker.needsPermission) {
            for (permission in PermissionGroup.CONTACTS.permissions) {
                if (MyApplication.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    finish()
                    return
                }
            }
        }
        // Accounts are listed in this coroutine. Every findViewById and listener setup is moved to
        // Dispatchers.Main, because views may only be touched on the main thread.
        GlobalScope.launch(coroutineContext) {
            val accountManager = AccountManager.get(MyApplication.getAppContext())
            contactList = accountManager.accounts.map {
                AccountItem(AccountInfo(it, null), 0)
            }
            accountAdapter = AccountAdapter(contactList!!)
            withContext(Dispatchers.Main) {
                accountSpinner = findViewById(R.id.select_account_spinner1)
                accountSpinner.adapter = accountAdapter
                mGenerateBtn = findViewById(R.id.generate_and_delete_btn)
                mGenerateBtn.setOnClickListener(SingleClickListener(this@GenerateContactsActivity, 1))
                // Toggles the advanced options panel
                findViewById<TextView>(R.id.generate_options_layout).also { optionsView = it }
                    .setOnClickListener(AdvancedOptionsToggleListener(this@GenerateContactsActivity))
                mAdvancedOptionLayout = findViewById(R.id.advanced_generate_options_layout)
                mWithPictureCheckBox = findViewById(R.id.with_account_enable_check_box)
                mNumberOfGeneratingContactsInput = findViewById(R.id.num_of_contacts_edit_view)
                mNumberOfGeneratingContactsInput.addTextChangedListener(ButtonEnableWatcher(this@GenerateContactsActivity))
                mPhoneNumberPrefixInput = findViewById(R.id.phone_prefix_input)
                mPhoneNumberOfDigitsRemainingInput = findViewById(R.id.digits_remaining_count_input)
            }
        }
    }

    fun generateContacts(showAdFirst: Boolean) {
        if (showAdFirst) {
            // When showInterstitialAd returns true, this call ends and nothing is validated or
            // generated.
            if (showInterstitialAd(Functor(2, this))) return
        }
        val string = mNumberOfGeneratingContactsInput.text.toString()
        // isDigitsOnly rejects signs and spaces but accepts the empty string. toIntOrNull then
        // catches both that and overflow, so "" and "99999999999" both give null and show a toast.
        if (!TextUtils.isDigitsOnly(string)) ResultUtils.toast(this, this.getString(R.string.toast_msg_invalid_number), 0)
            else {
            val parseInt = string.toIntOrNull()
            if (parseInt == null) {
                ResultUtils.toast(this, getString(R.string.toast_msg_invalid_number), 0)
                return
            }
            // Input such as "0" or "000" parses to 0 and is rejected here.
            if (parseInt <= 0) {
                ResultUtils.toast(this, getString(R.string.toast_msg_invalid_number), 0)
                return
            }
            mNumberOfGeneratingContactsInput.requestFocus()
            // Any failure while hiding the keyboard is ignored, so generation still goes ahead.
            try {
                val inputMethodManager =
                    MyApplication.getAppContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(mNumberOfGeneratingContactsInput.windowToken, 0)
            } catch (e: Exception) {
            }
            // The prefix and remaining-digits fields are read only while the advanced panel is
            // visible. When it is hidden, both values are null and phoneGenerateInfo stays null,
            // even if the fields contain text.
            val text: String? = if (mAdvancedOptionLayout.getVisibility() == View.VISIBLE) {
                mPhoneNumberPrefixInput.text.toString()
            } else null
            val text2: String? = if (mAdvancedOptionLayout.getVisibility() == View.VISIBLE) {
                mPhoneNumberOfDigitsRemainingInput.text.toString()
            } else null

            // Both fields must be filled. Prefix "010" with remaining "8" gives
            // PhoneFormat(8, "010"), with the digit count first.
            val phoneGenerateInfo: PhoneFormat? = if (text != null && text2 != null) {
                if (text.isEmpty() || text2.isEmpty()) {
                    showToast(R.string.toast_msg_both_prefix_digits_remaining_filled)
                    return
                }
                // Text that is no number, or one too large for Int, gives null, as for the count.
                val digitsRemaining = text2.toIntOrNull()
                if (digitsRemaining == null) {
                    ResultUtils.toast(this, getString(R.string.toast_msg_invalid_number), 0)
                    return
                }
                PhoneFormat(digitsRemaining, text)
            } else null

            // Exactly 5000 goes straight to startGeneration. Above that, a dialog is shown and
            // both buttons receive the same ObjectRef holding the format; only the negative
            // button's listener also gets the requested count.
            if (parseInt > 5000) {
                val phoneFormatRef = Ref.ObjectRef<PhoneFormat?>()
                phoneFormatRef.element = phoneGenerateInfo
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.dialog_msg_too_much_num_of_gen_contacts, 5000))
                    .setPositiveButton(R.string.yes, ConfirmClickListener(this, phoneFormatRef, 1))
                    .setNegativeButton(R.string.dialog_btn_no_proceed, ConfirmOrPullListener(this, parseInt, phoneFormatRef, 0))
                    .show()
            } else {
                // The photo option is read from the checkbox at this moment.
                startGeneration(parseInt, phoneGenerateInfo, mWithPictureCheckBox.isChecked)
            }
        }
    }

    /**
     * Each call launches a new coroutine running GenerateContactsCoroutine with the count, the
     * format and the photo flag, and returns without waiting for it.
     */
    fun startGeneration(numberOfContacts: Int, phoneGenerateInfo: PhoneFormat?, withPhoto: Boolean) {
        GlobalScope.launch(
            coroutineContext,
            block = GenerateContactsCoroutine(numberOfContacts, this, phoneGenerateInfo, null, withPhoto)
        )
    }

}
