/*
 * Starts the whole app through AppDriver, then checks the texts on the first screen and the layout
 * size class chosen for a given screen size. tearDown stops the driver after each test, so every
 * test must assign app, or the lateinit access fails.
 */
package com.fendalor.sudoku

import app.AppDriver
import app.menu.LayoutScale
import app.render.Stage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var app: AppDriver

    @After
    fun tearDown() = app.stop()

    @Test
    fun startShowsTheMainMenu() {
        app = AppDriver().start()
        val texts = app.texts(app.screen())
        println("screen ${app.screen()!!::class.simpleName}: $texts")
        assertTrue(texts.containsAll(listOf("Sudoku", "Play", "Options", "Statistics")))
    }

    @Test
    fun aUsableWidthBetweenTwoSizeClassesTakesTheLowerOne() {
        // 667 x 1200 pixels at scale 2 leave 333.5 units of width, between the first two classes.
        app = AppDriver(667, 1200).start()
        assertEquals(333.5f, Stage.scene.contentWidth)
        // The lower class is the one with an empty qualificator and a row height of 46.
        assertEquals("", LayoutScale.qualificator)
        assertEquals(46, LayoutScale.rowHeight)
    }
}
