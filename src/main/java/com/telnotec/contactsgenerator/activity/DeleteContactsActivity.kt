package com.telnotec.contactsgenerator.activity

import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.Button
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
import app.contacts.BaseAdActivity
import app.contacts.ConfirmClickListener
import app.contacts.SingleClickListener

import app.tasks.SuspendTask

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeleteContactsActivity : BaseAdActivity() {

    lateinit var mAccountSpinner: Spinner
    lateinit var mNumOfContactsTextView: TextView
    lateinit var mDeleteContactsBtn: Button
    lateinit var mAccountAdapter: AccountAdapter

    // Set once SuspendTask.loadAccounts has bound the views.
    var firstStart = false
    var mAccountList: List<AccountItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete)
        // Any one denied contacts permission closes the activity before the layout is wired or
        // accounts are queried.
        if (PermissionChecker.needsPermission) {
            for (permission in PermissionGroup.CONTACTS.permissions) {
                if (MyApplication.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    finish()
                    return
                }
            }
        }
        GlobalScope.launch(coroutineContext) { SuspendTask().loadAccounts(this, this@DeleteContactsActivity) }
    }

    override fun onStart() {
        super.onStart()
        // onCreate already loads accounts, so starts before the views are bound skip it. Later
        // starts reload, so counts include contacts changed while the activity was stopped.
        if (firstStart)
            GlobalScope.launch(coroutineContext) { SuspendTask().loadAccounts(this, this@DeleteContactsActivity) }
    }

    /** Lists the device accounts, each with the number of raw contacts stored under it. */
    fun loadAccounts(): List<AccountItem> {
            val accountManager = AccountManager.get(MyApplication.getAppContext())
            val accounts = accountManager.accounts

            // Count the raw contacts stored under each account
            return accounts.map { account ->
                val queryResult = contentResolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    null,
                    ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?" + " AND " + ContactsContract.RawContacts.ACCOUNT_NAME + " = ?",
                    arrayOf(account.type, account.name),
                    null
                )
                // The cursor's row count is the number of raw contacts stored under this account.
                // The cursor is closed as soon as it has been counted.
                val contactCount = queryResult!!.count
                queryResult.close()
                AccountItem(AccountInfo(account, null), contactCount)
            }
    }

    /** Ends the loading dialog once the accounts are counted. */
    fun updateAccountsList() {
        dismissProgressDialog()
    }

    fun confirmDelete(fromUserInteraction: Boolean) {
        if (fromUserInteraction) {
            // When showInterstitialAd returns true, the dialog is not shown from this call. Calls
            // made with false skip the ad check.
            if (showInterstitialAd(Functor(1, this))) return
        }

        val accountItem = mAccountSpinner.selectedItem as AccountItem
        AlertDialog.Builder(this)
            .setMessage(
                getString(
                    R.string.dialog_msg_confirm_delete,
                    accountItem.account.type + " / " + accountItem.account.name,
                    accountItem.contactCount
                )
            )
            .setPositiveButton(R.string.yes, ConfirmClickListener(this, accountItem, 0))
            .setNegativeButton(R.string.no, null)
            .show()
    }

    val deleteClickListener: SingleClickListener = SingleClickListener(this, 0)
    companion object {
        // pos indexes the adapter's account list, which is in the same order as the spinner. After
        // a reload it may be past the end of a shorter list, or -1; that counts as no contacts.
        @JvmStatic
        fun updateContactCount(activity: DeleteContactsActivity, pos: Int) {
            val currentAccountSelected = activity.mAccountAdapter.accounts.getOrNull(pos) as AccountItem?
            val numOfContacts = currentAccountSelected?.contactCount ?: 0
            activity.mNumOfContactsTextView.text =
                activity.getString(R.string.num_of_contacts, numOfContacts)
            // Delete is enabled only when the selected account holds at least one raw contact.
            activity.mDeleteContactsBtn.isEnabled = numOfContacts != 0
        }
    }

}
