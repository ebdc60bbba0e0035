/*
 * Factory helpers. One builds a DispatcherImpl from a context, URL and reader. The other returns
 * the UploadLogRemoteDataSource object itself.
 */
package com.quadevel.transporter

import android.content.Context
import com.quadevel.transporter.dispatcher.DispatcherImpl
import com.quadevel.transporter.dispatcher.UploadLogRemoteDataSource
import com.quadevel.transporter.recorder.Reader

fun createDispatcher(
    context: Context,
    url: String,
    reader: Reader
): DispatcherImpl {
    return DispatcherImpl(
        context = context,
        url = url,
        reader = reader
    )
}

fun provideUploadLogRemoteDataSource(): UploadLogRemoteDataSource {
    return UploadLogRemoteDataSource
}
