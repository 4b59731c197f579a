/*
 * Screen for entering a new address. The back button finishes the screen. The location row asks
 * for fine-location permission and opens the map once it is granted. The phone row asks for
 * contacts permission and then launches the system contact picker. The picker's result returns
 * through onActivityResult under request code 0, where ContactReader reads the chosen contact and
 * fills the phone and name fields. The nested permission listeners hold this activity and call its
 * private methods, which Kotlin allows from nested classes.
 */
package com.valtaza.addresslibrary.address

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.addresslibrary.R
import com.valtaza.base.BaseActivity
import com.valtaza.comment.view.CommentHeaderBar
import permission.PermissionManager
import permissiondata.Permission
import permissionlistener.PermissionCallback
import app.clipboard.ContactReader

class AddressAddActivity:BaseActivity() {

    private var headerBar: CommentHeaderBar? =null


    companion object {
        /**
         * Starts the screen with no extras, so it always opens with empty fields.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, AddressAddActivity::class.java)
            activity.startActivity(intent)
        }

    }


    /**
     * 打开通讯录选择联系人
     */
    fun pickContact() {
        val uri = ContactsContract.Contacts.CONTENT_URI
        val intent = Intent(Intent.ACTION_PICK, uri)
        // Request code 0 is the value onActivityResult checks; changing it here means changing it
        // there too.
        startActivityForResult(intent, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_add)
        headerBar = findViewById(R.id.header_bar)
        setBackListener()
        initView()
        iniObserver()



    }

    private fun setBackListener() {
        headerBar?.findViewById<FrameLayout>(R.id.comment_BackLayout)?.setOnClickListener {
            finish()
        }




    }

    private fun iniObserver() {

    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.lin_location_address).setOnClickListener {
            // The map opens only from the listener's onGranted callback; onDenied shows the refusal toast
            // instead.
            PermissionManager.getInstance().request(Manifest.permission.ACCESS_FINE_LOCATION,LocationPermissionListener(this@AddressAddActivity))
        }

        findViewById<TextView>(R.id.tv_address_phones).setOnClickListener {
            // Contacts are picked only after READ_CONTACTS is granted through onGranted, since
            // ContactReader reads them afterwards.
            PermissionManager.getInstance().request(Manifest.permission.READ_CONTACTS,ContactsPermissionListener(this@AddressAddActivity))
        }

        // Tapping the receiver field does nothing in this listener.
        findViewById<TextView>(R.id.tv_address_receiver).setOnClickListener {
        }
    }

   private fun openLocationMap() {
        LocationMapActivity.start(this)
   }

    class LocationPermissionListener(private val activity: AddressAddActivity) : PermissionCallback {
        override fun onGranted(permission: Permission?) {
            activity.openLocationMap()
        }

        /**
         * A refusal only shows a toast; the request is not retried until the row is tapped again.
         */
        override fun onDenied(permission: Permission?) {
            ToastUtils.showLong("用户拒绝权限申请")

        }
    }

    class ContactsPermissionListener(private val activity: AddressAddActivity) : PermissionCallback {
        override fun onGranted(permission: Permission?) {
            activity.pickContact()

        }

        override fun onDenied(permission: Permission?) {
            ToastUtils.showLong("用户拒绝权限申请")

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; a cancelled pick returns null data, so uri is null and
        // nothing is filled.
        if (requestCode == 0) {
            val uri = data?.data
            val contactInfo: Array<String?>?
            if (uri != null) {
                contactInfo = ContactReader().readContact(this@AddressAddActivity.applicationContext, uri)
                // toString on a null array or null element both give "null", so the fields are
                // filled only when a phone value (index 1) exists.
                if ("null" != contactInfo?.get(1).toString()) {
                    // Spaces are stripped from the number, e.g. "138 0000 0000" becomes
                    // "13800000000".
                    findViewById<EditText>(R.id.ed_address_phone).setText(contactInfo?.get(1).toString().replace(" ",""))
                    // Index 0 is treated as the contact name.
                    findViewById<EditText>(R.id.ed_address_name).setText(contactInfo?.get(0).toString()
                    )
                }
            }
        }
    }

}
