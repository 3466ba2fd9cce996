/*
 * Content-type function that returns null for every item it is given.
 */
package com.evradex.wc.presentation.screens.team

internal object NullContentType : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
