/*
 * Defines the closed set of inputs the Project screen sends to its handler. Members with no values
 * are data objects; members that carry ids, text, dates or enum choices are data classes. Because
 * the interface is sealed, a `when` over ProjectAction can be exhaustive, so adding a member
 * forces every exhaustive `when` to handle it. Data classes compare by value, so two actions with
 * equal fields are equal.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CrewRole
import com.evradex.wc.shared.model.DeliverablePriority
import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.JobSpecialty
import com.evradex.wc.shared.model.User

/**
 * User intents for the Project screen.
 */
sealed interface ProjectAction {
    data class Load(val bookingId: String) : ProjectAction
    data object Retry : ProjectAction
    /**
     * The stage is nullable, so ExpandStage(null) is a legal action that any handler must accept.
     */
    data class ExpandStage(val stage: BookingStatus?) : ProjectAction
    /**
     * The index is a plain Int with no bounds check here, so negative or out-of-range values reach
     * the handler unchanged.
     */
    data class SelectDay(val index: Int) : ProjectAction

    data class RequestStageAdvance(val target: BookingStatus) : ProjectAction
    /**
     * ConfirmStageAdvance carries no target, so the target from the preceding RequestStageAdvance
     * has to be kept in state between the two actions.
     */
    data object ConfirmStageAdvance : ProjectAction
    data object CancelStageAdvance : ProjectAction
    data object RequestFastForwardClose : ProjectAction
    /**
     * Like the stage advance, the confirm and cancel actions carry nothing, so the pending request
     * lives in state rather than in the action.
     */
    data object ConfirmFastForwardClose : ProjectAction
    data object CancelFastForwardClose : ProjectAction

    data object ShowManageCrewDialog : ProjectAction
    data object HideManageCrewDialog : ProjectAction
    data object AttemptHideCrewDialog : ProjectAction
    data object ConfirmDiscardCrew : ProjectAction
    data object CancelDiscardCrew : ProjectAction

    data class SetDialogActiveRole(val role: CrewRole) : ProjectAction
    data class SetDialogActiveEditingRole(val role: CrewRole) : ProjectAction
    /**
     * Carries the whole User plus a role, so one member can be toggled separately under each
     * CrewRole.
     */
    data class ToggleDialogCrew(val member: User, val role: CrewRole) : ProjectAction
    data class OnDialogShootFreelanceNameChange(val name: String) : ProjectAction
    data class OnDialogEditingFreelanceNameChange(val name: String) : ProjectAction
    /**
     * Null is a valid date here, in addition to any string value.
     */
    data class SetDialogDayDate(val date: String?) : ProjectAction
    data object AddShootFreelancer : ProjectAction
    data object AddEditingFreelancer : ProjectAction
    data class RemoveDialogCrew(val uid: String) : ProjectAction
    data class SetDialogLeader(val uid: String, val role: CrewRole) : ProjectAction
    data object SaveManageCrew : ProjectAction

    data class RemoveCrewMember(val crewId: String) : ProjectAction
    /**
     * isLeader gives the wanted value explicitly, so this one action both sets and clears
     * leadership for a crew id.
     */
    data class SetCrewLeader(val crewId: String, val isLeader: Boolean) : ProjectAction
    data object Refresh : ProjectAction

    data object ShowAddDeliverableDialog : ProjectAction
    data object HideAddDeliverableDialog : ProjectAction
    data class OnDeliverableTypeChange(val type: DeliverableType) : ProjectAction
    data class OnDeliverableTitleChange(val title: String) : ProjectAction
    data class OnDeliverableNotesChange(val notes: String) : ProjectAction
    data class OnDeliverablePriorityChange(val priority: DeliverablePriority) : ProjectAction
    data object OpenCrewDialogFromDeliverable : ProjectAction
    data object SaveDeliverable : ProjectAction
    data class UpdateDeliverableStatus(val deliverableId: String, val status: DeliverableStatus) : ProjectAction
    data class DeleteDeliverable(val deliverableId: String) : ProjectAction

    /**
     * isDone is the target value rather than a flip, so repeating the same action yields the same
     * request.
     */
    data class ToggleStageJob(val jobId: String, val isDone: Boolean) : ProjectAction
    data class ToggleStageDeliverable(val deliverableId: String, val isDone: Boolean) : ProjectAction
    data class EnsureGlobalJobsSeeded(val stage: BookingStatus) : ProjectAction
    /**
     * isFixed defaults to false, so ShowAddJobDialog(stage) equals ShowAddJobDialog(stage, false).
     */
    data class ShowAddJobDialog(val stage: BookingStatus, val isFixed: Boolean = false) : ProjectAction
    data object HideAddJobDialog : ProjectAction
    data class OnNewJobTitleChange(val title: String) : ProjectAction
    data class CreateStageJob(val stage: BookingStatus) : ProjectAction
    data class DeleteStageJob(val jobId: String) : ProjectAction
    /**
     * globalJobId is nullable, so this action may arrive with only the project job id.
     */
    data class RemoveJobFromProject(val jobId: String, val globalJobId: String?) : ProjectAction

    data object ToggleJourneyExpanded : ProjectAction
    data object ShowAddExpenseDialog : ProjectAction
    data object HideAddExpenseDialog : ProjectAction
    /**
     * All expense fields arrive as raw String, including the estimated and actual amounts; nothing
     * here parses or checks them.
     */
    data class OnExpCategoryChange(val value: String) : ProjectAction
    data class OnExpDescriptionChange(val value: String) : ProjectAction
    data class OnExpEstimatedChange(val value: String) : ProjectAction
    data class OnExpActualChange(val value: String) : ProjectAction
    data class OnExpDateChange(val value: String) : ProjectAction
    data class OnExpPaymentMethodChange(val value: String) : ProjectAction
    data class OnExpNotesChange(val value: String) : ProjectAction
    data object AddExpense : ProjectAction

    data class OnNewJobAssigneeRoleChange(val role: JobSpecialty) : ProjectAction
    data object OpenJourneyEditor : ProjectAction
    data object AttemptCloseJourneyEditor : ProjectAction
    data object ConfirmDiscardJourneyChanges : ProjectAction
    data object CancelDiscardJourneyChanges : ProjectAction
    /**
     * The stage is named by a String here, not a BookingStatus, and neither index is
     * range-checked.
     */
    data class LocalReorderJobs(val stageName: String, val fromIdx: Int, val toIdx: Int) : ProjectAction
    data class LocalRemoveJob(val jobId: String, val stageName: String) : ProjectAction
    data class LocalDeleteCustomJob(val jobId: String, val stageName: String) : ProjectAction
    data class LocalReAddJob(val jobId: String, val stageName: String) : ProjectAction
    data class ToggleJourneyRemovedSection(val stageName: String) : ProjectAction
    data object SaveJourneyChanges : ProjectAction

    // Tasks
    data class OnNewTaskTitleChange(val title: String) : ProjectAction
    data class OnNewTaskEmojiChange(val emoji: String) : ProjectAction
    /**
     * Due date and due time are separately nullable, so either can be set or cleared without the
     * other.
     */
    data class OnNewTaskDueDateChange(val date: String?) : ProjectAction
    data class OnNewTaskDueTimeChange(val time: String?) : ProjectAction
    data object AddTask : ProjectAction
    data class DeleteTask(val taskId: String) : ProjectAction
    /**
     * As with the stage toggles, isDone carries the desired state for the given task id.
     */
    data class ToggleTaskDone(val taskId: String, val isDone: Boolean) : ProjectAction
}
