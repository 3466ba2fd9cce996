/*
 * Four deliverable priorities, serialized by constant name; declaration order sets each ordinal.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
enum class DeliverablePriority { URGENT, HIGH, NORMAL, LOW }
