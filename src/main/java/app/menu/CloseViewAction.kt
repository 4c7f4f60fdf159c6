package app.menu

import app.render.DisplayObject

/**
 * The view must be a BaseScreen. Otherwise the cast throws after the view has already been
 * removed.
 */
internal object CloseViewAction
{
    /**
     *   Removes the view from its parent and refreshes its layout.
     *
     *   @param view -- The view on which this method is called.
     */
    fun closeView(view: DisplayObject)
    {
        /*
         *   Remove the view from its parent.
         */
        view.removeFromParent()

        /*
         *   Refresh the layout.
         */
        (view as BaseScreen).refreshLayout()
    }
}
