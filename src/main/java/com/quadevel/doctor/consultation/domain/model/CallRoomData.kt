/*
 * Groups a call's room id, calling user id and token; any of them may be null.
 */
package com.quadevel.doctor.consultation.domain.model

class CallRoomData(val roomId: String?, val callUserId: String?, val token: String?)
