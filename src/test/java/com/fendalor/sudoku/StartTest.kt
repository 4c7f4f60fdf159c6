package com.fendalor.sudoku

import app.AppDriver
import org.junit.After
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
}
