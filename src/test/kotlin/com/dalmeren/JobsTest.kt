/*
 * Runs main end to end against pages from MangaSitePages and checks the saved favourites with load
 * or the printed text with output. Page names carry a per-test prefix because the page map is
 * shared by every test in the run.
 */
package com.dalmeren

import com.dalmeren.MangaSitePages.link
import com.dalmeren.MangaSitePages.publish
import com.dalmeren.manga.Chapter
import com.dalmeren.web.scraping.sources.Mangakakalot
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class JobsTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from its own empty temp file.
     */
    private val dest = File.createTempFile("favourites", ".json").apply { deleteOnExit() }

    @Test
    fun `adding saves each manga with its newest chapter, the new ones first`() {
        publish("add-a", "Ch2|1,234|Jan-05-21", "Ch1|10|Jan-01-21")
        publish("add-b", "Ch7|5|Feb-02-21")

        main(arrayOf(dest.path, "mangakakalot", link("add-a")))
        // This is a separate run, so add-b is expected ahead of the earlier add-a.
        main(arrayOf(dest.path, "mangakakalot", link("add-b")))

        val saved = load(dest)
        assertEquals(listOf(link("add-b"), link("add-a")), saved.map { it.manga.url })
        // The first row is the newest: "1,234" should read as 1234 and "Jan-05-21" as 2021-01-05.
        assertEquals(Chapter("Ch2", "${link("add-a")}/Ch2", 1234, LocalDate.of(2021, 1, 5)), saved[1].lastChapter)
        assertTrue(saved.all { it.manga.source is Mangakakalot })
    }

    @Test
    fun `adding a saved link again refreshes it to the newest chapter and keeps the others`() {
        publish("refresh-a", "Ch1|1|Jan-01-21")
        publish("refresh-b", "Ch1|1|Jan-01-21")
        main(arrayOf(dest.path, "mangakakalot", link("refresh-a"), link("refresh-b")))
        // Republishing replaces the page, so refresh-b now has Ch2 at the top.
        publish("refresh-b", "Ch2|2|Jan-08-21", "Ch1|1|Jan-01-21")

        val printed = output { main(arrayOf(dest.path, "mangakakalot", link("refresh-b"))) }

        assertTrue(printed.contains("${link("refresh-b")} found"))
        assertEquals(
            listOf(link("refresh-b") to "Ch2", link("refresh-a") to "Ch1"),
            load(dest).map { it.manga.url to it.lastChapter.name }
        )
    }

    @Test
    fun `removing keeps every favourite but the given ones`() {
        publish("remove-a", "Ch1|1|Jan-01-21")
        publish("remove-b", "Ch1|1|Jan-01-21")
        main(arrayOf(dest.path, "mangakakalot", link("remove-a"), link("remove-b")))

        // "r" in the source position asks for removal instead of adding.
        main(arrayOf(dest.path, "r", link("remove-a")))

        assertEquals(listOf(link("remove-b")), load(dest).map { it.manga.url })
    }

    @Test
    fun `checking for updates reads data json, goes past a page that lists no chapters now, and notifies without a tray`() {
        val data = File("data.json")
        // main with no arguments reads data.json from the working directory, so the test seeds it
        // here and deletes it in finally.
        data.writeText("")
        try {
            publish("check", "Ch1|1|Jan-01-21")
            publish("check-emptied", "Ch1|1|Jan-01-21")
            main(arrayOf(data.path, "mangakakalot", link("check"), link("check-emptied")))
            publish("check", "Ch2|2|Jan-08-21", "Ch1|1|Jan-01-21")
            // With no rows, the page keeps an empty chapter list.
            publish("check-emptied")

            val printed = output { main(emptyArray()) }

            assertTrue(printed.contains("Checking for updates on ${link("check")}"))
            assertTrue(printed.contains("Checking for updates on ${link("check-emptied")}"))
        } finally {
            data.delete()
        }
    }
}
