package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.CrewRole

data class LocalDialogCrew(
    val savedId: String? = null,
    val tempId: Int? = null,          // для ещё не сохранённых
    val role: CrewRole,
    val name: String,
    val userId: String? = null,       // null = фрилансер
    val isLeader: Boolean = false,
    val isDone: Boolean = false,
    val dayDate: String? = null,
) {
    /** Сохранённый ID или временный "tmp<tempId>" */
    val uid: String get() = savedId ?: "tmp$tempId"
    /**
     * If both savedId and tempId are null, uid becomes "tmpnull", so such entries share one uid.
     */
    val isFreelancer: Boolean get() = userId == null
    val isPending: Boolean get() = savedId == null   // ещё не сохранён
}
