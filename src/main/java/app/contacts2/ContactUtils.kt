/*
 * Collects app-wide helpers for contacts: bulk inserting generated contacts through
 * ContactsContract batches, querying raw contact ids by account, and showing permission dialogs
 * and requests. It also holds general stream, byte-escaping, dependency-ordering, future and lazy
 * helpers. Most Android-facing functions take their Context and ContentResolver from
 * MyApplication.getAppContext(), and getContentResolver2 supplies the resolver that insertContacts
 * and queryRawContacts share. insertContacts builds one operation group per contact, applies the
 * groups in batches and launches a progress coroutine after each batch. showPermissionDialog and
 * requestPermissions both check PermissionChecker.needsPermission before deciding what to show or
 * request, and readAllBytes hands its copying to copyStream.
 */
@file:JvmName("ContactUtils")

package app.contacts2

import android.accounts.Account
import android.app.AlertDialog
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.provider.ContactsContract

import app.accounts.AccountConstants
import app.callbacks.ActionInvoker
import app.contacts.ActivityActionCoroutine
import app.contacts.BaseAdActivity
import app.contacts.GenerateParams
import app.contacts.MainActivityAction
import app.dialog.DismissCallback
import app.permission.AccountState
import app.permission.DialogClickHandler
import app.permission.PermissionGroup
import app.permission.PermissionStatus
import app.permission.PermissionChecker
import app.task.ScopeHolder

import androidx.datastore.preferences.protobuf.ByteString

import com.telnotec.contactsgenerator.MyApplication
import com.telnotec.contactsgenerator.R

import errors.Errors

import futures.Completer
import futures.FutureResolver
import futures.ResolvableFuture
import futures.SafeFuture

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import lazy.SynchronizedLazyImpl
import lazy.UninitializedValue

import numbers.ContactData

import components.ComponentKey
import components.ComponentVariant
import components.DependencyCycleException
import components.VariantNode

/**
 * Copies input to output through one 8 KiB buffer until read returns -1, and returns the total
 * number of bytes written; neither stream is closed here. For a 20,000-byte file the loop writes
 * 8192, 8192 and 3616 bytes and returns 20000.
 */
fun copyStream(input: FileInputStream, output: OutputStream): Long {
    val buffer = ByteArray(8 * 1024)
    var count = 0L
    var n = 0
    while (input.read(buffer).also { n = it } >= 0) {
        output.write(buffer, 0, n)
        count += n.toLong()
    }
    return count
}

/**
 * Builds dependency edges between variants and removes nodes with no remaining dependents, one at
 * a time (Kahn's algorithm). It throws DependencyCycleException when nodes are left unprocessed.
 * The list itself is not reordered.
 */
