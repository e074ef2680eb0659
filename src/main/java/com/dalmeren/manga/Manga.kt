/*
 * Couples a link with its source; each read of chapterList scrapes again.
 */
package com.dalmeren.manga

import com.dalmeren.web.scraping.Source

class Manga(val url: String, val source: Source) {
    val chapterList: List<Chapter>
        get() = source.getChapterList(url)
}
