/*
 * Forwards a search request for an API-backed element to the view model. It does so only when the
 * element has attributes, parameters and a non-empty endpoint.
 */
package com.quadevel.assessment.data

import com.quadevel.assessment.data.model.ElementsApi
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal suspend fun onSearchApiCallRequest(
    element: ElementsApi,
    viewModel: AssessmentViewModel,
    name: String
) {
    element.additionalElementAttributes?.let { additionalElementAttributes ->
        additionalElementAttributes.parameters?.let { parameters ->
            parameters.endpoint?.let { endPoint ->
                if (endPoint.isNotEmpty()) {
                    // An existing searchParameters map is written into directly, so the term stays
                    // in the element's parameters.
                    val map = parameters.searchParameters ?: hashMapOf()
                    parameters.searchKey?.let {
                        // Example: "a b&c" becomes "a+b%26c"; with no searchKey, no term is added.
                        val encodedSearchTerm = URLEncoder.encode(name, StandardCharsets.UTF_8.toString())
                        map[it] = encodedSearchTerm
                    }
                    viewModel.forwardSearchApiRequest(element, parameters, map)
                }
            }
        }
    }
}
