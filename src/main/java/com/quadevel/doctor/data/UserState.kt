package com.quadevel.doctor.data

private const val UNKNOWN_COMMAND = "Unknown command!"
