/*
 * Holds one chapter's name and link, with optional views and upload date.
 */
package com.dalmeren.manga

import java.time.LocalDate

data class Chapter @JvmOverloads constructor(
    val name: String,
    val url: String,
    val views: Int? = null,
    val uploaded: LocalDate? = null
) {
}
