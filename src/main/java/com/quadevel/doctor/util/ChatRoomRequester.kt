/*
 * Holds consultation search results together with a mutable list of room IDs, with no behaviour of
 * its own.
 */
package com.quadevel.doctor.util

import com.quadevel.doctor.network.model.ConsultationSearch

class ChatRoomRequester(
    val searchRequestList: List<ConsultationSearch.Result>,
    val roomIds: ArrayList<String>
) {
}
