/*
 * Groups the names used for template analytics events. EventName holds the event names,
 * PropertyName holds the property keys attached to those events, and PropertyValue holds the Yes
 * and No values for the delete confirmation property. All three are internal objects that hold
 * only string constants.
 */
package com.quadevel.doctor.template

class TemplatesAnalyticEvents {

    internal object EventName {
        const val REPLY_TEMPLATES = "reply_templates"
        const val TEMPLATE_SAVED = "template_saved"
        const val TEMPLATE_EDIT = "template_edit"
        const val TEMPLATE_DELETE = "template_delete"
        const val TEMPLATE_ADD = "template_add"
        const val TEMPLATE_CATEGORY_SELECTED = "template_category_selected"
        const val TEMPLATE_DELETE_POPUP = "template_delete_popup"
    }

    internal object PropertyName {
        const val TEMPLATE_SHORTCUT = "template_shortcut"
        const val NO_OF_TEMPLATES = "no_of_existing_templates"
        const val TEMPLATE_LISTING_NUMBER = "template_listing_number"
        const val TEMPLATE_CATEGORY_NAME = "template_category_name"
        const val NUMBER_OF_TEMPLATES = "number_of_templates"
        const val DELETE_CONFIRM = "delete_confirm"
    }

    internal object PropertyValue {
        const val DELETE_YES = "Yes"
        const val DELETE_NO = "No"
    }
}
