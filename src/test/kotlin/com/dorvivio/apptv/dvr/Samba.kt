package com.dorvivio.apptv.dvr

import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Debian's smbd on 127.0.0.1, on a free port, with one guest-writable share "dvr" in a temp folder
 * (its own lock, state, cache, pid and private folders, so nothing of the machine's Samba is used).
 * smbd keeps its own process group: on exit it signals its whole group, which must not be ours.
 */
class Samba private constructor(private val dir: File, private val smbd: Process, port: Int) : Closeable {
    val folder = File(dir, "share")
    val url = "smb://127.0.0.1:$port/dvr/"

    override fun close() {
        smbd.destroy()
        if (!smbd.waitFor(10, TimeUnit.SECONDS)) smbd.destroyForcibly()
        dir.deleteRecursively()
    }

    companion object {
        fun start(): Samba {
            val dir = Files.createTempDirectory("smbd").toFile()
            val dirs = listOf("share", "lock", "state", "cache", "pid", "private").associateWith { File(dir, it).apply { mkdirs() } }
            val port = ServerSocket(0).use { it.localPort }
            val conf = File(dir, "smb.conf")
            conf.writeText(
                """
                [global]
                server role = standalone server
                map to guest = Bad User
                smb ports = $port
                interfaces = 127.0.0.1
                bind interfaces only = yes
                lock directory = ${dirs["lock"]}
                state directory = ${dirs["state"]}
                cache directory = ${dirs["cache"]}
                pid directory = ${dirs["pid"]}
                private dir = ${dirs["private"]}
                ncalrpc dir = ${dirs["lock"]}/ncalrpc
                load printers = no
                printcap name = /dev/null
                disable spoolss = yes
                [dvr]
                path = ${dirs["share"]}
                read only = no
                guest ok = yes
                guest only = yes
                force user = ${System.getProperty("user.name")}
                """.trimIndent() + "\n"
            )
            val exe = listOf("/usr/sbin/smbd", "/usr/bin/smbd").firstOrNull { File(it).canExecute() } ?: "smbd"
            val smbd = ProcessBuilder(exe, "--foreground", "--debug-stdout", "-s", conf.path)
                .redirectErrorStream(true).redirectOutput(File(dir, "smbd.log")).start()
            repeat(100) {
                if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return Samba(dir, smbd, port)
                if (!smbd.isAlive) error("smbd stopped: " + File(dir, "smbd.log").readText())
                Thread.sleep(100)
            }
            smbd.destroyForcibly()
            error("smbd did not listen on $port")
        }
    }
}
