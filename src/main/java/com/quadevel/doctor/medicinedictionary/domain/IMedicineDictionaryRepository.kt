package com.quadevel.doctor.medicinedictionary.domain

import com.quadevel.androidcommons.arch.UCError

interface IMedicineDictionaryRepository {
    interface Callback<T> {
        fun onSuccess(data: T)
        /**
         * The error may be null, so handlers must not assume details.
         */
        fun onError(error: UCError?)
    }

}
