package app.menu

import app.render.DisplayObject

/**
 * Completion callback of the restore shrink transition. It turns off touches on the four menu
 * buttons and on the view passed in.
 */
internal class HideMenuAction(private val menu: MenuController)
{
    /**
     *   This method is called once the 'no ads' button has shrunk away.
     *
     *   @param view -- The view on which this method is called.
     */
    fun hideMenu(view: DisplayObject)
    {
        /*
         *   The purchase buttons are no longer needed.
         */
        menu.mainMenu.getOtherAppsText().touchable = false
        menu.mainMenu.getKlondikeButton().touchable = false
        menu.mainMenu.getSpiderButton().touchable = false
        menu.mainMenu.getFreecellButton().touchable = false

        /*
         *   The animated view is no longer touchable either.
         */
        view.touchable = false
    }
}
