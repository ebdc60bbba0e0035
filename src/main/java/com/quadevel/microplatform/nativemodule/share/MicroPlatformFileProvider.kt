package com.quadevel.microplatform.nativemodule.share

import androidx.core.content.FileProvider

/**
 * [FileProvider] subclass for shared image files. All URI/provider behaviour is inherited.
 */
class MicroPlatformFileProvider : FileProvider()
