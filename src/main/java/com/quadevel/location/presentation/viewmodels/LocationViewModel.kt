package com.quadevel.location.presentation.viewmodels

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.location.HDLocationConfig
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.location.domain.IHDLocationRepository
import com.quadevel.location.domain.location.HDLocation
import com.quadevel.location.presentation.model.AddressBookItem
import timber.log.Timber

/**
 * Repository and config are both injected; this class keeps no address state of its own.
 */
internal class LocationViewModel(
    private val locationRepository: IHDLocationRepository,
    private val hdLocationConfig: HDLocationConfig
) : ViewModel() {

    /**
     * Custom getter with no backing field, so every read asks the repository again rather than
     * reusing a cached LiveData.
     */
    private val combinedAddresses: LiveData<List<AddressBookItem>>?
        get() = locationRepository.getCombinedAddresses()

    private val recentAddresses: LiveData<List<AddressBookItem>>?
        get() = locationRepository.getRecentAddresses()

    fun getAddressBook(): LiveData<List<AddressBookItem>>? {
        return locationRepository.getAddressBook()
    }

    /**
     * Returns null unless both a current location and a non-empty address are known.
     */
    fun getCurrentLocationItem(): AddressBookItem? {
        val latLng: HDLocation? = HDUserLocation.requireInstance().getUserCurrentLocation()
        val userCurrentLocationAddress: String? = HDUserLocation.requireInstance().getUserCurrentLocationAddress()

        val currentLocationAddressBookItem =
            if (latLng != null && !TextUtils.isEmpty(userCurrentLocationAddress)) {
                // Fixed id and timestamps taken at call time, so each call builds a new item with
                // fresh createdAt and updatedAt.
                AddressBookItem(
                    addressType = "current_address",
                    latitude = latLng.latitude,
                    longitude = latLng.longitude,
                    fullAddress = userCurrentLocationAddress!!,
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis(),
                    label = null,
                    note = null,
                    id = null,
                    formattedAddress = null
                )
            } else {
                null
            }
        Timber.d("current location item value $currentLocationAddressBookItem")
        return currentLocationAddressBookItem
    }

    /**
     * Returns a LiveData that holds the address list for the specified flow:
     * - If useAddressBook is false, returns empty data
     * - For Add/Edit Flow: only returns recent addresses
     * - For Select Flow: returns the combined address list
     *
     * @param forAddEdit true if the address list is for Add/Edit flow, false for Select flow
     * @return LiveData containing the list of AddressBookItems, or an empty LiveData if useAddressBook is false
     */
    fun getAddressListFor(forAddEdit: Boolean) : LiveData<List<AddressBookItem>>? {
        // A fresh MutableLiveData with no value set never emits, so observers get nothing rather
        // than an empty list.
        return if(hdLocationConfig.useAddressBook) {
            if (forAddEdit) {
                recentAddresses.also {
                    // The size is null if the LiveData has not been given a value yet.
                    Timber.d("User came to Add/Edit an address and Recent address list size ${it?.value?.size}")
                }
            } else {
                combinedAddresses.also {
                    Timber.d("User came to select an address and combined address list size ${it?.value?.size}")
                }
            }
        } else{
            Timber.d("useAddressBook false, returning empty")
            MutableLiveData<List<AddressBookItem>>()
        }
    }
}
