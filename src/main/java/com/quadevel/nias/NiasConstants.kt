/*
 * Holds internal string constants: the package's own name, the message text for an unregistered
 * A/B test plugin, and AppsFlyer event attribute keys.
 */
package com.quadevel.nias

object NiasConstants {

  internal const val QUADEVEL = "quadevel"

  internal const val AB_PLUGIN_NOT_REGISTERED = "AbTest plugin is not registered!!!"


  //AF props starts here
  internal object AppsFlyerConstants {
    /**
     * Each key carries the af_ prefix used by AppsFlyer attribute names.
     */
    internal object AppsFlyerAttrs {
      internal const val AF_CONTENT_ID = "af_content_id"
      internal const val AF_CONTENT = "af_content"
      internal const val AF_CONTENT_TYPE = "af_content_type"
      internal const val AF_CURRENCY = "af_currency"
      internal const val AF_QUANTITY = "af_quantity"
      internal const val AF_PRICE = "af_price"
      internal const val AF_REVENUE = "af_revenue"
    }
  }

}
