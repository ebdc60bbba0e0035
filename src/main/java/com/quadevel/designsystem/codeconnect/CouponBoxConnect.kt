/*
 * Links a coupon box design component to code through Figma Code Connect, declaring four boolean
 * properties and a maxAmount variant whose values pass through as strings.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=30102:10736&m=dev")
class CouponBoxConnect {
    private val codes = true
    private val coupon1 = true
    private val coupon2 = true
    private val coupon3 = true
    private val maxAmount = Figma.mapping("False" to "False", "True" to "True")
}
