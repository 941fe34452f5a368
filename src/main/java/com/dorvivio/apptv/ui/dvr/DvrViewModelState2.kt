package com.dorvivio.apptv.ui.dvr

import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.dvr.SmbEntry
import java.io.File

internal suspend fun DvrViewModel.dvrState(
    recs0: List<RecordingEntity>,
    allCh: List<Channel>,
    dvrFilter: String,
    cfg: DvrViewModel.StoreCfg,
    eligible: List<SmbEntry>,
): DvrState {
    // A blank filter, including whitespace only, keeps every channel. Otherwise a name matches if
    // it contains the filter, ignoring case.
    val filtered =
        if (dvrFilter.isBlank()) {
            allCh
        } else {
            allCh.filter { it.name.contains(dvrFilter, ignoreCase = true) }
        }
    // External app storage when available, otherwise internal files dir.
    val root = context.getExternalFilesDir("DVR") ?: File(context.filesDir, "DVR")
    // usableSpace is 0 when the directory does not exist, and the internal fallback is not created
    // here.
    val freeBytes = root.usableSpace
    // Only channels are filtered; recordings pass through unchanged.
    return DvrState(
        recordings = recs0,
        channels = filtered,
        channelQuery = dvrFilter,
        freeBytes = freeBytes,
        storageMode = cfg.mode,
        treeUri = cfg.tree,
        smbUrl = cfg.smb.first,
        smbUser = cfg.smb.second,
        smbV1 = cfg.v1,
        smbFiles = eligible,
    )
}
