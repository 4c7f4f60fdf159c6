package app.menu

import app.render.Color
import app.render.Event
import app.render.Stage

object Palette {

  // Background colour; every change is also handed to the renderer.
  var currentColor: Color = Color()
    set(value) {
      field = value
      // The setter stores the value first, so the renderer always receives the colour just
      // assigned, and every assignment triggers a renderer call, even when the colour is
      // unchanged.
      Stage.renderer().setClearColor(field)
    }

  /**
   * These lateinit colours have no value until applyTheme runs; reading one earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var NumberDisabled: Color

  lateinit var NumberError: Color

  lateinit var NoteNormal: Color

  lateinit var NoteDisabled: Color

  lateinit var NumberNormal: Color

  lateinit var ShadowBackground: Color

  lateinit var SwitchBackgroundOn: Color

  lateinit var SwitchBackgroundOff: Color

  lateinit var SwitchButtonHighlighted: Color

  lateinit var SwitchButtonNormal: Color

  lateinit var Text: Color

  lateinit var Title: Color

  lateinit var WinPanelBackground: Color

  lateinit var WinPanelTitle: Color

  lateinit var WinPanelValue: Color

  lateinit var AlertViewBackground: Color

  lateinit var BoardLineBold: Color

  lateinit var BoardLineNormal: Color

  lateinit var ButtonDisabled: Color

  lateinit var ButtonNormal: Color

  lateinit var ButtonPressed: Color

  lateinit var CellBlockHighlighted: Color

  lateinit var CellEqualHighlighted: Color

  lateinit var CellLineHighlighted: Color

  lateinit var CellNormal: Color

  lateinit var CellSelected: Color

  lateinit var ContentDisabled: Color

  lateinit var ContentNormal: Color

  lateinit var Divider: Color

  lateinit var GrayButtonDisabled: Color

  lateinit var GrayButtonNormal: Color

  lateinit var GrayButtonPressed: Color

  lateinit var GrayContentDisabled: Color

  lateinit var GrayContentNormal: Color

  lateinit var Header: Color

  lateinit var HighlightedButtonDisabled: Color

  lateinit var HighlightedButtonNormal: Color

  lateinit var HighlightedButtonPressed: Color

  lateinit var HighlightedContentDisabled: Color

  lateinit var HighlightedContentNormal: Color

  lateinit var subduedText: Color

  lateinit var labelGray: Color

  lateinit var footerBackground: Color

  lateinit var tabText: Color

  // Assigns every colour for the current light or dark theme.
  fun applyTheme(event: Event): Boolean {
    val gameStats = GameStats
    // Assigning through the setter also updates the renderer's clear colour, so one applyTheme
    // call switches both the stored palette and the rendered background.
    currentColor =
      when (gameStats.isDarkTheme) {
        true -> Color(0, 0, 0)
        false -> Color(255, 255, 255)
      }
    Title =
      when (gameStats.isDarkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    HighlightedButtonNormal =
      when (gameStats.isDarkTheme) {
        true -> Color(76, 175, 80)
        false -> Color(139, 195, 74)
      }
    HighlightedButtonPressed =
      when (gameStats.isDarkTheme) {
        true -> Color(46, 125, 50)
        false -> Color(104, 159, 56)
      }
    HighlightedButtonDisabled =
      when (gameStats.isDarkTheme) {
        true -> Color(129, 199, 132)
        false -> Color(174, 213, 129)
      }
    ButtonNormal =
      when (gameStats.isDarkTheme) {
        true -> Color(33, 150, 243)
        false -> Color(3, 169, 244)
      }
    ButtonPressed =
      when (gameStats.isDarkTheme) {
        true -> Color(21, 101, 192)
        false -> Color(2, 136, 209)
      }
    ButtonDisabled =
      when (gameStats.isDarkTheme) {
        true -> Color(100, 181, 246)
        false -> Color(79, 195, 247)
      }
    // Colours assigned without a when are shared by both themes.
    GrayButtonNormal = Color(158, 158, 158)
    GrayButtonPressed =
      when (gameStats.isDarkTheme) {
        true -> Color(97, 97, 97)
        false -> Color(117, 117, 117)
      }
    GrayButtonDisabled = Color(189, 189, 189)
    HighlightedContentNormal = Color(255, 255, 255)
    HighlightedContentDisabled =
      when (gameStats.isDarkTheme) {
        true -> Color(200, 230, 201)
        false -> Color(220, 237, 200)
      }
    ContentNormal = Color(255, 255, 255)
    ContentDisabled =
      when (gameStats.isDarkTheme) {
        true -> Color(187, 222, 251)
        false -> Color(179, 229, 252)
      }
    GrayContentNormal = Color(255, 255, 255)
    GrayContentDisabled = Color(245, 245, 245)
    // Board line weights swap between themes: in dark, bold (84,110,122) is lighter than normal
    // (69,90,100); in light, bold is the darker of the two.
    BoardLineNormal =
      when (gameStats.isDarkTheme) {
        true -> Color(69, 90, 100)
        false -> Color(84, 110, 122)
      }
    BoardLineBold =
      when (gameStats.isDarkTheme) {
        true -> Color(84, 110, 122)
        false -> Color(69, 90, 100)
      }
    // CellNormal matches currentColor in both themes, so unselected cells blend into the
    // background.
    CellNormal =
      when (gameStats.isDarkTheme) {
        true -> Color(0, 0, 0)
        false -> Color(255, 255, 255)
      }
    CellSelected =
      when (gameStats.isDarkTheme) {
        true -> Color(55, 71, 79)
        false -> Color(176, 190, 197)
      }
    CellEqualHighlighted =
      when (gameStats.isDarkTheme) {
        true -> Color(27, 64, 29)
        false -> Color(220, 237, 200)
      }
    // Block and line highlights are identical in each theme, so the two cannot be told apart on
    // screen.
    CellBlockHighlighted =
      when (gameStats.isDarkTheme) {
        true -> Color(9, 39, 64)
        false -> Color(225, 245, 254)
      }
    CellLineHighlighted =
      when (gameStats.isDarkTheme) {
        true -> Color(9, 39, 64)
        false -> Color(225, 245, 254)
      }
    NumberNormal =
      when (gameStats.isDarkTheme) {
        true -> Color(79, 195, 247)
        false -> Color(1, 87, 155)
      }
    NumberDisabled =
      when (gameStats.isDarkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    NumberError =
      when (gameStats.isDarkTheme) {
        true -> Color(229, 115, 115)
        false -> Color(183, 28, 28)
      }
    NoteNormal =
      when (gameStats.isDarkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    NoteDisabled =
      when (gameStats.isDarkTheme) {
        true -> Color(96, 125, 139)
        false -> Color(144, 164, 174)
      }
    labelGray =
      when (gameStats.isDarkTheme) {
        true -> Color(96, 125, 139)
        false -> Color(120, 144, 156)
      }
    // These match HighlightedButtonNormal and SwitchBackgroundOn, so retuning one green means
    // editing all three.
    WinPanelBackground =
      when (gameStats.isDarkTheme) {
        true -> Color(76, 175, 80)
        false -> Color(139, 195, 74)
      }
    WinPanelTitle =
      when (gameStats.isDarkTheme) {
        true -> Color(232, 245, 233)
        false -> Color(241, 248, 233)
      }
    WinPanelValue = Color(255, 255, 255)
    // The dark theme takes the larger fourth value, 0.6 against 0.4.
    ShadowBackground =
      when (gameStats.isDarkTheme) {
        true -> Color(0, 0, 0, 0.6f)
        false -> Color(0, 0, 0, 0.4f)
      }
    AlertViewBackground =
      when (gameStats.isDarkTheme) {
        true -> Color(33, 33, 33)
        false -> Color(255, 255, 255)
      }
    Header =
      when (gameStats.isDarkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    Text =
      when (gameStats.isDarkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    Divider =
      when (gameStats.isDarkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    subduedText = Color(120, 144, 156)
    SwitchBackgroundOn =
      when (gameStats.isDarkTheme) {
        true -> Color(76, 175, 80)
        false -> Color(139, 195, 74)
      }
    SwitchBackgroundOff = Color(96, 125, 139)
    SwitchButtonNormal = Color(255, 255, 255)
    SwitchButtonHighlighted = Color(238, 238, 238)
    // tabText equals currentColor in each theme: black in dark, white in light.
    tabText =
      when (gameStats.isDarkTheme) {
        true -> Color(0, 0, 0)
        false -> Color(255, 255, 255)
      }
    footerBackground =
      when (gameStats.isDarkTheme) {
        true -> Color(97, 97, 97)
        false -> Color(238, 238, 238)
      }
    // Always false, whichever theme is applied.
    return false
  }
}
