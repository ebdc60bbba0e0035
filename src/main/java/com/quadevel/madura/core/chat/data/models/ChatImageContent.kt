/*
 * Image message content with the same fields as file content, including a private remote path.
 */
package com.quadevel.madura.core.chat.data.models

class ChatImageContent(
    message: String,
    var caption: String?,
    var fileName: String? = null,
    var attachment: String?,
    var localPath: String? = null,
    private var remotePath: String? = null,
    var downloadStatus: DownloadStatus? = null
) : ChatContent(message)
