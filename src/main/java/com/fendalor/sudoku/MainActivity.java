/*
 * Creates the menu controller and the GL surface in onCreate. The controller is passed to the
 * surface so the surface can make it ready once its size is known. Every touch is forwarded with
 * its masked action and position and always reported as consumed. Back reaches the system only
 * when Stage does not handle it. Pause and resume go to the surface and then Stage; destroy goes
 * only to Stage.
 */
package com.fendalor.sudoku;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import app.menu.MenuController;
import app.render.Stage;
import app.render.SurfaceHandler;

/**
 * The start: a full-screen GL surface drawing Stage's scene, with the menu controller made ready
 * once the surface exists. Touches, Back and the lifecycle are handed to Stage.
 */
public class MainActivity extends Activity {

    private MenuController menuController;
    private SurfaceHandler surface;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        menuController = new MenuController(this);
        surface = new SurfaceHandler(this, menuController);
        setContentView(surface);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The masked action drops the pointer index, so a touch reads as down, move, up or cancel.
        Stage.INSTANCE.onTouch(event.getActionMasked(), event.getX(), event.getY());
        return true;
    }

    @Override
    public void onBackPressed()
    {
        if (!Stage.INSTANCE.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        surface.onPause();
        Stage.INSTANCE.onApplicationSuspend();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        surface.onResume();
        Stage.INSTANCE.onApplicationResume();
        // The loop stopped on suspend; it starts again once the menus exist.
        if (menuController.isReady()) {
            menuController.setLoading(true);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Called before super.onDestroy, while the activity still exists.
        Stage.INSTANCE.onApplicationDestroy();
        super.onDestroy();
    }
}
