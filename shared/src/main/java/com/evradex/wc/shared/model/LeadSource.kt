package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Where a lead came from, sent by constant name; unknown names map to OTHER in LeadDto.toDomain.
 */
@Serializable
enum class LeadSource { INSTAGRAM, FACEBOOK, WEBSITE, REFERRAL, WALK_IN, OTHER }
