/*
 * Exposes saved, recent and combined addresses as observable lists of AddressBookItem, each of
 * which may be null.
 */
package com.quadevel.location.domain

import androidx.lifecycle.LiveData
import com.quadevel.location.presentation.model.AddressBookItem

interface IHDLocationRepository {
    fun getAddressBook(): LiveData<List<AddressBookItem>>?
    fun getRecentAddresses(): LiveData<List<AddressBookItem>>?
    fun getCombinedAddresses(): LiveData<List<AddressBookItem>>?
}
