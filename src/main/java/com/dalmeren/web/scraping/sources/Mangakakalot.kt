/*
 * Scrapes a Mangakakalot manga page with Jsoup into Chapter records. getChapterList fetches the
 * page, treats the children of the first chapter-list element as rows, and reads the title, link,
 * view count and date from each row's first three cells. Dates go through parseDate, which
 * substitutes today's date when the text doesn't parse.
 */
package com.dalmeren.web.scraping.sources

import com.dalmeren.manga.Chapter
import com.dalmeren.web.scraping.Source
import java.io.IOException
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class Mangakakalot : Source {

    companion object Factory {
        fun create(): Mangakakalot {
            return Mangakakalot()
        }
    }

    override fun getHome() = "https://mangakakalot.com/page"

    // Falls back to today's date when the text can't be parsed
    private fun parseDate(s: String, formatter: DateTimeFormatter): LocalDate {
        return try {
            LocalDate.parse(s, formatter)
        }
        catch (e: DateTimeParseException) {
            LocalDate.now()
        }
    }

    @Throws(IOException::class)
    override fun getChapterList(url: String): List<Chapter> {
        val doc: Document
        try {
            doc = Jsoup.connect(url).get()
        }
        catch (e: IllegalArgumentException) {
            println("aborting $url")
            return emptyList()
        }

        // A page without a chapter-list element also yields an empty list.
        val chapterListElements = doc.getElementsByClass("chapter-list").first()?.children() ?: return emptyList()

        if (chapterListElements.isEmpty())
            return emptyList()

        val chapters = ArrayList<Chapter>()

        // Matches text like "Jan-05-21". MMM month names are read in English.
        val formatter = DateTimeFormatter.ofPattern("MMM-dd-yy", Locale.ENGLISH)

        for (row in chapterListElements) {
            val cells = row.children()

            val title = cells[0].text()
            val link = cells[0].child(0).attr("href")
            // Views like "1,234" lose their commas to give 1234, and non-numeric text throws
            // NumberFormatException.
            val views = cells[1].text().replace(",","").toInt()
            val date = parseDate(cells[2].text(), formatter)

            chapters.add(Chapter(title, link, views, date))
        }

        return chapters.toList()
    }
}
