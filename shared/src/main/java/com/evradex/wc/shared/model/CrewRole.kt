/*
 * Five crew roles, which kotlinx.serialization encodes by their constant names.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
enum class CrewRole { PHOTOGRAPHER, VIDEOGRAPHER, EDITOR, PHOTO_EDITOR, VIDEO_EDITOR }
