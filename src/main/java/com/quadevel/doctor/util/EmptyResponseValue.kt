package com.quadevel.doctor.util

import com.quadevel.androidcommons.arch.UseCase

/**
 * Response value that carries no data.
 */
class EmptyResponseValue : UseCase.ResponseValue
