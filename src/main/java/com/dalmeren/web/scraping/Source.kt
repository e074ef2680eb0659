/*
 * Scraping source contract; chapter lists default to empty unless a source overrides them.
 */
package com.dalmeren.web.scraping

import com.dalmeren.manga.Chapter
import java.io.IOException

interface Source {
    @Throws(IOException::class)
    fun getChapterList(url: String): List<Chapter> = emptyList()

    fun getHome(): String
}
