/*
 * Main menu screen: its three buttons share one click listener, it runs a kind-0
 * MainActivityAction on creation, and it answers permission request 1323 by showing a permission
 * dialog for the refused permissions, with kind-0 and kind-1 actions for that dialog to run.
 */
package com.telnotec.contactsgenerator.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import com.telnotec.contactsgenerator.R

import app.contacts.BaseAdActivity
import app.contacts.MainActivityAction
import app.contacts.SingleClickListener
import app.contacts2.showPermissionDialog

class MainActivity : BaseAdActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // One listener serves the whole menu, so its 500 ms guard spans all three buttons.
        val menuListener = SingleClickListener(this, 2)
        findViewById<View>(R.id.generate_btn).setOnClickListener(menuListener)
        findViewById<View>(R.id.delete_btn).setOnClickListener(menuListener)
        findViewById<View>(R.id.pull_db_btn).setOnClickListener(menuListener)
        MainActivityAction(this, 0).invoke()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request 1323 is handled here; any other code stops after the superclass call.
        if (requestCode != 1323) return
        // grantResults runs parallel to permissions, so index i gives the outcome of
        // permissions[i]; granted entries drop out.
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] == PackageManager.PERMISSION_DENIED }
        if (denied.isNotEmpty()) {
            showPermissionDialog(this, denied.toTypedArray(), MainActivityAction(this, 0), MainActivityAction(this, 1))
        }
    }
}
