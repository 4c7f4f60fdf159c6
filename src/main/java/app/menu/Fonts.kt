/*
 * Holds the one typeface shared by all drawn text, which is the platform default.
 */
package app.menu

import android.graphics.Typeface

/** Typeface every text of the menus and the game is drawn with. */
object Fonts {
    val regular: Typeface = Typeface.DEFAULT
}
