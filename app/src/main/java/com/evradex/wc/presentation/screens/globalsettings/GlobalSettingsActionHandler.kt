/*
 * Adapts the view model to a plain action callback and forwards each action unchanged to onAction.
 */
package com.evradex.wc.presentation.screens.globalsettings

internal class GlobalSettingsActionHandler(
    private val viewModel: GlobalSettingsViewModel
) : (GlobalSettingsAction) -> Unit {
    override fun invoke(action: GlobalSettingsAction) {
        viewModel.onAction(action)
    }
}
