package com.quadevel.location.presentation.ui.map

import android.app.Application
import com.quadevel.location.HDLocationConfig
import com.quadevel.location.IAddressBookDelegate
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.presentation.model.AddressBookItem
import com.quadevel.location.presentation.utils.Helper
import okhttp3.OkHttpClient
import stubs.backend.BackendServer

/** The location part set up as the app does at start, over the backend stand-in. */
internal fun setUpLocation(app: Application, addressBook: List<AddressBookItem>) {
    // Process-wide singletons: each test starts from fresh ones.
    HDUserLocation::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    HDLocationConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    // The double-tap guard remembers the last tap time of the process.
    Helper::class.java.getDeclaredField("mLastClickTime").apply { isAccessible = true }.set(Helper, 0L)
    HDUserLocation.initialize(app)
    HDLocationConfig.initialize(app)
    HDLocationConfig.getInstance().baseUrl = BackendServer.BASE_URL
    HDLocationConfig.getInstance().setOkHttpClient(OkHttpClient())
    HDLocationConfig.getInstance().setAddressBookDelegate(object : IAddressBookDelegate {
        override fun loadAddressBook(callback: IAddressBookDelegate.IResultCallback<List<AddressBookItem>>) =
            callback.onSuccess(addressBook)

        override fun refreshAddressBook(callback: IAddressBookDelegate.IResultCallback<List<AddressBookItem>>) =
            callback.onSuccess(addressBook)

        override fun fetchAddressBookItems(callback: IAddressBookDelegate.IResultCallback<List<AddressBookItem>>) =
            callback.onSuccess(addressBook)
    })
}
