/*
 * Bridges the linked-service use case to an optional PMMCallback, delivering the response's list
 * of LinkedServiceApi entries on success and the error otherwise.
 */
package quadevel.patientmanagement

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import quadevel.patientmanagement.data.source.remote.model.LinkedServiceApi
import quadevel.patientmanagement.domain.usecases.UCGetLinkedService

internal class GetLinkedServiceCallback : UseCase.UseCaseCallback<UCGetLinkedService.ResponseValue> {
    /**
     * Null by default, so results that arrive before it is set are lost.
     */
    var pmmCallback: PMMCallback<List<LinkedServiceApi>, UCError>? = null

    override fun onError(e: UCError) {
        pmmCallback?.onError(e)
    }

    override fun onSuccess(response: UCGetLinkedService.ResponseValue) {
        pmmCallback?.onSuccess(response.data)
    }
}
