/*
 * File message content with a caption, attachment, optional name, local path and download status.
 * The remote path is private.
 */
package com.quadevel.madura.core.chat.data.models

class ChatFileContent(
    message: String,
    var caption: String?,
    var fileName: String? = null,
    var attachment: String?,
    var localPath: String? = null,
    private var remotePath: String? = null,
    var downloadStatus: DownloadStatus? = null
) : ChatContent(message)
