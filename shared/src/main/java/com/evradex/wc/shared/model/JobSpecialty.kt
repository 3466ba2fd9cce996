/*
 * Serializable set of four job specialties, each with a readable label.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
enum class JobSpecialty {
    PHOTOGRAPHER,
    VIDEOGRAPHER,
    PHOTO_EDITOR,
    VIDEO_EDITOR;

    /**
     * The when has no else branch, so a new constant won't compile without its label.
     */
    fun displayName(): String = when (this) {
        PHOTOGRAPHER -> "Photographer"
        VIDEOGRAPHER -> "Videographer"
        PHOTO_EDITOR -> "Photo Editor"
        VIDEO_EDITOR -> "Video Editor"
    }
}