fun sortByDependencies(variants: ArrayList<ComponentVariant>) {
    // Maps each component key to the nodes providing it; one variant's node is shared across every
    // key that variant provides.
    val componentVariants = HashMap<ComponentKey, HashSet<VariantNode>>(variants.size)
    for (variant in variants) {
        val variantNode = VariantNode(variant)
        for (component in variant.provides) {
            // A type != 0 variant goes under the optional key for each component. Many variants
            // may share an optional key. A second variant on a non-optional key throws.
            val optional = variant.type != 0
            val key = ComponentKey(component, optional)
            val nodes = componentVariants.getOrPut(key) { HashSet() }
            if (nodes.isNotEmpty() && !optional) {
                throw IllegalArgumentException("Multiple components provide $component.")
            }
            nodes.add(variantNode)
        }
    }

    // Nodes are linked in a second pass, after every provider is registered, so a dependency can
    // point at a variant that appears later in the list.
    for (nodes in componentVariants.values) {
        for (node in nodes) {
            for (dep in node.variant.dependencies) {
                // Only dependencies with injection 0 become edges. A dependency with no provider is
                // skipped and is not an error.
                if (dep.injection == 0) {
                    // The lookup key is optional exactly when the dependency's type is 2, so it
                    // only matches providers registered under the same optional flag.
                    val depVariants = componentVariants[
                        ComponentKey(
                            dep.component,
                            dep.type == 2
                        )
                    ] ?: continue
                    for (depVariant in depVariants) {
                        // node.needs holds the nodes it needs. depVariant.neededBy holds the nodes
                        // depending on depVariant, which are the incoming edges counted below.
                        node.needs.add(depVariant)
                        depVariant.neededBy.add(node)
                    }
                }
            }
        }
    }

    // Collecting into a set keeps one entry per node even when a variant provides several
    // components.
    val variantNodes = HashSet<VariantNode>()
    for (nodes in componentVariants.values) {
        variantNodes.addAll(nodes)
    }

    var nodesProcessed = 0
    // The seed set holds nodes that nothing else needs. For A needing B, B.neededBy is {A} and
    // A.neededBy is empty, so only A starts here.
    val zeroIncomingEdgeNodes = HashSet<VariantNode>()
    for (node in variantNodes) {
        if (node.neededBy.isEmpty()) {
            zeroIncomingEdgeNodes.add(node)
        }
    }
    while (zeroIncomingEdgeNodes.isNotEmpty()) {
        // Takes any node from the set; HashSet iteration order is unspecified, so the processing
        // order of independent nodes is not fixed.
        val node = zeroIncomingEdgeNodes.iterator().next()
        zeroIncomingEdgeNodes.remove(node)
        nodesProcessed++
        for (dep in node.needs) {
            dep.neededBy.remove(node)
            if (dep.neededBy.isEmpty()) {
                zeroIncomingEdgeNodes.add(dep)
            }
        }
    }
    // Success is judged by comparing the processed count with the size of the input list.
    if (nodesProcessed == variants.size) {
        return
    }

    // Nodes that still have both incoming and outgoing edges after the pass are named as the cycle
    // members in the exception message.
    val cycle = ArrayList<ComponentVariant>()
    for (node in variantNodes) {
        if (node.neededBy.isNotEmpty() && node.needs.isNotEmpty()) {
            cycle.add(node.variant)
        }
    }
    throw DependencyCycleException("Dependency cycle detected: ${cycle.toTypedArray().contentToString()}")
}

/**
 * Renders bytes as printable text: the listed control bytes, quotes and backslash get letter
 * escapes, bytes 0x20 to 0x7e pass through, and every other byte becomes a backslash plus three
 * octal digits.
 */
fun escapeBytes(input: ByteString): String {
    val result = StringBuilder(input.size())
    for (i in 0 until input.size()) {
        // byteAt yields a signed Byte, so bytes above 0x7f become negative Ints here and always
        // fall to the octal branch.
        val c = input.byteAt(i).toInt()
        when (c) {
            7 -> result.append("\\a")
            8 -> result.append("\\b")
            9 -> result.append("\\t")
            10 -> result.append("\\n")
            11 -> result.append("\\v")
            12 -> result.append("\\f")
            13 -> result.append("\\r")
            34 -> result.append("\\\"")
            39 -> result.append("\\'")
            92 -> result.append("\\\\")
            else -> if (c in 0x20..0x7e) {
                result.append(c.toChar())
            } else {
                // The masks keep only the low eight bits of the sign-extended value. Byte 0xFF
                // arrives as -1 and gives digits 3, 7, 7, written as \377, while byte 1 gives
                // \001.
                result.append('\\')
                result.append(((c ushr 6 and 0x3) + '0'.code).toChar())
                result.append(((c ushr 3 and 0x7) + '0'.code).toChar())
                result.append(((c and 0x7) + '0'.code).toChar())
            }
        }
    }
    return result.toString()
}

/**
 * Inserts each ContactData as a raw contact with name and mobile phone rows and an optional photo
 * row, applying at most 20 contacts per applyBatch call.
 */
