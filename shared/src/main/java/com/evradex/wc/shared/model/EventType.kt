package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Kind of event a lead asks for, sent by constant name; unknown names map to EVENT in
 * LeadDto.toDomain.
 */
@Serializable
enum class EventType { WEDDING, ENGAGEMENT, PRE_WEDDING, BIRTHDAY, CORPORATE, EVENT }
