package com.quadevel.location.domain

import androidx.lifecycle.LiveData
import com.quadevel.location.presentation.model.AddressBookItem

/**
 * Three ways to fetch address-book entries as LiveData; each may return null.
 */
interface IHDLocationRepository {
    fun getAddressBookItems(): LiveData<List<AddressBookItem>>?
    fun getAddressBookItemsAlt(): LiveData<List<AddressBookItem>>?
    fun getAddressBookItemsLatest(): LiveData<List<AddressBookItem>>?
}
