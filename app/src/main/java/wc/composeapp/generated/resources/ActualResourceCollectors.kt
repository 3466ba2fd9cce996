/*
 * Builds lazily filled name-to-resource maps for each resource kind and exposes them as read-only
 * extension properties on Res. Each map is created on its first read and filled once by a
 * collector function that puts entries keyed by the bare resource name. Only the drawable and font
 * maps call collectors; the string, string-array and plural maps stay empty.
 */
@file:OptIn(InternalResourceApi::class)

package wc.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Filled only on the first read of Res.allDrawableResources, and later reads return the same map
 * instance.
 */
private val allDrawableResourcesMap by lazy {
  mutableMapOf<String, DrawableResource>().also {
    _collectCommonMainDrawable0Resources(it)
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allDrawableResources: Map<String, DrawableResource>
  get() = allDrawableResourcesMap

private val allStringResourcesMap by lazy {
  mutableMapOf<String, StringResource>().also {
    
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allStringResources: Map<String, StringResource>
  get() = allStringResourcesMap

private val allStringArrayResourcesMap by lazy {
  mutableMapOf<String, StringArrayResource>().also {
    
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = allStringArrayResourcesMap

private val allPluralStringResourcesMap by lazy {
  mutableMapOf<String, PluralStringResource>().also {
    
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = allPluralStringResourcesMap

private val allFontResourcesMap by lazy {
  mutableMapOf<String, FontResource>().also {
    _collectCommonMainFont0Resources(it)
  }
}

@OptIn(InternalResourceApi::class)
internal val Res.allFontResources: Map<String, FontResource>
  get() = allFontResourcesMap
