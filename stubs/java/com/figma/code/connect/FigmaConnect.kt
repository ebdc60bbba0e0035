// Stand-in for Figma Code Connect (com.figma.code.connect), which no registry here serves.
// Holds only what com.quadevel.designsystem.codeconnect uses: the class annotation naming the
// Figma component a *Connect class is linked to.
package com.figma.code.connect

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class FigmaConnect(val url: String)
