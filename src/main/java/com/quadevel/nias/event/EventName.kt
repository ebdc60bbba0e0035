package com.quadevel.nias.event

import com.quadevel.nias.Nias
import java.util.regex.Pattern

object EventName {

  private const val EVENT_NAME = "Event name: "

  const val ADDED_PAYMENT = "addedPayment"
  const val ADDED_TO_CART = "addedToCart"
  const val PAYMENT_COMPLETE = "paymentComplete"
  const val CHECKOUT_STARTED = "chectOutStarted"

  const val USER_LOGGED_IN = "userLoggedIn"
  const val VIEWED_CONTENT = "viewedContent"
  const val SEARCHED_WITHIN_APP = "searchWithinApp"

  const val WALLET_TOP_UP = "walletTopUp"


  /**
   * Perform the event name validation after forming the event name.
   *
   * Event name must follow the rules:
   *
   * - Event name not null and not empty
   * - Does not have leading or trailing whitespace
   * - Event name should have length of at most 40 (Nias.MAX_EVENT_NAME_LENGTH).
   * - Does not start with a digit.
   * - Does not contain special characters, except underscore and dollar.
   *
   * @param eventName desired name for your event.
   */
  @JvmStatic
  fun validateEventName(eventName: String?) {

    when {
      // This must stay first: it rejects null, which lets the later checks treat eventName as a
      // String, and it rejects empty, which makes get(0) safe.
      eventName.isNullOrEmpty() -> throw IllegalArgumentException("Pls provide event name!!!")

      // Trim length differs when leading or trailing whitespace exists, e.g. " cart" is 5 long but
      // trims to 4.
      eventName.length != eventName.trim().length -> throw IllegalArgumentException(EVENT_NAME + eventName + " should'nt be having whitespace!")

      // A 40-character name is within the limit; 41 is past it.
      eventName.length > Nias.MAX_EVENT_NAME_LENGTH -> throw IllegalArgumentException("Event name length should be at most: 40")

      Character.isDigit(eventName.get(0)) -> throw IllegalArgumentException(EVENT_NAME + eventName + " should'nt start with digit!")

      // find succeeds on any one character outside letters, digits, underscore and dollar, e.g.
      // the hyphen in "added-cart".
      EVENT_NAME_PATTERN.matcher(eventName).find() -> throw IllegalArgumentException(EVENT_NAME + eventName + " should'nt contain special character(except '_\$')!")
    }
  }

  /**
   * Regex that finds any character other than letters, digits, underscore and dollar.
   */
  private val EVENT_NAME_PATTERN = Pattern.compile("[^a-z0-9_$]", Pattern.CASE_INSENSITIVE)

  object Param {
    const val NIAS_EVENT_DURATION = "niasEventDuration"
    const val NIAS_NETWORK_TYPE = "niasNetworkType"
  }
}
