/*
 * Exposes ProjectViewModel as a function value; invoking it forwards each ProjectAction to
 * onAction.
 */
package com.evradex.wc.presentation.screens.project

/** Ссылка на ProjectViewModel.onAction */
class ProjectActionHandler(private val vm: ProjectViewModel) : (ProjectAction) -> Unit {
    override fun invoke(action: ProjectAction) = vm.onAction(action)
}
