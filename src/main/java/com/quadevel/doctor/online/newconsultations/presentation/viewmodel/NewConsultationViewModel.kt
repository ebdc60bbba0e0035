package com.quadevel.doctor.online.newconsultations.presentation.viewmodel

/**
 * Paging query values are kept as strings: page one, fifty items.
 */
const val pageNo = "1"
const val perPage = "50"
