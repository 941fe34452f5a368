package com.dorvivio.apptv.ui.dvr

import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.Channel

/** Creates a recording job for [ch]. */
internal suspend fun saveChannelRecording(
    vm: DvrViewModel,
    ch: Channel,
    durMin: Int,
    keep: Int,
    sh: Int,
    sm: Int,
    dow: Int,
    volume: String,
    folder: String,
) = vm.create(ch, durMin, keep, sh, sm, dow, volume, folder)

/** Applies new settings to an existing recording job. */
internal suspend fun updateRecordingEntry(
    vm: DvrViewModel,
    job: RecordingEntity,
    keep: Int,
    durMin: Int,
    sh: Int,
    sm: Int,
    dow: Int,
    volume: String,
    folder: String,
) = vm.update(job, keep, durMin, sh, sm, dow, volume, folder)
