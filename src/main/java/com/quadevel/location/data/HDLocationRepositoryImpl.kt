/*
 * Turns the host app's callback-based address-book delegate into LiveData for the domain layer.
 * Each getter makes a new MutableLiveData, gives the delegate a callback that posts into it, and
 * returns it at once, before any answer has arrived.
 */
package com.quadevel.location.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.location.HDLocationConfig
import com.quadevel.location.IAddressBookDelegate
import com.quadevel.location.domain.IHDLocationRepository
import com.quadevel.location.presentation.model.AddressBookItem

/**
 * Address-book entries come from the host app through HDLocationConfig.addressBookDelegate; each
 * call asks the delegate again and returns a LiveData that gets the delegate's answer.
 */
internal class HDLocationRepositoryImpl private constructor(
    private val config: HDLocationConfig
) : IHDLocationRepository {

    companion object {
        private var INSTANCE: HDLocationRepositoryImpl? = null

        @Synchronized
        fun getInstance(config: HDLocationConfig): HDLocationRepositoryImpl {
            // The first call fixes the config; later calls return that same instance and ignore
            // the config they pass.
            return INSTANCE ?: HDLocationRepositoryImpl(config).also { INSTANCE = it }
        }
    }

    override fun getAddressBook(): LiveData<List<AddressBookItem>>? {
        val data = MutableLiveData<List<AddressBookItem>>()
        config.addressBookDelegate.loadAddressBook(postTo(data))
        return data
    }

    override fun getRecentAddresses(): LiveData<List<AddressBookItem>>? {
        val data = MutableLiveData<List<AddressBookItem>>()
        // Recent addresses come from the delegate's fetchAddressBookItems, and combined ones below
        // come from refreshAddressBook.
        config.addressBookDelegate.fetchAddressBookItems(postTo(data))
        return data
    }

    override fun getCombinedAddresses(): LiveData<List<AddressBookItem>>? {
        val data = MutableLiveData<List<AddressBookItem>>()
        config.addressBookDelegate.refreshAddressBook(postTo(data))
        return data
    }

    /**
     * Only onSuccess is handled, so a LiveData whose delegate never calls it keeps no value.
     * postValue hands the list to the main thread, so the delegate may answer from any thread.
     */
    private fun postTo(data: MutableLiveData<List<AddressBookItem>>) =
        object : IAddressBookDelegate.IResultCallback<List<AddressBookItem>> {
            override fun onSuccess(result: List<AddressBookItem>) {
                data.postValue(result)
            }
        }
}
