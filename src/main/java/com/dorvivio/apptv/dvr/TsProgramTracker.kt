package com.dorvivio.apptv.dvr

/**
 * Tracks the MPEG-TS program map (PAT->PMT->elementary stream PIDs) by parsing the PSI sections that start
 * inside 188-byte packets.
 *
 * Once a PAT (PID 0, table 0) and its PMT (table 2) are observed, [signature] holds a
 * "pmtPid/pcrPid/type:pid,type:pid,..." string describing the program layout.
 */
class TsProgramTracker {
    /**
     * Stays -1 until a PAT names a program, so the PMT branch below cannot match before then.
     */
    var pmtPid = -1
    var videoPid = -1

    /** The program signature once the PMT has been parsed, else null (still waiting for PAT/PMT). */
    var signature: String? = null

    /** Feed one TS packet (188 bytes starting at [offset]); returns true if a PMT whose signature differs from
     *  the stored one is seen. The first signature observed is stored and yields false. */
    fun onPacket(offset: Int, buf: ByteArray): Boolean {
        // Only packets that start a section and carry a payload are parsed; a section continuing
        // from an earlier packet is ignored.
        val pusi = (buf[offset + 1].toInt() and 0x40) != 0
        val afc = (buf[offset + 3].toInt() shr 4) and 0x3
        if (!pusi || (afc and 0x1) == 0) return false // only packets that start a section and carry a payload
        // The PID is 13 bits: the low 5 bits of byte 1 plus all of byte 2.
        val pid = ((buf[offset + 1].toInt() and 0x1F) shl 8) or (buf[offset + 2].toInt() and 0xFF)
        when (pid) {
            0 -> { // PAT: find the PMT PID of the first program with a non-zero program number
                val sec = sectionStart(offset, buf)
                if (sec < 0) return false
                if (buf[sec].toInt() != 0x00) return false // table_id must be PAT (0)
                val sectionLen = ((buf[sec + 1].toInt() and 0x0F) shl 8) or (buf[sec + 2].toInt() and 0xFF)
                // For example, sectionLen 13 gives an end of sec + 12. The end is capped at the
                // packet end, so a section longer than one packet is cut short rather than read
                // past.
                val end = (sec + 3 + sectionLen - 4).coerceAtMost(offset + 188) // -4 strips CRC
                var p = sec + 8 // past table_id/section_length/tsid/version/section/last-section numbers
                while (p + 4 <= end) {
                    val programNum = ((buf[p].toInt() and 0xFF) shl 8) or (buf[p + 1].toInt() and 0xFF)
                    val pmt = ((buf[p + 2].toInt() and 0x1F) shl 8) or (buf[p + 3].toInt() and 0xFF)
                    // Program number 0 maps to the network PID rather than a PMT, so it is
                    // skipped.
                    if (programNum != 0) { pmtPid = pmt; break }
                    p += 4
                }
            }
            // No 13-bit PID equals -1, so this branch is skipped until a PAT sets pmtPid.
            pmtPid -> { // PMT: collect its stream type/PID pairs; the signature also carries the PCR PID
                val sec = sectionStart(offset, buf)
                if (sec < 0) return false
                if (buf[sec].toInt() != 0x02) return false // table_id must be PMT (2)
                val sectionLen = ((buf[sec + 1].toInt() and 0x0F) shl 8) or (buf[sec + 2].toInt() and 0xFF)
                val sectionEnd = (sec + 3 + sectionLen - 4).coerceAtMost(offset + 188)
                // The first 12 bytes, up to and including program_info_length, must fit before the
                // stream loop can run.
                if (sec + 12 > sectionEnd) return false
                val pcrPid = ((buf[sec + 8].toInt() and 0x1F) shl 8) or (buf[sec + 9].toInt() and 0xFF)
                val programInfoLen = ((buf[sec + 10].toInt() and 0x0F) shl 8) or (buf[sec + 11].toInt() and 0xFF)
                var p = sec + 12 + programInfoLen
                val parts = mutableListOf<String>()
                var firstVideoPid = -1
                // Each stream entry is 5 fixed bytes followed by esInfoLen bytes of descriptors,
                // which are skipped.
                while (p + 5 <= sectionEnd) {
                    val streamType = buf[p].toInt() and 0xFF
                    val elementaryPid = ((buf[p + 1].toInt() and 0x1F) shl 8) or (buf[p + 2].toInt() and 0xFF)
                    val esInfoLen = ((buf[p + 3].toInt() and 0x0F) shl 8) or (buf[p + 4].toInt() and 0xFF)
                    parts += "$streamType:$elementaryPid"
                    // videoPid stays -1 if no entry has a video stream type.
                    if (firstVideoPid < 0 && streamType in VIDEO_TYPES) firstVideoPid = elementaryPid
                    p += 5 + esInfoLen
                }
                if (parts.isEmpty()) return false
                // Sorting keeps a reordered but otherwise equal PMT from looking like a change,
                // e.g. "256/257/15:258,27:257".
                val sig = "$pmtPid/$pcrPid/${parts.sorted().joinToString(",")}"
                val had = signature != null
                if (!had) {
                    signature = sig
                    videoPid = firstVideoPid
                    return false // first PMT: remember it without signalling a change
                }
                // signature and videoPid keep the first PMT's values, so each later differing PMT
                // returns true again.
                return sig != signature
            }
        }
        return false
    }

    companion object {
        // Stream types treated as video: 0x02/0x1B/0x24 are MPEG-2/H.264/HEVC video.
        val VIDEO_TYPES = setOf(0x02, 0x1B, 0x24)

        /** Returns the section start offset after skipping the adaptation field and pointer field, or -1 if it
         *  can't be located within the packet. */
        @JvmStatic
        fun sectionStart(offset: Int, buf: ByteArray): Int {
            val afc = (buf[offset + 3].toInt() shr 4) and 0x3
            var p = offset + 4
            // Bit 1 of afc marks an adaptation field, which is skipped using its length byte.
            if ((afc and 0x2) != 0) p += (buf[p].toInt() and 0xFF) + 1 // skip adaptation field (length byte + body)
            if (p >= offset + 188) return -1
            p += (buf[p].toInt() and 0xFF) + 1 // pointer_field: content/section begins right after it
            // At least table_id and the two section_length bytes must lie inside the packet.
            if (p + 3 > offset + 188) return -1
            return p
        }
    }
}
