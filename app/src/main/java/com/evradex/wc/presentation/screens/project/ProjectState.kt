/*
 * Holds everything the Project screen draws as one immutable snapshot. The view model replaces it
 * through copy on each change, so a reader always gets a consistent set of fields. The fields fall
 * into three groups. The first is data loaded from the server: booking, crew, deliverables, jobs,
 * expenses, invoice, leads and tasks. The second is the text and choices of the open dialogs and
 * forms. The third is the is…Saving flags, which the view model checks to drop a repeated submit.
 * The getters at the end compute their values from the other fields on every read and are never
 * stored.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CrewRole
import com.evradex.wc.shared.model.DeliverablePriority
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.JobSpecialty
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.ProjectExpense
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.model.User

/**
 * Everything the Project screen shows for one booking. The crew dialog and the journey editor work
 * on local copies (dialogCrew, journeyJobs/journeyRemoved) that are only sent on Save.
 */
data class ProjectState(
    val booking: Booking? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val expandedStage: BookingStatus? = null,
    val selectedDayIndex: Int = 0,
    // Stages
    val pendingStageAdvance: BookingStatus? = null,
    val showFastForwardConfirm: Boolean = false,
    val isStageSaving: Boolean = false,
    // Crew
    val crew: List<BookingCrew> = emptyList(),
    val team: List<User> = emptyList(),
    val isCrewSaving: Boolean = false,
    val showCrewDialog: Boolean = false,
    val showDiscardCrewDialog: Boolean = false,
    val dialogCrew: List<LocalDialogCrew> = emptyList(),
    val dialogActiveRole: CrewRole = CrewRole.PHOTOGRAPHER,
    val dialogActiveEditingRole: CrewRole = CrewRole.PHOTO_EDITOR,
    val dialogShootFreelanceName: String = "",
    val dialogEditingFreelanceName: String = "",
    val dialogDayDate: String? = null,
    val nextTempId: Int = 0,
    // Deliverables
    val deliverables: List<BookingDeliverable> = emptyList(),
    val showAddDeliverableDialog: Boolean = false,
    val deliverableType: DeliverableType = DeliverableType.PHOTO_EDITING,
    val deliverableTitle: String = "",
    val deliverableNotes: String = "",
    val deliverablePriority: DeliverablePriority = DeliverablePriority.NORMAL,
    val isDeliverableSaving: Boolean = false,
    // Stage jobs
    val stageJobs: List<BookingJob> = emptyList(),
    val globalJobs: List<GlobalJob> = emptyList(),
    val excludedGlobalJobIds: Set<String> = emptySet(),
    val showAddJobDialog: Boolean = false,
    val addJobStage: BookingStatus? = null,
    val addJobIsFixed: Boolean = false,
    val newJobTitle: String = "",
    val newJobAssigneeRole: JobSpecialty? = null,
    // Journey editor
    val journeyExpanded: Boolean = false,
    val showJourneyEditor: Boolean = false,
    val journeyJobs: Map<String, List<BookingJob>> = emptyMap(),
    val journeyRemoved: Map<String, List<BookingJob>> = emptyMap(),
    val journeyDeletedIds: Set<String> = emptySet(),
    val journeyRemovedOpen: Set<String> = emptySet(),
    val showDiscardJourneyDialog: Boolean = false,
    val isJourneySaving: Boolean = false,
    // Expenses and invoice
    val expenses: List<ProjectExpense> = emptyList(),
    val categories: List<String> = emptyList(),
    val invoice: Invoice? = null,
    val showAddExpenseDialog: Boolean = false,
    val expCategory: String = "",
    val expDescription: String = "",
    val expEstimated: String = "",
    val expActual: String = "",
    val expDate: String = "",
    val expPaymentMethod: String = "",
    val expNotes: String = "",
    val expError: String? = null,
    val isExpenseSaving: Boolean = false,
    // Leads and tasks
    val leads: List<Lead> = emptyList(),
    val tasks: List<Task> = emptyList(),
    val newTaskTitle: String = "",
    val newTaskEmoji: String = "",
    val newTaskDueDate: String? = null,
    val newTaskDueTime: String? = null,
) {
    /** The event days of the booking; crew rows are kept per day. */
    val days: List<String> get() = booking?.let { b -> b.eventDates.ifEmpty { listOf(b.eventDate) } }.orEmpty()
    // Looks up the booking's leadId among the loaded leads. It is null when there is no booking
    // yet, when the leads have not loaded, or when no lead has that id.
    val lead: Lead? get() = booking?.let { b -> leads.firstOrNull { it.id == b.leadId } }
    // Adds up the amount of every expense in the list, so an empty list gives 0.0. For example,
    // expenses of 120.5 and 79.5 give 200.0.
    val totalExpenses: Double get() = expenses.sumOf { it.amount }
}
