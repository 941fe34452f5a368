package com.dorvivio.apptv.ui.dvr

/**
 * Immutable snapshot; produce changed states with the generated copy() function.
 */
data class DvrState(
    val recordings: List<Recording>,
    val channels: List<Channel>,
    val channelQuery: String,
    val freeBytes: Long,
    val storageMode: String,
    val treeUri: String,
    val smbUrl: String,
    val smbUser: String,
    val smbV1: Boolean,
    val smbFiles: List<SmbFileEntry>,
)
