/*
 * Pairs a manga with its current first chapter. create returns null when that list is empty, while
 * the constructor throws instead.
 */
package com.dalmeren.manga

import java.util.NoSuchElementException

data class Favourite(val manga: Manga , val lastChapter: Chapter){
    companion object Factory {
        fun create(manga: Manga): Favourite? {
            return try {
                Favourite(manga, manga.chapterList.first())
            } catch (e: NoSuchElementException) {
                null
            }
        }
    }

    constructor(manga: Manga): this(manga, manga.chapterList.first())
}
