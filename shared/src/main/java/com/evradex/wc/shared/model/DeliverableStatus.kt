/*
 * Three progress states; kotlinx.serialization encodes each by constant name, so renaming one
 * changes its encoded form.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
enum class DeliverableStatus { NOT_STARTED, IN_PROGRESS, COMPLETED }
