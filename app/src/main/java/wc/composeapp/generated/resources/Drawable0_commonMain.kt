/*
 * Declares the single commonMain drawable resource and a collector that registers it under its
 * bare name.
 */
@file:OptIn(InternalResourceApi::class)

package wc.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Prefix for every item path in this file; each path is this string plus a subpath such as
 * drawable/compose-multiplatform.xml.
 */
private const val MD: String = "composeResources/wc.composeapp.generated.resources/"

@ResourceContentHash(379089144)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy { 
      DrawableResource(
        "drawable:compose_multiplatform", setOf(
          ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
        )
      )
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // The key drops the "drawable:" prefix of the resource id, so a lookup in allDrawableResources
  // uses "compose_multiplatform".
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
}
