/*
 * Only the annotation links an article card node; the class has no body, so no properties are
 * mapped.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.FigmaConnect

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=6910:63032&m=dev"
)
class ArticleCardConnect
