package com.dorvivio.apptv.data.local

import android.content.Context
import com.dorvivio.apptv.data.model.Channel
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

/**
 * Disk copy of the last channel list, laid out like [ProgramCache]: int version 1, int count,
 * then per channel its strings ("" for null) and the archive days. Written to a .tmp file that
 * then replaces the cache.
 */
class ChannelCache(private val context: Context) {
    private val file get() = File(context.filesDir, "channels_cache.bin")

    /** The cached channels; empty when absent, of another version or unreadable. */
    fun load(): List<Channel> = runCatching {
        DataInputStream(file.inputStream().buffered()).use { s ->
            if (s.readInt() != 1) return emptyList()
            List(s.readInt()) {
                Channel(
                    id = s.readUTF(), number = s.readUTF().ifEmpty { null }, name = s.readUTF(),
                    logoUrl = s.readUTF().ifEmpty { null }, groupTitle = s.readUTF().ifEmpty { null },
                    streamUrl = s.readUTF(), tvgId = s.readUTF().ifEmpty { null }, archiveDays = s.readInt(),
                )
            }
        }
    }.getOrDefault(emptyList())

    /** Replaces the cached list; failures are ignored. */
    fun save(channels: List<Channel>) {
        runCatching {
            val tmp = File(file.parentFile, file.name + ".tmp")
            DataOutputStream(tmp.outputStream().buffered()).use { s ->
                s.writeInt(1)
                s.writeInt(channels.size)
                for (c in channels) {
                    for (v in listOf(c.id, c.number, c.name, c.logoUrl, c.groupTitle, c.streamUrl, c.tvgId)) {
                        s.writeUTF(v.orEmpty())
                    }
                    s.writeInt(c.archiveDays)
                }
            }
            tmp.renameTo(file)
        }
    }
}
