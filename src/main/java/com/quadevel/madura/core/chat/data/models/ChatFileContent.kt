package com.quadevel.madura.core.chat.data.models

/**
 * remotePath is private, so it can only be set through this constructor.
 */
class ChatFileContent(
    message: String,
    var caption: String?,
    var attachment: String?,
    var localPath: String?,
    private var remotePath: String?,
    var downloadStatus: DownloadStatus?
) : ChatContent(message)
