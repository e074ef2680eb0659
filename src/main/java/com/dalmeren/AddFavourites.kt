/*
 * Adds or removes saved favourites in a JSON file from the command line. The first argument names
 * the file, the second picks either removal or the scraping source, and the rest are manga links.
 * To add, it reads the saved list, scrapes each link for its first listed chapter, merges the
 * results and writes the list back over the file.
 */
package com.dalmeren

import com.dalmeren.manga.Favourite
import com.dalmeren.manga.Manga
import com.dalmeren.web.scraping.sources.Mangakakalot
import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.parameters.arguments.argument
import com.github.ajalt.clikt.parameters.arguments.multiple
import com.github.ajalt.clikt.parameters.types.file
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.io.FileWriter

class AddFavourites: CliktCommand(){
    /**
     * mustExist makes Clikt reject a path that does not exist yet, so the file has to be created
     * before the first add.
     */
    val dest: File by argument(help = "Destination of favourites save file").file(mustExist = true)
    val source: String by argument(help = "Source of mangas (remove of r to remove the following mangas from favourites)")
    val links: List<String> by argument(help = "Links of mangas to favourite").multiple()

    override fun run() {
        println("Saving $links from $source to $dest")

        // Matching ignores case, so "R" or "Mangakakalot" work too; any other value throws.
        when (source.toLowerCase()) {
            "remove", "r"->{
                com.dalmeren.remove(dest, links)

                return
            }
            "mangakakalot"-> {
                val mangakakalot = Mangakakalot.Factory.create()

                // An empty file makes Gson return null, which becomes an empty list.
                var favourites = FileReader(dest).use {
                    gson.fromJson<List<Favourite>>(
                        it,
                        object : TypeToken<List<Favourite>>() {}.type
                    )
                } ?: emptyList()

                // These URLs are taken before the loop, so removals inside it do not change which
                // links count as found.
                val urls = favourites.map {
                    it.manga.url
                }.toSet()

                val newFavs = arrayListOf<Favourite>()

                for (link in links) {
                    val fav = Favourite.create(Manga(link, mangakakalot))

                    // An already saved manga is dropped and re-added with its current latest chapter,
                    // and kept as it was when its page gives no chapter now
                    if(urls.contains(link)){
                        println("$link found")
                        favourites = favourites.filterNot {
                            it.manga.url == link && fav != null
                        }
                    }

                    if (fav != null)
                        newFavs.add(fav)

                }

                // New entries come first, then the remaining older ones; for example, saved [A, B]
                // plus link B gives [B', A].
                newFavs.addAll(favourites)

                val json = gson.toJson(newFavs)

                val writer = FileWriter(dest)
                writer.write(json)
                writer.close()
            }
            else -> {
                throw IllegalArgumentException("$source is not a valid argument for source")
            }
        }
    }
}
