package com.quadevel.madura.ui.chat.ui.view

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A public interface to show chat progress view
 */
interface ChatProgressView {

    /**
     * SOURCE retention drops the annotation after compilation; it only marks values for readers
     * and tools.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Visibility

    fun setProgress(progress: Int)

    @Visibility
    fun setVisibility(@Visibility visibility: Int)

    fun setFinishedColor(finishedColor: Int)
}
