package com.dorradex.kamuradar

import com.dorradex.kamuradar.data.ApiClient
import java.io.File

/** Runs the stub API server of stubs/ on a free loopback port and points [ApiClient] at it. */
class StubServer : AutoCloseable {
    private val process: Process = ProcessBuilder("python3", "stubs/api_server.py", "--port", "0")
        .redirectError(ProcessBuilder.Redirect.INHERIT)
        .directory(File(System.getProperty("user.dir")))
        .start()
    val url: String = process.inputStream.bufferedReader().readLine()
        ?.substringAfter("listening on ")?.trim() ?: error("stub server did not start")

    init { ApiClient.baseUrl = url }

    override fun close() { process.destroy(); process.waitFor() }
}
