package com.quadevel.h4ccommons.inbox.domain.halocoins

/**
 * Contract of the HaloCoins inbox (messages tagged "halocoins").
 */
interface HaloCoinsInboxAPI
