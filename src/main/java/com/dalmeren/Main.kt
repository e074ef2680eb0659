/*
 * Holds the program's entry point and its shared favourites-file helpers. With no arguments it
 * checks every manga saved in data.json for a newer chapter and shows a tray notice; otherwise it
 * passes the arguments to the AddFavourites command.
 */
package com.dalmeren

import com.dalmeren.manga.Favourite
import com.dalmeren.manga.Manga
import com.dalmeren.tray.Tray
import com.dalmeren.web.scraping.Source
import com.dalmeren.web.scraping.SourceAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.awt.TrayIcon
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import kotlin.system.exitProcess

/**
 * A new Gson is built on each read, and it registers SourceAdapter so that the Source held by each
 * Manga can be written to and read from JSON.
 */
val gson: Gson
    get() {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(Source::class.java, SourceAdapter())
        return builder.create()
    }

fun remove(dest: File, list: List<String>){
    val data = FileReader(dest).use {
        gson.fromJson<List<Favourite>>(
            it,
            object : TypeToken<List<Favourite>>() {}.type
        )
    } ?: emptyList()

    // Keeps the remaining entries in the order they were read.
    val favourites = LinkedHashSet<Favourite>()

    for(favourite in data){
        if(!list.contains(favourite.manga.url))
            favourites.add(favourite)
    }

    val json = gson.toJson(favourites)

    val writer = FileWriter(dest)
    writer.write(json)
    writer.close()
}

fun checkUpdates(){
    if(!File("data.json").exists()) {
        println("data file doesnt exist!")
        exitProcess(1)
    }

    // The path is relative, so data.json is looked up in the working directory.
    val allFavourites = FileReader("data.json").use {
        gson.fromJson<List<Favourite>>(
            it,
            object : TypeToken<List<Favourite>>() {}.type
        )
    }

    allFavourites?.let {
        val availableUpdates = arrayListOf<Manga>()
        for (favourite in it) {
            println("Checking for updates on ${favourite.manga.url}")
            val chapterList = favourite.manga.chapterList

            // An update means the first chapter now listed has a different URL from the saved last
            // chapter; an empty list counts as no update.
            if (chapterList.isNotEmpty() && chapterList.first().url != favourite.lastChapter.url) {
                availableUpdates.add(favourite.manga)
            }
        }

        if (availableUpdates.size > 0) {
            Tray().displayNotificationAndExit(
                "Updates Available",
                "${availableUpdates.size} manga's have been updated",
                TrayIcon.MessageType.INFO
            )
        }
    }
}

fun main(args: Array<String>) {
    if(args.size == 0)
        checkUpdates()
    else
        AddFavourites().main(args)
}
