/*
 * Kinds of deliverable, encoded by constant name like DeliverableStatus.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
enum class DeliverableType { PHOTO_EDITING, ALBUM_DESIGN, FULL_VIDEO, VIDEO_HIGHLIGHTS, VIDEO_REEL, TEASER, SOCIAL_REELS, CUSTOM }
