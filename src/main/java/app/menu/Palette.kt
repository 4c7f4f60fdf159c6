/*
 * Holds the app's named theme colours as shared mutable state in one singleton and fills them all
 * from a single light-or-dark switch on SettingsStore.darkTheme. Only currentColor reaches the
 * renderer itself, through its setter into Stage.scene.backgroundColor; every other field is
 * simply stored for callers to read. Each applyTheme call builds fresh Color objects, so code
 * holding a reference to an earlier Color keeps the old theme until it reads the field again.
 */
package app.menu

import app.render.Color
import app.render.Event
import app.render.Stage

object Palette {

  // Background colour; every change is also handed to the renderer.
  var currentColor: Color = Color()
    set(value) {
      // The initial Color() above goes straight into the backing field without running this
      // setter, so the renderer gets no background from here until the first assignment, which
      // applyTheme makes.
      field = value
      Stage.scene.backgroundColor = field
    }

  /**
   * Like every lateinit colour in this object, this has no value until applyTheme runs, and
   * reading it before then throws UninitializedPropertyAccessException.
   */
  lateinit var numberDisabled: Color

  lateinit var numberError: Color

  lateinit var noteNormal: Color

  lateinit var noteDisabled: Color

  lateinit var numberNormal: Color

  lateinit var shadowBackground: Color

  lateinit var switchBackgroundOn: Color

  lateinit var switchBackgroundOff: Color

  lateinit var switchButtonHighlighted: Color

  lateinit var switchButtonNormal: Color

  lateinit var text: Color

  lateinit var title: Color

  lateinit var winPanelBackground: Color

  lateinit var winPanelTitle: Color

  lateinit var winPanelValue: Color

  lateinit var alertViewBackground: Color

  lateinit var boardLineBold: Color

  lateinit var boardLineNormal: Color

  lateinit var buttonDisabled: Color

  lateinit var buttonNormal: Color

  lateinit var buttonPressed: Color

  lateinit var cellBlockHighlighted: Color

  lateinit var cellEqualHighlighted: Color

  lateinit var cellLineHighlighted: Color

  lateinit var cellNormal: Color

  lateinit var cellSelected: Color

  lateinit var contentDisabled: Color

  lateinit var contentNormal: Color

  lateinit var divider: Color

  lateinit var grayButtonDisabled: Color

  lateinit var grayButtonNormal: Color

  lateinit var grayButtonPressed: Color

  lateinit var grayContentDisabled: Color

  lateinit var grayContentNormal: Color

  lateinit var header: Color

  lateinit var highlightedButtonDisabled: Color

  lateinit var highlightedButtonNormal: Color

  lateinit var highlightedButtonPressed: Color

  lateinit var highlightedContentDisabled: Color

  lateinit var highlightedContentNormal: Color

  lateinit var subduedText: Color

  lateinit var labelGray: Color

  lateinit var footerBackground: Color

  lateinit var tabText: Color

