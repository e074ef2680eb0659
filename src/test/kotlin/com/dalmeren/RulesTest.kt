/*
 * Checks the rules that main and Mangakakalot apply to bad input: skipped links, an unknown source
 * word, how chapter rows are parsed, and a saved file naming a source class that does not exist.
 */
package com.dalmeren

import com.dalmeren.MangaSitePages.link
import com.dalmeren.MangaSitePages.publish
import com.dalmeren.manga.Chapter
import com.dalmeren.web.scraping.sources.Mangakakalot
import com.google.gson.JsonParseException
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    private val dest = File.createTempFile("favourites", ".json").apply { deleteOnExit() }

    @Test
    fun `a link that is not a URL or whose page has no chapter list is skipped and the rest are saved`() {
        publish("rules-a", "Ch1|1|Jan-01-21")

        // "unpublished" was never published, so its page answers with an empty body and no chapter
        // list.
        val printed = output { main(arrayOf(dest.path, "mangakakalot", "not a link", link("unpublished"), link("rules-a"))) }

        assertTrue(printed.contains("aborting not a link"))
        assertEquals(listOf(link("rules-a")), load(dest).map { it.manga.url })
    }

    @Test
    fun `an unknown source is rejected`() {
        val error = assertThrows(IllegalArgumentException::class.java) {
            main(arrayOf(dest.path, "elsewhere", link("rules-a")))
        }
        assertEquals("elsewhere is not a valid argument for source", error.message)
    }

    @Test
    fun `chapter rows read views without separators and an unparsable date as today`() {
        // The second row's date cannot be parsed, so it should come back as today's date.
        publish("rules-rows", "Ch2|1,234|Jan-05-21", "Ch1|7|someday")

        assertEquals(
            listOf(
                Chapter("Ch2", "${link("rules-rows")}/Ch2", 1234, LocalDate.of(2021, 1, 5)),
                Chapter("Ch1", "${link("rules-rows")}/Ch1", 7, LocalDate.now())
            ),
            Mangakakalot.create().getChapterList(link("rules-rows"))
        )
    }

    @Test
    fun `a saved source with an unknown class name fails to load`() {
        dest.writeText(
            """[{"manga":{"url":"u","source":{"CLASSNAME":"com.dalmeren.Missing","DATA":{}}},
               "lastChapter":{"name":"Ch1","url":"c"}}]"""
        )

        assertThrows(JsonParseException::class.java) { load(dest) }
    }
}