fun insertContacts(
    account: Account,
    contacts: ArrayList<ContactData>,
    params: GenerateParams,
    coroutineContext: ScopeHolder
) {
    val BATCH_SIZE = 20
    // The batch count is the ceiling of size over 20: 45 contacts give 2 full batches plus 1, so
    // 3.
    var batchNum = contacts.size / BATCH_SIZE
    if (contacts.size % BATCH_SIZE != 0) {
        ++batchNum
    }
    // Whether photo rows are written is decided from the first contact alone and then applies to
    // every contact; an empty list throws here when reading contacts[0].
    val hasPhotoResId = (contacts[0].photoResId != 0)
    var rawContactBackRefValue = 0
    for (i in 0 until batchNum) {
        // Cancellation is checked once per batch, before the batch is built, so a batch that has
        // started is always applied.
        if (!coroutineContext.scope.isActive) {
            break
        }
        // The last batch takes the remainder: with 45 contacts, batch 2 starts at 40 and holds 5
        // contacts.
        val batchSize =
            if (contacts.size >= (i * BATCH_SIZE) + BATCH_SIZE) BATCH_SIZE else contacts.size - i * BATCH_SIZE

        val ops = ArrayList<ContentProviderOperation>()
        for (index in 0 until batchSize) {
            // account
            val rawContactInsertOp = if (account == AccountState.NULL_ACCOUNT) {
                ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(
                        ContactsContract.RawContacts.ACCOUNT_NAME,
                        null
                    )
                    .withValue(
                        ContactsContract.RawContacts.ACCOUNT_TYPE,
                        null
                    )
                    .build()
            } else {
                ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(
                        ContactsContract.RawContacts.ACCOUNT_NAME,
                        account.name
                    )
                    .withValue(
                        ContactsContract.RawContacts.ACCOUNT_TYPE,
                        account.type
                    )
                    .build()
            }
            // Each contact adds 4 operations with a photo or 3 without, and its raw contact insert
            // comes first. Its index within this batch's ops is therefore 4*index or 3*index; with
            // photos, contact 2 of a batch back-references op 8. ops is rebuilt for each batch, so
            // index restarts at 0 along with it.
            if (hasPhotoResId) {
                rawContactBackRefValue = 4 * index
            } else {
                rawContactBackRefValue = 3 * index
            }
            val contact = contacts[i * BATCH_SIZE + index]
            // Name
            val nameInsertOp =
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactBackRefValue
                    )
                    .withValue(
                        ContactsContract.Data.DATA1,
                        contact.name
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    )
                    .build()
            // Phone
            val phoneInsertOp =
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactBackRefValue
                    )
                    .withValue(
                        ContactsContract.Data.DATA1,
                        contact.phone
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    )
                    .build()
            // The raw contact insert must come before its data rows, because the back-reference
            // value points at its position in ops.
            ops.add(rawContactInsertOp)
            ops.add(nameInsertOp)
            ops.add(phoneInsertOp)
            if (hasPhotoResId) {
                // Photo
                val resources: Resources = MyApplication.getAppContext().resources
                val drawable: Drawable? = resources.getDrawable(contact.photoResId, null)
                // The cast expects a bitmap drawable; any other drawable type throws
                // ClassCastException.
                val bitmap = (drawable as BitmapDrawable).bitmap

                // Write coverted drawable bytes to output stream.
                val degree = 100
                // The bitmap is encoded as JPEG at quality 100, and the resulting bytes go into
                // the Photo.PHOTO column.
                val photo = ByteArrayOutputStream().use { stream ->
                    bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        degree,
                        stream
                    )
                    stream.toByteArray()
                }
                val photoInsertOp =
                    ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactBackRefValue
                        )
                        .withValue(
                            ContactsContract.CommonDataKinds.Photo.PHOTO,
                            photo
                        )
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                        )
                        .build()
                ops.add(photoInsertOp)
            }
        }
        // Each batch is applied on its own, so a failure leaves earlier batches committed. The
        // progress coroutine is only launched with batchSize after a batch has been applied.
        try {
            getContentResolver2().applyBatch(
                ContactsContract.AUTHORITY,
                ops
            )
            val scope = params.scope
            scope.launch(
                scope.coroutineContext,
                CoroutineStart.DEFAULT,
                ActivityActionCoroutine(params.activity, batchSize, null, 1)
            )
        } catch (e: Exception) {
            // Exceptions and errors from applying the batch or launching the coroutine are both
            // rethrown wrapped in RuntimeException, which ends the loop and leaves the remaining
            // batches unapplied.
            throw RuntimeException(e)
        } catch (e: Error) {
            throw RuntimeException(e)
        }
    }
}

/**
 * Links a Completer and a new SafeFuture to each other and gives the Completer a fresh
 * cancellation future. It then lets the task attach to the Completer and returns the future at
 * once.
 */
fun runTask(task: FutureResolver): SafeFuture {
    val holder = Completer()
    holder.cancellationFuture = ResolvableFuture()
    val result: SafeFuture = SafeFuture(holder)
    holder.future = result
    // holder.tag holds the task class until attach returns a non-null value, which replaces it.
    holder.tag = task.javaClass
    try {
        val tag: Any? = task.attach(holder)
        if (tag != null) {
            holder.tag = tag
        }
    } catch (e: java.lang.Exception) {
        // An exception thrown by attach is not propagated; it is set on the returned future's
        // delegate, so callers see it through the future.
        result.delegate.setException(e)
    }
    return result
}

