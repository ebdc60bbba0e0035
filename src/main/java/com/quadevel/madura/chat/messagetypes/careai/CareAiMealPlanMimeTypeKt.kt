@file:JvmName("CareAiMealPlanMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.careai

/**
 * Both getType() and the companion mimeType return this value.
 */
const val CARE_AI_MEAL_PLAN_MIME_TYPE = "application/hd.care_ai.meal_plan"
