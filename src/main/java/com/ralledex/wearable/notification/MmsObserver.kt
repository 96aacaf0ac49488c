/*
 * Reacts to content changes by reading the newest MMS in the inbox and broadcasting its sender and
 * text locally. onChange checks RECEIVE_MMS and READ_SMS, then reads on a new thread.
 * readMMsDatabase takes the newest inbox message from the last 10 seconds and resolves its sender
 * through the addr table and its text through the first text/plain part. sendBroadCast then sends
 * a copy of the template intent with name, number and body extras. lastId stops one message from
 * being broadcast twice, and the synchronized methods make parallel reader threads run one at a
 * time.
 */
package com.ralledex.wearable.notification

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.Telephony
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.InputStreamReader

/**
 * Description: 监听mms数据库变化
 */

class MmsObserver(val context: Context, handler: Handler) :
    ContentObserver(handler) {

    /**
     * Each row in this table is one part of a message, and its mid column holds the owning message
     * id.
     */
    val mmsPartUri: Uri = Uri.parse("content://mms/part")
    /**
     * Id of the last message broadcast; it stays -1 until the first broadcast.
     */
    private var lastId = -1
    /**
     * Template Intent; each broadcast sends its own copy with the extras filled in.
     */
    private val intent = Intent(NOTIFY_ACTION)
    private val localBroadcastManager: LocalBroadcastManager =
        LocalBroadcastManager.getInstance(context)

    /**
     * Receivers of the broadcast match on NOTIFY_ACTION and read the extras under these keys.
     */
    companion object instance {
        val NOTIFY_ACTION = "com.ralledex.wearable.mms"
        val NOTIFY_KEY_NAME = "name"
        val NOTIFY_KEY_NUMBER = "number"
        val NOTIFY_KEY_BODY = "body"
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // Both permissions are required; if either is missing, the change is ignored without any
        // log.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECEIVE_MMS
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_SMS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The database reads run on a new thread instead of the handler's thread.
            Thread(Runnable { readMMsDatabase() }).start()
        }
    }

    @Synchronized
    private fun readMMsDatabase() {
        try {
            var isBody = false
            // The MMS date column is in seconds, so milliseconds are divided by 1000, and only
            // messages newer than ten seconds ago match.
            val now = System.currentTimeMillis() / 1000 - 10
            val mmsCursor =
                context.contentResolver.query(
                    Telephony.Mms.Inbox.CONTENT_URI,
                    null, "date > ${now}",
                    null,
                    "date DESC"
                )
            // Rows are sorted newest first, and only the first row is handled.
            if (mmsCursor?.moveToFirst() == true) {
                // Column 0 is taken as the message id and used to find that message's parts and
                // addresses.
                val id = mmsCursor.getString(0)
                val address = getAddressNumber(context, id.toInt())
                val cursor = context.contentResolver.query(
                    mmsPartUri,
                    null, "mid='${id}'", null, null
                )
                cursor?.apply {
                    if (moveToFirst()) {
                        // 获取彩信内容数据
                        while (true) {
                            val partId =
                                getString(getColumnIndex("_id"))
                            // 获取彩信的内容
                            val type = getString(getColumnIndex("ct"))
                            if ("text/plain" == type) {
                                // Text is either stored in a file, marked by a non-null _data and
                                // read through the part URI, or kept inline in the text column.
                                val body = if (getString(getColumnIndex("_data")) != null) {
                                    getMmsText(
                                        context,
                                        partId
                                    )
                                } else {
                                    getString(getColumnIndex("text"))
                                }
                                sendBroadCast(id.toInt(), address, body)
                                isBody = true
                                break
                            }
                            if (moveToNext().not()) {
                                break
                            }
                        }
                        // A message with no text/plain part is still broadcast, with an empty
                        // body.
                        if (!isBody) {
                            sendBroadCast(id.toInt(), address)
                        }
                    }
                }
                cursor?.close()
            }
            mmsCursor?.close()
        } catch (e: Exception) {
            Log.w("MmsObserver", "Failed to read MMS database", e)
        }
    }

    @Synchronized
    private fun sendBroadCast(id: Int, address: String, body: String = "") {
        // Repeated change notifications for the same message send only one broadcast.
        if (id == lastId) {
            return
        }

        // Copies the template so that its extras never carry over between broadcasts.
        val intent = Intent(this.intent)
        intent.putExtra(NOTIFY_KEY_NAME, NotificationUtils.numberToName(context, address))
        intent.putExtra(NOTIFY_KEY_NUMBER, address)
        intent.putExtra(NOTIFY_KEY_BODY, body)

        localBroadcastManager.sendBroadcast(intent)
        lastId = id
    }

    private fun getMmsText(context: Context, id: String): String {
        val uri = Uri.parse("content://mms/part/$id")
        val stringBuilder = StringBuilder()
        context.contentResolver.openInputStream(uri)?.also {
            val text = InputStreamReader(it, "UTF-8")
            // readLines drops line breaks, so "a\nb" comes back as "ab".
            val line = text.readLines()
            for (i in line){
                stringBuilder.append(i)
            }
        }
        return stringBuilder.toString()
    }

    private fun getAddressNumber(context: Context, id: Int): String {
        // type 137: sender address
        val selectionAdd = "type=137 AND msg_id=$id"
        val uriStr = "content://mms/$id/addr"
        val uriAddress = Uri.parse(uriStr)
        val cursor =
            context.contentResolver.query(uriAddress, null, selectionAdd, null, null)
        var address = ""
        // use closes the cursor even when the loop breaks early or throws.
        cursor.use {
            it?.apply {
                if (moveToFirst()) {
                    do {
                        val tempAddress = getString(getColumnIndex("address"))
                        if (tempAddress != null) {
                            address = tempAddress
                            break
                        }
                    } while (moveToNext())
                }
            }
        }
        // Keeps only digits, so "+1 (555) 010-0199" becomes "15550100199"; with no address row the
        // result is empty.
        return address.replace("[^0-9]".toRegex(), "")
    }
}
