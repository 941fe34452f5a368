package com.dorvivio.apptv.dvr

import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Debian's smbd on 127.0.0.1, on a free port, with one writable share "dvr" in a temp folder, open to
 * guests and to [user] with [password] (its own lock, state, cache, pid and private folders, so
 * nothing of the machine's Samba is used).
 * smbd keeps its own process group: on exit it signals its whole group, which must not be ours.
 */
class Samba private constructor(private val dir: File, private val smbd: Process, port: Int) : Closeable {
    val folder = File(dir, "share")
    val url = "smb://127.0.0.1:$port/dvr/"
    val user: String = System.getProperty("user.name")
    val password = "dvr-test"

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
            // The share's account: this machine's user, with a Samba password kept in the temp folder.
            val pdb = ProcessBuilder("smbpasswd", "-c", conf.path, "-s", "-a", System.getProperty("user.name"))
                .redirectErrorStream(true).start()
            pdb.outputStream.use { it.write("dvr-test\ndvr-test\n".toByteArray()) }
            check(pdb.waitFor() == 0) { pdb.inputStream.reader().readText() }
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
