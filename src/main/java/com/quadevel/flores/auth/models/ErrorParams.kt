package com.quadevel.flores.auth.models

/**
 * The "params" object of an error body. Nothing reads its content.
 */
class ErrorParams
