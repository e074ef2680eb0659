/*
 * Serves generated manga pages from an in-process HTTP server and adds helpers for reading saved
 * favourites and capturing printed output. publish stores a page's HTML by path, the server
 * returns it for that path, and link builds the URL handed to main.
 */
package com.dalmeren

import com.dalmeren.manga.Favourite
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileReader
import java.io.PrintStream
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** Manga pages served on 127.0.0.1 for the tests; each row is "TITLE|VIEWS|DATE", newest first. */
object MangaSitePages {
    private val pages = ConcurrentHashMap<String, String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = pages.getOrDefault(exchange.requestURI.path, "").toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    fun link(name: String) = "http://127.0.0.1:${server.address.port}/manga/$name"

    fun publish(name: String, vararg rows: String) {
        pages["/manga/$name"] = rows.joinToString("", "<div class=\"chapter-list\">", "</div>") {
            // Each row needs at least two bars or the destructuring throws; "Ch2|1,234|Jan-05-21"
            // becomes a link to .../Ch2 followed by spans holding 1,234 and Jan-05-21.
            val (title, views, date) = it.split("|")
            "<div><span><a href=\"${link(name)}/$title\">$title</a></span><span>$views</span><span>$date</span></div>"
        }
    }
}

fun load(file: File): List<Favourite> =
    FileReader(file).use { gson.fromJson(it, object : TypeToken<List<Favourite>>() {}.type) }

fun output(block: () -> Unit): String {
    val out = System.out
    val captured = ByteArrayOutputStream()
    System.setOut(PrintStream(captured, true))
    // The finally restores the old stream even when block throws.
    try {
        block()
    } finally {
        System.setOut(out)
    }
    return captured.toString()
}
