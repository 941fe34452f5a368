package com.dorvivio.apptv.ui.dvr

import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.Channel

/** Creates a recording job for [ch]. */
internal suspend fun saveChannelRecording(
    vm: DvrViewModel,
    ch: Channel,
    dayOffset: Int,
    startHour: Int,
    startMin: Int,
    endHour: Int,
    endMin: Int,
    title: String,
    repeatMode: String,
) = vm.create(ch, dayOffset, startHour, startMin, endHour, endMin, title, repeatMode)

/** Applies new settings to an existing recording job. */
internal suspend fun updateRecordingEntry(
    vm: DvrViewModel,
    job: RecordingEntity,
    dayOffset: Int,
    startHour: Int,
    startMin: Int,
    endHour: Int,
    endMin: Int,
    title: String,
    repeatMode: String,
) = vm.update(job, dayOffset, startHour, startMin, endHour, endMin, title, repeatMode)