/**
 * Returns a File named fileName inside the databases folder under the app's data directory,
 * creating that folder if it is missing.
 */
fun getDatabaseFile(fileName: String): File {
    val ctx: Context = MyApplication.getAppContext()
    val pm2 = ctx.packageManager
    var dataDir: File? = null
    try {
        val info = pm2.getPackageInfo(ctx.packageName, 0)
        // applicationInfo is asserted non-null; a null would throw inside the try and be swallowed
        // like any other failure.
        dataDir = File(info.applicationInfo!!.dataDir)
    } catch (e: java.lang.Exception) {
        // Without a data directory the file is resolved relative to the working directory.
    }
    var dbDir: File? = null
    if (dataDir != null) {
        dbDir = File(dataDir.absolutePath, "databases")
        if (!dbDir.exists()) {
            // mkdir creates only this last level and its result is ignored, so a failure to create
            // the folder is not reported.
            dbDir.mkdir()
        }
    }
    return File(dbDir, fileName)
}

/**
 * Returns a cursor over the ids of raw contacts not marked deleted, filtered by account, or null
 * when the resolver query yields null; the caller must close it.
 */
fun queryRawContacts(account: Account): Cursor? {
    val cr: ContentResolver = getContentResolver2()
    // ALL_ACCOUNT is matched by identity (===), so only that exact instance selects every account;
    // NULL_ACCOUNT below is matched with equals.
    if (account === AccountConstants.ALL_ACCOUNT) {
        val rawContactUri = ContactsContract.RawContacts.CONTENT_URI
        val projection_id = arrayOf(ContactsContract.RawContacts._ID)
        val where =
            ContactsContract.RawContacts.DELETED + "=?"
        val where_args = arrayOf<String>(0.toString())
        return cr.query(
            rawContactUri,
            projection_id, where, where_args, null
        )
    }
    if (account == AccountState.NULL_ACCOUNT) {
        // Contacts._ID and RawContacts._ID both name the _id column, so this projection returns
        // raw contact ids like the other branches.
        val projection_id = arrayOf(ContactsContract.Contacts._ID)
        val uri = ContactsContract.RawContacts.CONTENT_URI
        // The null-account case uses IS NULL on both columns, because a bound argument compared
        // with = cannot match SQL NULL.
        val selection = ContactsContract.RawContacts.ACCOUNT_NAME + " is null AND " +
                ContactsContract.RawContacts.ACCOUNT_TYPE + " is null AND " +
                ContactsContract.RawContacts.DELETED + "=?"
        val selectionArgs = arrayOf<String>(0.toString())
        return cr.query(
            uri, projection_id,
            selection,
            selectionArgs, null
        )
    }
    // A real account must match both name and type exactly; both are passed as bound arguments.
    return cr.query(
        ContactsContract.RawContacts.CONTENT_URI,
        arrayOf(ContactsContract.RawContacts._ID),
        ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " +
                ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND " +
                ContactsContract.RawContacts.DELETED + "=?",
        arrayOf(account.name, account.type, 0.toString()), null
    )
}

/**
 * Shows one of two dialogs for the permission group that contains the first permission: a
 * go-to-settings dialog when no permission needs a rationale, otherwise a rationale dialog.
 */
