/*
 * Contract for supplying address-book items, registered on HDLocationConfig. Each operation hands
 * its list to IResultCallback.onSuccess instead of returning it.
 */
package com.quadevel.location

import com.quadevel.location.presentation.model.AddressBookItem

interface IAddressBookDelegate {
    interface IResultCallback<T> {
        fun onSuccess(result: T)
    }
    fun loadAddressBook(callback: IResultCallback<List<AddressBookItem>>)
    fun refreshAddressBook(callback: IResultCallback<List<AddressBookItem>>)
    fun fetchAddressBookItems(callback: IResultCallback<List<AddressBookItem>>)
}
