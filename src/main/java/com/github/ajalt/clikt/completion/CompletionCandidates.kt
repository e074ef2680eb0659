/*
 * Sealed set of shell-completion kinds: a fixed candidate set, or one of four marker objects.
 */
package com.github.ajalt.clikt.completion

sealed class CompletionCandidates {
    data class Fixed(val candidates: Set<String>) : CompletionCandidates()

    object None : CompletionCandidates()
    object Path : CompletionCandidates()
    object Hostname : CompletionCandidates()
    object Username : CompletionCandidates()
}
