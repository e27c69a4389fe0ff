package com.calrotor.gbr

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.rules.ExternalResource
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import javax.tools.ToolProvider

/**
 * Starts the stub monitoring server (stubs/server) on a free port for one test, and stops it after.
 * The app reaches it through its own calls; the test reads what the server holds from /stub/.
 */
class StubServerRule : ExternalResource() {
    var port = 0
    private var process: Process? = null

    val address get() = "127.0.0.1:$port"

    override fun before() {
        val gson = System.getProperty("gson.jar")
        compile(gson)
        port = ServerSocket(0).use { it.localPort }
        process = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path, "-cp", classes.path + File.pathSeparator + gson,
            "StubServer", port.toString(), "stubs/server/data.json"
        ).redirectErrorStream(true).redirectOutput(File("target/stub-server-$port.log")).start()
        val end = System.currentTimeMillis() + 20000
        while (true) {
            try {
                Socket("127.0.0.1", port).close()
                return
            } catch (e: Exception) {
                check(System.currentTimeMillis() < end) { "stub server did not start" }
                Thread.sleep(50)
            }
        }
    }

    /** Stops the server: after the test, or within it, where the network goes down. */
    public override fun after() {
        process?.destroy()
        process?.waitFor()
    }

    /** Points the app at this server, as the server dialog and the probe setting do. */
    fun pointApp(app: rcApplication) {
        app.sysPrefs.url = "http://$address"
        app.sysPrefs.probe = address
    }

    fun state(): JsonObject = get("/stub/state").asJsonObject

    fun pushes(): JsonArray = get("/stub/pushes").asJsonArray

    /** Whether the server holds the alarm (or danger) of that list as accepted. */
    fun accepted(list: String, key: String, id: Int) = state().getAsJsonArray(list)
        .map { it.asJsonObject }.first { it.get(key).asInt == id }.get("datetime_1_1").isJsonPrimitive

    private fun get(path: String) = (URL("http://$address$path").openConnection() as HttpURLConnection).run {
        inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)) }
    }

    companion object {
        private val classes = File("target/stub-server")

        @Synchronized
        private fun compile(gson: String) {
            val source = File("stubs/server/StubServer.java")
            if (File(classes, "StubServer.class").lastModified() > source.lastModified()) return
            classes.mkdirs()
            val rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", gson, "-d", classes.path, source.path)
            check(rc == 0) { "stub server did not compile" }
        }
    }
}
