package com.quadevel.doctor.util

import com.quadevel.doctor.UseCase

/**
 * Response value that carries no data.
 */
class EmptyResponseValue : UseCase.ResponseValue