fun showPermissionDialog(
    activity: BaseAdActivity,
    permissions: Array<String?>,
    onClickOk: MainActivityAction,
    onCancel: MainActivityAction
) {
    // Throws if the array is empty, if its first entry is null, or if no PermissionGroup lists
    // that permission.
    val singlePermission: String = permissions.get(0)!!
    val pg: PermissionGroup =
        PermissionGroup.values().filter { pg -> singlePermission in pg.permissions }.firstOrNull()!!
    val resId: Int = pg.nameResId
    var mandatoryPermissions = permissions
    // Permissions are narrowed to those the activity says need a rationale only when
    // needsPermission is set. Otherwise the full, non-empty array is kept, so the rationale branch
    // is taken.
    if (PermissionChecker.needsPermission) {
        val l = ArrayList<String?>()
        for (permission in permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission!!)) {
                l.add(permission)
            }
        }
        mandatoryPermissions = l.toTypedArray()
    }
    // When no permission needs a rationale, a non-cancelable dialog appears. Its positive button
    // gets a DialogClickHandler built with the activity, and its negative button runs onCancel
    // through an ActionInvoker.
    if (mandatoryPermissions.size == 0) {
        val listener = DialogClickHandler(
            1,
            ActionInvoker(1, onCancel)
        )
        AlertDialog.Builder(activity)
            .setMessage(
                activity.getString(
                    R.string.permission_dialog_msg_setting_guide,
                    activity.getString(resId)
                )
            )
            .setPositiveButton(
                R.string.permission_dialog_setting,
                DialogClickHandler(0, activity)
            )
            .setNegativeButton(
                R.string.permission_dialog_close,
                listener
            )
            .setCancelable(false)
            .show()
    } else {
        val dismissCallback = DismissCallback(1, onClickOk)
        // The OK button has no listener and only dismisses the dialog; because the dialog is also
        // cancelable, dismissing it in any way reaches the listener set below.
        val dialog = AlertDialog.Builder(activity)
            .setMessage(
                activity.getString(
                    R.string.permission_dialog_msg_mandatory_permission,
                    activity.getString(resId)
                )
            )
            .setPositiveButton(R.string.confirm, null)
            .setCancelable(true)
            .show()
        // onClickOk is tied to dismissal rather than to the button, through the DismissCallback
        // that wraps it.
        dialog.setOnDismissListener(dismissCallback::onDismiss)
    }
}

/**
 * Returns a SynchronizedLazyImpl that holds h as its initializer, with its value set to the
 * UninitializedValue sentinel.
 */
fun createHandler(h: () -> Any?): Lazy<Any?> {
    val handler = SynchronizedLazyImpl()
    handler.initializer = h
    handler._value = UninitializedValue.INSTANCE
    return handler
}

fun readAllBytes(readStream: FileInputStream): ByteArray {
    // available() only sizes the first buffer, with 8192 as the floor; the stream is read to its
    // end and left open.
    val outputStream = ByteArrayOutputStream(maxOf(8192, readStream.available()))
    copyStream(readStream, outputStream)

    return outputStream.toByteArray()
}

/**
 * When needsPermission is set and some permission of the group is denied, requests all of the
 * group's not-yet-granted permissions in one call with requestCode; otherwise nothing is
 * requested.
 */
fun requestPermissions(
    activity: BaseAdActivity,
    permissionGroup: PermissionGroup?,
    requestCode: Int
) {
    // A null group throws here.
    val permissions: Array<String?> = permissionGroup!!.permissions
    val afterM: Boolean = PermissionChecker.needsPermission
    if (afterM) {
        for (permission in permissions) {
            // Only the first denied permission triggers the request; the break below stops the
            // outer loop after it.
            if (MyApplication.getAppContext()
                    .checkSelfPermission(permission!!) == PackageManager.PERMISSION_DENIED
            ) {
                var result: PermissionStatus
                if (!afterM) {
                    result = PermissionStatus.INVALID_OS_VERSION
                } else {
                    // Filter out any permissions that are already granted
                    val l = ArrayList<String?>()
                    for (permission in permissions) {
                        if (MyApplication.getAppContext()
                                .checkSelfPermission(permission!!) != PackageManager.PERMISSION_GRANTED
                        ) {
                            l.add(permission)
                        }
                    }
                    // The list holds at least the denied permission found above, so the request
                    // branch is the one reached and result is REQUESTED.
                    val stringArray = l.toTypedArray()

                    // If we have a list of permissions that need to be requested, request them
                    if (stringArray.size == 0) result = PermissionStatus.GRANTED else {
                        activity.requestPermissions(stringArray, requestCode)
                        result = PermissionStatus.REQUESTED
                    }
                }
                // Any status other than REQUESTED is passed to Errors.fail.
                when (result) {
                    PermissionStatus.REQUESTED -> {}
                    else -> Errors.fail("no such case should happen $result")
                }
                break
            }
        }
    }
}

/**
 * Shared by insertContacts and queryRawContacts; it returns the application context's resolver,
 * not an activity's.
 */
fun getContentResolver2(): ContentResolver {
    return MyApplication.getAppContext().contentResolver
}
