package com.quadevel.qchat.protocols

/**
 * A null token means none could be resolved for that user id, so callers must handle that case.
 */
interface QChatLoginDelegateProtocol {
    /**
     * Resolves a token for the given user id.
     *
     * @param userId The user id whose token is needed
     * @return the token or null
     */
    fun resolveToken(userId: String): String?
}
