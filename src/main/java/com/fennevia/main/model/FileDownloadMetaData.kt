/*
 * Pairs a download's target file path with whether the file is shared once done.
 */
package com.fennevia.main.model

data class FileDownloadMetaData(val filePath: String?, val shouldShare: Boolean)
