package com.quadevel.doctor.util

class ConnectivityUtilsWrapper
