/*
 * Hands out the passkey repository as its domain interface, from
 * PasskeyDataRepository.getInstance().
 */
package com.quadevel.flores

import com.quadevel.flores.passkey.data.PasskeyDataRepository
import com.quadevel.flores.passkey.domain.PasskeyRepository

object Injection {
    @JvmStatic
    fun getPasskeyRepository(): PasskeyRepository {
        return PasskeyDataRepository.getInstance()
    }
}
