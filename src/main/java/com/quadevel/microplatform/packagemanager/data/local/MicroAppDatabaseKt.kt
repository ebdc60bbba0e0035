/*
 * Table name, database file name and column names shared by the entity, the DAO queries and the
 * migration SQL.
 */
package com.quadevel.microplatform.packagemanager.data.local

const val TBL_MICRO_APP = "app_entity"
private const val MICRO_APP_DB_NAME = "micro_app_db"
const val COL_APP_ID = "app_id"
const val COL_APP_PROVIDER_ID = "provider_id"
const val COL_APP_VERSION = "app_version"
const val COL_APP_LABEL = "label"
const val COL_APP_DESC = "desc"
const val COL_APP_TOOLTIP = "tooltip"
const val COL_APP_CATEGORY = "category"
const val COL_APP_ICON_URL = "icon_url"
/**
 * Only the version 3 to 4 migration uses these three names, and the version 5 table has no such
 * columns.
 */
const val COL_APP_ICON_URL_V1 = "icon_url_v1"
const val COL_APP_ICON_URL_V2 = "icon_url_v2"
const val COL_APP_ICON_URL_V3 = "icon_url_v3"
const val COL_APP_SOURCE_URL = "source_url"
const val COL_APP_MANIFEST = "manifest"
const val COL_APP_DISPLAY_ORDER = "display_order"
const val COL_APP_DISPLAY_ORDER_DEFAULT = "display_order_default"
const val COL_APP_KEY_ID = "id"

fun getDbName(): String = MICRO_APP_DB_NAME