  // Assigns every colour for the current light or dark theme.
  fun applyTheme(event: Event): Boolean {
    // Assigned first, so the background switches through the setter before any other field
    // changes: black in dark theme, white in light.
    currentColor =
      when (SettingsStore.darkTheme) {
        true -> Color(0, 0, 0)
        false -> Color(255, 255, 255)
      }
    // The pair used here, (176, 190, 197) for dark and (69, 90, 100) for light, is repeated for
    // numberDisabled, noteNormal, header, text and divider, so these stay identical only as long
    // as each copy is edited together.
    title =
      when (SettingsStore.darkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    highlightedButtonNormal =
      when (SettingsStore.darkTheme) {
        true -> Color(76, 175, 80)
        false -> Color(139, 195, 74)
      }
    highlightedButtonPressed =
      when (SettingsStore.darkTheme) {
        true -> Color(46, 125, 50)
        false -> Color(104, 159, 56)
      }
    highlightedButtonDisabled =
      when (SettingsStore.darkTheme) {
        true -> Color(129, 199, 132)
        false -> Color(174, 213, 129)
      }
    buttonNormal =
      when (SettingsStore.darkTheme) {
        true -> Color(33, 150, 243)
        false -> Color(3, 169, 244)
      }
    buttonPressed =
      when (SettingsStore.darkTheme) {
        true -> Color(21, 101, 192)
        false -> Color(2, 136, 209)
      }
    buttonDisabled =
      when (SettingsStore.darkTheme) {
        true -> Color(100, 181, 246)
        false -> Color(79, 195, 247)
      }
    // Plain assignments like this skip the theme check and give one colour in both themes; the
    // others are grayButtonDisabled, the three white content colours, grayContentDisabled,
    // winPanelValue, subduedText, switchBackgroundOff, switchButtonNormal and
    // switchButtonHighlighted.
    grayButtonNormal = Color(158, 158, 158)
    grayButtonPressed =
      when (SettingsStore.darkTheme) {
        true -> Color(97, 97, 97)
        false -> Color(117, 117, 117)
      }
    grayButtonDisabled = Color(189, 189, 189)
    highlightedContentNormal = Color(255, 255, 255)
    highlightedContentDisabled =
      when (SettingsStore.darkTheme) {
        true -> Color(200, 230, 201)
        false -> Color(220, 237, 200)
      }
    contentNormal = Color(255, 255, 255)
    contentDisabled =
      when (SettingsStore.darkTheme) {
        true -> Color(187, 222, 251)
        false -> Color(179, 229, 252)
      }
    grayContentNormal = Color(255, 255, 255)
    grayContentDisabled = Color(245, 245, 245)
    boardLineNormal =
      when (SettingsStore.darkTheme) {
        true -> Color(69, 90, 100)
        false -> Color(84, 110, 122)
      }
    // boardLineBold swaps values with boardLineNormal between themes: dark gives normal (69, 90,
    // 100) and bold (84, 110, 122), light gives the reverse, so bold lines are the lighter of the
    // two on black and the darker on white.
    boardLineBold =
      when (SettingsStore.darkTheme) {
        true -> Color(84, 110, 122)
        false -> Color(69, 90, 100)
      }
    // cellNormal matches currentColor in both themes, so unselected cells blend into the
    // background.
    cellNormal =
      when (SettingsStore.darkTheme) {
        true -> Color(0, 0, 0)
        false -> Color(255, 255, 255)
      }
    cellSelected =
      when (SettingsStore.darkTheme) {
        true -> Color(55, 71, 79)
        false -> Color(176, 190, 197)
      }
    cellEqualHighlighted =
      when (SettingsStore.darkTheme) {
        true -> Color(27, 64, 29)
        false -> Color(220, 237, 200)
      }
    cellBlockHighlighted =
      when (SettingsStore.darkTheme) {
        true -> Color(9, 39, 64)
        false -> Color(225, 245, 254)
      }
    // Identical to cellBlockHighlighted in both themes, so a line highlight and a block highlight
    // cannot be told apart by colour.
    cellLineHighlighted =
      when (SettingsStore.darkTheme) {
        true -> Color(9, 39, 64)
        false -> Color(225, 245, 254)
      }
    numberNormal =
      when (SettingsStore.darkTheme) {
        true -> Color(79, 195, 247)
        false -> Color(1, 87, 155)
      }
    numberDisabled =
      when (SettingsStore.darkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    numberError =
      when (SettingsStore.darkTheme) {
        true -> Color(229, 115, 115)
        false -> Color(183, 28, 28)
      }
    noteNormal =
      when (SettingsStore.darkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    noteDisabled =
      when (SettingsStore.darkTheme) {
        true -> Color(96, 125, 139)
        false -> Color(144, 164, 174)
      }
    labelGray =
      when (SettingsStore.darkTheme) {
        true -> Color(96, 125, 139)
        false -> Color(120, 144, 156)
      }
    // These match highlightedButtonNormal and switchBackgroundOn, so retuning one green means
    // editing all three.
    winPanelBackground =
      when (SettingsStore.darkTheme) {
        true -> Color(76, 175, 80)
        false -> Color(139, 195, 74)
      }
    winPanelTitle =
      when (SettingsStore.darkTheme) {
        true -> Color(232, 245, 233)
        false -> Color(241, 248, 233)
      }
    winPanelValue = Color(255, 255, 255)
    // The first three arguments are black in both themes; only the fourth differs, 0.6 in dark and
    // 0.4 in light.
    shadowBackground =
      when (SettingsStore.darkTheme) {
        true -> Color(0, 0, 0, 0.6f)
        false -> Color(0, 0, 0, 0.4f)
      }
    alertViewBackground =
      when (SettingsStore.darkTheme) {
        true -> Color(33, 33, 33)
        false -> Color(255, 255, 255)
      }
    header =
      when (SettingsStore.darkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    text =
      when (SettingsStore.darkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    divider =
      when (SettingsStore.darkTheme) {
        true -> Color(176, 190, 197)
        false -> Color(69, 90, 100)
      }
    subduedText = Color(120, 144, 156)
    switchBackgroundOn =
      when (SettingsStore.darkTheme) {
        true -> Color(76, 175, 80)
        false -> Color(139, 195, 74)
      }
    switchBackgroundOff = Color(96, 125, 139)
    switchButtonNormal = Color(255, 255, 255)
    switchButtonHighlighted = Color(238, 238, 238)
    // Equal to currentColor in each theme, black in dark and white in light.
    tabText =
      when (SettingsStore.darkTheme) {
        true -> Color(0, 0, 0)
        false -> Color(255, 255, 255)
      }
    footerBackground =
      when (SettingsStore.darkTheme) {
        true -> Color(97, 97, 97)
        false -> Color(238, 238, 238)
      }
    // The result is false on every call, whatever the theme.
    return false
  }
}
