/*
 * Groups the analytics strings for the pharmacy ordering flows into property keys, fixed property
 * values and event names. The class holds no state or logic, and the nested objects are plain
 * namespaces of compile-time constants, read as ApotikliteAnalyticEvents.PropertyName.X without
 * creating an instance.
 */
package com.quadevel.doctor.apotiklite.presentation.analytics

class ApotikliteAnalyticEvents {
    /**
     * Keys for event properties; several constants share one string, so a property set through
     * either constant lands under the same key.
     */
    object PropertyName {
        const val TOTAL_PRICE = "total_price"
        const val TOTAL_QUANTITY = "total_quantity"
        const val NO_OF_ITEM = "no_of_item"
        const val PRICE_CHANGE = "price_change"
        const val QUANTITY_CHANGE = "quantity_change"
        const val CART_ITEMS = "cart_items"
        const val TYPE = "type"
        const val LANG_ADDRESS = "long_address"
        const val LAT_ADDRESS = "lat_address"
        /**
         * The PP_ keys reuse the strings of TOTAL_PRICE, QUANTITY_CHANGE, TYPE and NO_OF_ITEM;
         * PP_DELIVERY_METHOD and PHARMACY_NAME likewise equal DELIVERY_METHOD and PP_NAME.
         */
        const val PP_TOTAL_PRICE = "total_price"
        const val PP_QUANTITY_CHANGE = "quantity_change"
        const val PP_TYPE = "type"
        const val PP_NO_ITEM = "no_of_item"
        const val PP_NAME = "pharmacy_name"
        const val PP_NO_AVAILABLE_ITEM = "no_of_available_item"
        const val NO_OF_ACTIVE_PP = "no_of_active_pp"
        const val NO_OF_FULFILMENT_PP = "no_of_fulfillment_pp"
        const val NO_OF_PARTIAL_PP = "no_of_partial_pp"
        const val NO_OF_UNAVAILABLE_PP = "no_of_unavailable_pp"
        const val NO_OF_UNAVAILABLE_ITEM = "no_of_unavailable_item"
        const val DELIVERY_METHOD = "delivery_method"
        const val PP_DELIVERY_METHOD = "delivery_method"
        const val SOURCE = "source"
        const val PHARMACY_NAME = "pharmacy_name"
    }

    /**
     * Fixed values sent under the keys above; the string, not the constant name, is what gets
     * recorded.
     */
    object PropertyValue {
        const val DELIVERY = "delivery"
        const val PICK_UP = "pickup"
        const val PRESCRIPTION_DETAIL = "prescription_detail"
        const val SUCCESS_PAGE = "success_page"
        const val CHANGE = "change"
        const val CONFIRM = "confirm"
        const val PP_TYPE_PREFERRED_VALUE = "preferred"
        const val PP_TYPE_REGULAR_VALUE = "regular"
        const val PP_BELOW_MIN_ERROR = "below_minimum_value"
        const val PP_CLOSED = "pharmacy_closed"
    }

    /**
     * Event names; several strings differ from their constant names, such as PP_LIST_PAGE_LOAD
     * sending pharmacylist_pageload, so search logs by the string.
     */
    object EventName {
        const val REDEEM_PRESCRIPTION = "redeem_prescription"
        const val REVIEW_CART = "review_cart"
        const val REJECT_ORDER = "reject_order"
        const val ORDER_PLACED = "order_placed"
        const val ORDER_ERROR = "order_error"
        const val UNSERVABLE_AREA = "unservable_area"
        const val DELIVERY_SELECTED = "delivery_selected"
        const val CONFIRM_LOCATION = "confirm_location"
        const val PP_LIST_PAGE_LOAD = "pharmacylist_pageload"
        const val PP_SELECTED = "pharmacy_selected"
        const val REGULAR_FULFILMENT_PAGELOAD = "regular_fulfillment_pageload"
        const val REGULAR_FULFILMENT_CONFIRM = "regular_fulfillment_confirm"
        const val MEDICINE_UN_AVAILABLE = "medicine_unavailable_pageload"
        const val EDIT_LOD_PAGE_LOAD = "edit_location_pageload"
    }
}
