/*
 * Loads documents for a list of IDs through CommonRepository in a background coroutine and
 * publishes the outcome, success or error, to observers through a read-only LiveData.
 */
package com.quadevel.androidcommons.pdf.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.domain.CommonRepository
import com.quadevel.androidcommons.domain.model.Document
import com.quadevel.androidcommons.livedata.Result
import kotlinx.coroutines.launch

class QuadevelPdfManagerViewModel(
    private val commonRepository: CommonRepository,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
) : ViewModel() {

    /**
     * Only this class writes results; observers get the read-only documentListResult view of the
     * same object.
     */
    private val _documentListResult: MutableLiveData<Result<List<Document>>> = MutableLiveData()
    val documentListResult: LiveData<Result<List<Document>>> get() = _documentListResult

    /**
     * Each call launches its own coroutine in viewModelScope, so overlapping calls each post a
     * result and the later one overwrites the earlier.
     */
    fun fetchDocumentById(url: String, documentIdList: List<String>){
        viewModelScope.launch(contextProvider.ioContext) {
            commonRepository.fetchDocuments(url, documentIdList)
                .fold({
                    // postValue is needed because this code runs on contextProvider.ioContext
                    // rather than the main thread; the first fold branch receives the failure.
                    _documentListResult.postValue(Result.newError(it))
                }, {
                    _documentListResult.postValue(Result.newSuccess(it))
                }
                )
        }
    }

}
