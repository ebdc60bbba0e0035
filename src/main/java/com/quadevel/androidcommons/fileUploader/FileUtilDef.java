package com.quadevel.androidcommons.fileUploader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation interface for defining common parameters for FileUtil.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FileUtilDef {
    long KB = 1024;
    long MB = 1024 * KB;
    /**
     * All sizes are in bytes: 10 KB = 10240 and 30 MB = 31457280.
     */
    long MIN_FILE_SIZE = 10 * KB;
    long MAX_FILE_SIZE = 30 * MB;
}
