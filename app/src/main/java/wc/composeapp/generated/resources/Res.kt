/*
 * Root of the resource accessors. readBytes and getUri prefix a relative path with the packaged
 * resource directory, and the nested objects are receivers for the generated extension properties.
 */
package wc.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  @OptIn(InternalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/wc.composeapp.generated.resources/" + path)

  public fun getUri(path: String): String =
    getResourceUri("composeResources/wc.composeapp.generated.resources/" + path)

  internal object drawable

  internal object string

  internal object array

  internal object plurals

  internal object font
}
