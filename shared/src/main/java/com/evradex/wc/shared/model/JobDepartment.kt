/*
 * Serializable set of three job departments, each with a readable label.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
enum class JobDepartment {
    SHOOT_CREW,
    EDITING_CREW,
    OWNER_LM,
    ;

    /**
     * The when has no else branch, so a new constant fails to compile until it gets a label here.
     */
    fun displayName(): String {
        return when (this) {
            SHOOT_CREW -> "Shoot Crew"
            EDITING_CREW -> "Editing"
            OWNER_LM -> "Owner / LM"
        }
    }
}
