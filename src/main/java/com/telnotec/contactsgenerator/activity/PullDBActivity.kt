/*
 * Screen that offers to pull contacts into a new timestamped .db file in the public Downloads
 * directory. On API 23 and later it closes at once unless every contacts permission is granted, so
 * the pull button is wired only when access is there. Nothing is written until the user says yes
 * in the confirmation dialog, which hands the directory and file name to ConfirmOrPullListener; no
 * just closes the dialog.
 */
package com.telnotec.contactsgenerator.activity

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.View

import com.telnotec.contactsgenerator.MyApplication
import com.telnotec.contactsgenerator.R

import app.core.Functor

import app.permission.PermissionChecker
import app.permission.PermissionGroup

import app.contacts.BaseAdActivity
import app.contacts.ConfirmOrPullListener
import app.contacts.SingleClickListener

class PullDBActivity : BaseAdActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pull)
        if (PermissionChecker.needsPermission) {
            for (permission in PermissionGroup.CONTACTS.permissions) {
                if (MyApplication.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    // finish alone does not end onCreate, so the return keeps the button from
                    // being wired on a closing screen.
                    finish()
                    return
                }
            }
        }
        findViewById<View>(R.id.pull_db_btn).setOnClickListener(SingleClickListener(this, 3))
    }

    fun startPulling(showAdFirst: Boolean) {
        if (showAdFirst) {
            // true means the ad took over and will resume through Functor(3, this), which calls
            // back with false; false falls through to the dialog now.
            if (showInterstitialAd(Functor(3, this))) return
        }
        // Each pull writes a new file, named by the time it started.
        val fileName = "contacts_" + System.currentTimeMillis() + ".db"
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.dialog_msg_confirm_pull_db, fileName))
            .setPositiveButton(R.string.yes, ConfirmOrPullListener(this, directory, fileName, 1))
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
