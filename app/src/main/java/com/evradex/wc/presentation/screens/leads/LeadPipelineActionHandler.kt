package com.evradex.wc.presentation.screens.leads

// The handler's invoke() simply forwards
// the action to the ViewModel.
internal class LeadPipelineActionHandler(
    private val viewModel: LeadPipelineViewModel
) : (LeadPipelineAction) -> Unit {
    /**
     * Forwards every action as is, on the caller's thread.
     */
    override fun invoke(action: LeadPipelineAction) {
        viewModel.onAction(action)
    }
}
