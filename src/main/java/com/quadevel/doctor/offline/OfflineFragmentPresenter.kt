package com.quadevel.doctor.offline

import com.quadevel.androidcommons.arch.BasePresenter

/**
 * The presenter side of an offline consultation list screen ([OfflineFragmentView]).
 */
interface OfflineFragmentPresenter : BasePresenter
