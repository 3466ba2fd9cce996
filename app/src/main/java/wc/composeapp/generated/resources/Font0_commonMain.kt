/*
 * Declares the commonMain font resources and a collector that registers each one by name. Each
 * property builds its FontResource lazily on first access. It pairs an id of the form
 * "font:<name>" with a single unqualified ResourceItem whose path is MD plus a file under font/.
 * The collector reads all ten properties, so one call creates all of them;
 * ActualResourceCollectors makes that call when Res.allFontResources is first read.
 */
@file:OptIn(InternalResourceApi::class)

package wc.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Same prefix as in the drawable file; each copy is private, so each file declares its own.
 */
private const val MD: String = "composeResources/wc.composeapp.generated.resources/"

@ResourceContentHash(-118933822)
internal val Res.font.OFL: FontResource by lazy { 
      FontResource(
        "font:OFL", setOf(
          ResourceItem(setOf(), "${MD}font/OFL.txt", -1, -1),
        )
      )
    }

@ResourceContentHash(1095133912)
internal val Res.font.Poppins_Black: FontResource by lazy { 
      // An empty qualifier set with a single item means this one file serves every configuration.
      FontResource(
        "font:Poppins_Black", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-Black.ttf", -1, -1),
        )
      )
    }

@ResourceContentHash(-317912413)
internal val Res.font.Poppins_Bold: FontResource by lazy { 
      FontResource(
        "font:Poppins_Bold", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-Bold.ttf", -1, -1),
        )
      )
    }

@ResourceContentHash(-1168950066)
internal val Res.font.Poppins_ExtraBold: FontResource by lazy { 
      FontResource(
        "font:Poppins_ExtraBold", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-ExtraBold.ttf", -1, -1),
        )
      )
    }

@ResourceContentHash(-496313929)
internal val Res.font.Poppins_ExtraLight: FontResource by lazy { 
      FontResource(
        "font:Poppins_ExtraLight", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-ExtraLight.ttf", -1, -1),
        )
      )
    }

@ResourceContentHash(1829262043)
internal val Res.font.Poppins_Light: FontResource by lazy { 
      FontResource(
        "font:Poppins_Light", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-Light.ttf", -1, -1),
        )
      )
    }

@ResourceContentHash(-1933769947)
internal val Res.font.Poppins_Medium: FontResource by lazy { 
      FontResource(
        "font:Poppins_Medium", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-Medium.ttf", -1, -1),
        )
      )
    }

@ResourceContentHash(992584762)
internal val Res.font.Poppins_Regular: FontResource by lazy { 
      // For example, id "font:Poppins_Regular" maps to ${MD}font/Poppins-Regular.ttf, so
      // underscores in the property name become hyphens only in the file path.
      FontResource(
        "font:Poppins_Regular", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-Regular.ttf", -1, -1),
        )
      )
    }

@ResourceContentHash(429221087)
internal val Res.font.Poppins_SemiBold: FontResource by lazy { 
      FontResource(
        "font:Poppins_SemiBold", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-SemiBold.ttf", -1, -1),
        )
      )
    }

@ResourceContentHash(-197762803)
internal val Res.font.Poppins_Thin: FontResource by lazy { 
      FontResource(
        "font:Poppins_Thin", setOf(
          ResourceItem(setOf(), "${MD}font/Poppins-Thin.ttf", -1, -1),
        )
      )
    }

@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  // Keys are property names without the "font:" prefix, so "Poppins_Bold" rather than
  // "font:Poppins_Bold"; put replaces, so a repeated key would keep only the last entry.
  map.put("OFL", Res.font.OFL)
  map.put("Poppins_Black", Res.font.Poppins_Black)
  map.put("Poppins_Bold", Res.font.Poppins_Bold)
  map.put("Poppins_ExtraBold", Res.font.Poppins_ExtraBold)
  map.put("Poppins_ExtraLight", Res.font.Poppins_ExtraLight)
  map.put("Poppins_Light", Res.font.Poppins_Light)
  map.put("Poppins_Medium", Res.font.Poppins_Medium)
  map.put("Poppins_Regular", Res.font.Poppins_Regular)
  map.put("Poppins_SemiBold", Res.font.Poppins_SemiBold)
  // A font declared above appears in Res.allFontResources only if it is also put here.
  map.put("Poppins_Thin", Res.font.Poppins_Thin)
}
