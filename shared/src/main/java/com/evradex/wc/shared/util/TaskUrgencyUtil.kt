/*
 * Classifies a task's due date and optional "HH:mm" time into an urgency level. Finished or
 * undated tasks come first, then past dates, then today's dates (compared to the current minute),
 * then later dates by day difference.
 */
package com.evradex.wc.shared.util

/**
 * 由任务的 dueDate（YYYY-MM-DD）+ dueTime（HH:mm）计算紧急程度。
 * - OVERDUE：今天但时间已过 / 过去的日期
 * - DUE_SOON：今天且未到时间（或无具体时间），或明天到期
 * - NORMAL：2 天及以后到期，已完成，或无 dueDate
 */
object TaskUrgencyUtil {

    fun of(dueDate: String?, dueTime: String?, isDone: Boolean): TaskUrgency {
        // Finished or undated tasks return NORMAL before any date checks run.
        if (isDone || dueDate.isNullOrBlank()) return TaskUrgency.NORMAL

        return when {
            DateUtils.isPast(dueDate) -> TaskUrgency.OVERDUE
            DateUtils.isToday(dueDate) -> {
                val dueMin = parseHHmm(dueTime)
                if (dueMin == null) {
                    // 无具体时间但当天到期，算作 DUE_SOON
                    TaskUrgency.DUE_SOON
                } else {
                    val nowMin = DateUtils.currentHour * 60 + DateUtils.currentMinute
                    // A due minute equal to the current minute counts as overdue, e.g. 14:30 at
                    // 14:30 gives 870 <= 870.
                    if (dueMin <= nowMin) TaskUrgency.OVERDUE else TaskUrgency.DUE_SOON
                }
            }
            else -> {
                val days = DateUtils.daysBetween(DateUtils.currentDateIso, dueDate)
                // Only dates that are neither past nor today get here; a 0 or 1 day difference
                // means DUE_SOON.
                if (days in 0..1) TaskUrgency.DUE_SOON else TaskUrgency.NORMAL
            }
        }
    }

    /** 解析 "HH:mm" → 当天分钟数；无法解析返回 null */
    private fun parseHHmm(t: String?): Int? {
        if (t.isNullOrBlank()) return null
        val parts = t.split(":")
        if (parts.size != 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        // "09:05" gives 545; "24:00" gives null, so the task is treated as having no time.
        return if (h in 0..23 && m in 0..59) h * 60 + m else null
    }
}
