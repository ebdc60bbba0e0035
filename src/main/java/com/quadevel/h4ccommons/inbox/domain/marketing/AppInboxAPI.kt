package com.quadevel.h4ccommons.inbox.domain.marketing

/**
 * Contract of the marketing app inbox (messages tagged "marketing").
 */
interface AppInboxAPI
