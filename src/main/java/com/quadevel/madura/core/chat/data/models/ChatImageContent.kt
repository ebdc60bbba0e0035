package com.quadevel.madura.core.chat.data.models

/**
 * remotePath is private and can only be set at construction, as in ChatFileContent.
 */
class ChatImageContent(
    message: String,
    var caption: String?,
    var attachment: String?,
    var localPath: String?,
    private var remotePath: String?,
    var downloadStatus: DownloadStatus?
) : ChatContent(message)
