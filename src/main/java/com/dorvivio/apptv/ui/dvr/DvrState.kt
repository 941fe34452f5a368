/*
 * Bundles the recordings, channels, channel query, free byte count, storage settings and SMB
 * entries as one immutable value.
 */
package com.dorvivio.apptv.ui.dvr

import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.dvr.SmbEntry

/**
 * As a data class, it compares equal field by field, and copy() yields a changed snapshot.
 */
data class DvrState(
    val recordings: List<RecordingEntity>,
    val channels: List<Channel>,
    val channelQuery: String,
    val freeBytes: Long,
    val storageMode: String,
    val treeUri: String,
    val smbUrl: String,
    val smbUser: String,
    val smbV1: Boolean,
    val smbFiles: List<SmbEntry>,
)
