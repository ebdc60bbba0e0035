/*
 * Kind of call; @Keep preserves the constant names through shrinking.
 */
package com.quanevex.common.data

import androidx.annotation.Keep

@Keep
enum class CallType {
    AUDIO,
    VIDEO
}
