/*
 * Builds the menu and toolbar images as crops of one sprite sheet, choosing both the sheet file
 * and the crop coordinates from the current scene scale and LayoutScale.qualificator. loadSprites
 * fills a set of local Rect values in one nested when, then turns each into a TextureRegion held
 * in a lateinit property of the Icons object, so these properties are process-wide shared state.
 * Stage.scene and LayoutScale.qualificator must already be set when loadSprites runs. Reading any
 * property before the first call throws Kotlin's UninitializedPropertyAccessException. Each later
 * call replaces every region with crops of a newly created sheet.
 */
package app.menu

import android.content.Context
import app.render.Stage
import app.render.Texture
import app.render.TextureRegion

/**
 * The suppression only silences the property-naming inspection for the members of this object and
 * has no effect at run time.
 */
@Suppress("PropertyName")
object Icons {
    /**
     * Set to a 1×1 crop at the top-left corner of whichever sheet was loaded last. It is the one
     * region here that does not come from a lookup table.
     */
    lateinit var dummy: TextureRegion
    /**
     * The four game icons are square and follow the scene scale alone: 48 pixels a side at the
     * baseline, 72 at 1.5x, 96 at 2x, 144 at 3x and 192 at 4x, whatever the qualificator.
     */
    lateinit var solitaireIcon: TextureRegion
    lateinit var spiderIcon: TextureRegion
    lateinit var freecellIcon: TextureRegion
    lateinit var fifteenIcon: TextureRegion
    /**
     * A new list is assigned on every load and gets exactly nine regions, in the order the chosen
     * table lists them, so the valid indices are 0 to 8.
     */
    lateinit var numbers: MutableList<TextureRegion>
    /**
     * Sized by scale and qualificator together. In every table its frame is the same size as the
     * digit frames of the same set, for example 32×32 at the baseline default and 176×176 at 4x
     * with "-38".
     */
    lateinit var notes: TextureRegion
    /**
     * The toolbar icons depend on both the scale and the qualificator. Menu, hint and replay are
     * square, pause is taller than wide and undo is wider than tall, e.g. 18×20 and 20×18 at the
     * baseline default.
     */
    lateinit var undoIcon: TextureRegion
    lateinit var replayIcon: TextureRegion
    lateinit var menuIcon: TextureRegion
    lateinit var pauseIcon: TextureRegion
    lateinit var hintIcon: TextureRegion
    /**
     * Chosen by the scene scale alone. At 1x it is 128×128, and it grows to 512×512 at 4x.
     * LayoutScale.qualificator has no effect on it.
     */
    lateinit var largeIcon: TextureRegion

    /**
     * Holds one table entry until it is copied into a TextureRegion. x, y, width and height locate
     * the pixels on the sheet, and the other four fields describe a frame of sourceWidth by
     * sourceHeight in which those pixels sit at sourceX, sourceY. For instance, the first baseline
     * default digit is 11×21 pixels placed at 9,6 in a 32×32 frame, so it covers columns 9 to 19
     * and rows 6 to 26 of that frame.
     */
    private data class Rect(val textureAtlas: Texture?,
                            val x: Int, val y: Int, val width: Int, val height: Int,
                            val sourceX: Int, val sourceY: Int,
                            val sourceWidth: Int, val sourceHeight: Int)

    /**
     * Loads the sheet file that matches the scale. It then picks coordinates from two levels of
     * tables: the scale selects the large and game icons, and the scale together with
     * LayoutScale.qualificator selects the toolbar icons, notes and digits. The file and the tables must
     * describe the same sheet, because every coordinate below refers to that one texture.
     */
    fun loadSprites(context: Context) {
        // load atlas matching the current scale
        val scale = Stage.scene.scale
        val suffix = if (scale == 0.5f || scale == 1.0f) "" else if (scale == 1.5f) "@1,5x" else "@" + scale.toInt() + "x"
        val sheet = Texture(context, "sheet$suffix.webp")
        // note: we re-use the actual texture, but crop it!
        dummy = TextureRegion(sheet, 0, 0, 1, 1)

        /**
         * Only the selected qualificator branch fills this list, and each branch adds nine
         * entries. The loop at the end reads indices 0 to 8, so a branch that added fewer would
         * make that loop throw IndexOutOfBoundsException.
         */
        val numberRects: MutableList<Rect> = ArrayList()
        /**
         * These vals are declared without a value. Kotlin's definite-assignment check forces every
         * branch of the when to assign all eleven of them before they are read, so a new scale or
         * qualificator case that forgets one will not compile.
         */
        val largeRect: Rect
        val solitaireRect: Rect
        val spiderRect: Rect
        val freecellRect: Rect
        val fifteenRect: Rect
        val menuRect: Rect
        val pauseRect: Rect
        val undoRect: Rect
        val hintRect: Rect
        val replayRect: Rect
        val notesRect: Rect

        // small icons, notes and number glyphs also depend on the chosen size
        when (scale) {
            // At 1.5x every size is the baseline size times 1.5, with halves rounded up: the large
            // icon goes from 128 to 192, the game icons from 48 to 72 and the default digit frame
            // from 32 to 48.
            1.5f -> {
                // The entries begin at 1 and leave 2 pixels between neighbours. The large icon
                // spans 1 to 192, so the first game icon starts at 195, and each following one
                // starts 74 lower (195, 269, 343, 417), all in the column at x 1.
                largeRect = Rect(sheet, 1, 1, 192, 192, 0, 0, 192, 192)
                solitaireRect = Rect(sheet, 1, 343, 72, 72, 0, 0, 72, 72)
                spiderRect = Rect(sheet, 1, 417, 72, 72, 0, 0, 72, 72)
                freecellRect = Rect(sheet, 1, 269, 72, 72, 0, 0, 72, 72)
                fifteenRect = Rect(sheet, 1, 195, 72, 72, 0, 0, 72, 72)
                // qualificator is matched as an exact string. Any other value, including an empty
                // or unset one, falls through to else, which is the smallest set. The sizes grow in
                // the order -7, -13, -19, -25, -32, -38. At 1.5x the menu icon goes 30, 32, 33,
                // 35, 38, 39, 41.
                when (LayoutScale.qualificator) {
                    "-7" -> {
                        // The baseline "-7" menu side is 21. Times 1.5 that is 31.5, which is
                        // stored here as 32.
                        menuRect = Rect(sheet, 374, 147, 32, 32, 0, 0, 32, 32)
                        // Pause is 29 wide and 32 high, and undo is 32 wide and 29 high. Swapping
                        // width and height in either entry would crop a different area of the
                        // sheet.
                        pauseRect = Rect(sheet, 395, 72, 29, 32, 0, 0, 29, 32)
                        undoRect = Rect(sheet, 458, 33, 32, 29, 0, 0, 32, 29)
                        hintRect = Rect(sheet, 384, 108, 32, 32, 0, 0, 32, 32)
                        replayRect = Rect(sheet, 399, 1, 32, 32, 0, 0, 32, 32)
                        // The notes crop is 50×51 at offset 0,0 inside a 51×51 frame, so it fills
                        // the frame except for one column on the right.
                        notesRect = Rect(sheet, 129, 443, 50, 51, 0, 0, 51, 51)
                        // All nine digit entries share the 51×51 frame that notes also uses. Only
                        // the crop size and offset change from glyph to glyph, e.g. 15 wide at
                        // 15,12 for this one and 23 wide at 13,11 for the next.
                        numberRects.add(Rect(sheet, 493, 1, 15, 31, 15, 12, 51, 51))
                        numberRects.add(Rect(sheet, 433, 1, 23, 32, 13, 11, 51, 51))
                        numberRects.add(Rect(sheet, 359, 38, 23, 33, 13, 11, 51, 51))
                        numberRects.add(Rect(sheet, 421, 35, 25, 32, 12, 11, 51, 51))
                        numberRects.add(Rect(sheet, 490, 130, 21, 32, 14, 12, 51, 51))
                        numberRects.add(Rect(sheet, 371, 73, 22, 33, 14, 11, 51, 51))
                        numberRects.add(Rect(sheet, 240, 205, 23, 31, 13, 12, 51, 51))
                        numberRects.add(Rect(sheet, 349, 152, 23, 33, 13, 11, 51, 51))
                        numberRects.add(Rect(sheet, 359, 112, 23, 33, 13, 11, 51, 51))
                    }
                    "-13" -> {
                        // With "-13" the menu side is 33, which is the baseline 22 times 1.5 with
                        // nothing to round.
                        menuRect = Rect(sheet, 350, 231, 33, 33, 0, 0, 33, 33)
                        pauseRect = Rect(sheet, 339, 77, 30, 33, 0, 0, 30, 33)
                        undoRect = Rect(sheet, 458, 1, 33, 30, 0, 0, 33, 30)
                        hintRect = Rect(sheet, 324, 117, 33, 33, 0, 0, 33, 33)
                        replayRect = Rect(sheet, 334, 268, 33, 33, 0, 0, 33, 33)
                        // The notes crop is 52×53 at offset 0,1 in a 54×54 frame, so its bottom
                        // edge reaches 54 and its right edge stops at 52.
                        notesRect = Rect(sheet, 75, 443, 52, 53, 0, 1, 54, 54)
                        // The digit frame here is 54, which is the baseline "-13" frame of 36
                        // times 1.5.
                        numberRects.add(Rect(sheet, 332, 232, 16, 34, 16, 12, 54, 54))
                        numberRects.add(Rect(sheet, 323, 196, 23, 34, 15, 12, 54, 54))
                        numberRects.add(Rect(sheet, 268, 351, 24, 35, 14, 12, 54, 54))
                        numberRects.add(Rect(sheet, 322, 308, 27, 34, 13, 12, 54, 54))
                        numberRects.add(Rect(sheet, 309, 271, 23, 35, 15, 12, 54, 54))
                        numberRects.add(Rect(sheet, 304, 388, 23, 35, 15, 12, 54, 54))
                        numberRects.add(Rect(sheet, 323, 160, 24, 34, 14, 12, 54, 54))
                        numberRects.add(Rect(sheet, 294, 351, 24, 35, 14, 12, 54, 54))
                        numberRects.add(Rect(sheet, 296, 312, 24, 35, 14, 12, 54, 54))
                    }
                    "-19" -> {
                        // With "-19" the baseline side of 23 times 1.5 gives 34.5, stored as 35.
                        menuRect = Rect(sheet, 245, 277, 35, 35, 0, 0, 35, 35)
                        pauseRect = Rect(sheet, 289, 197, 32, 35, 0, 0, 32, 35)
                        undoRect = Rect(sheet, 384, 38, 35, 32, 0, 0, 35, 32)
                        hintRect = Rect(sheet, 269, 238, 35, 35, 0, 0, 35, 35)
                        replayRect = Rect(sheet, 286, 160, 35, 35, 0, 0, 35, 35)
                        // With offset 1,1 the 54×56 notes crop ends at 55 across and exactly at 57
                        // down, the edge of its 57×57 frame.
                        notesRect = Rect(sheet, 75, 385, 54, 56, 1, 1, 57, 57)
                        numberRects.add(Rect(sheet, 320, 349, 16, 35, 17, 12, 57, 57))
                        numberRects.add(Rect(sheet, 306, 234, 24, 35, 16, 12, 57, 57))
                        numberRects.add(Rect(sheet, 286, 81, 25, 36, 15, 12, 57, 57))
                        numberRects.add(Rect(sheet, 267, 314, 27, 35, 14, 12, 57, 57))
                        numberRects.add(Rect(sheet, 307, 41, 24, 36, 16, 12, 57, 57))
                        numberRects.add(Rect(sheet, 332, 1, 24, 36, 16, 12, 57, 57))
                        numberRects.add(Rect(sheet, 282, 275, 25, 35, 15, 12, 57, 57))
                        numberRects.add(Rect(sheet, 313, 79, 24, 36, 16, 12, 57, 57))
                        numberRects.add(Rect(sheet, 333, 39, 24, 36, 16, 12, 57, 57))
                    }
                    "-25" -> {
                        // With "-25" the baseline side of 25 times 1.5 gives 37.5, stored as 38.
                        menuRect = Rect(sheet, 236, 1, 38, 38, 0, 0, 38, 38)
                        pauseRect = Rect(sheet, 272, 41, 33, 38, 0, 0, 33, 38)
                        undoRect = Rect(sheet, 348, 196, 38, 33, 0, 0, 38, 33)
                        hintRect = Rect(sheet, 246, 82, 38, 38, 0, 0, 38, 38)
                        replayRect = Rect(sheet, 232, 42, 38, 38, 0, 0, 38, 38)
                        // The notes and digit frame is 60, which is the baseline "-25" frame of 40
                        // times 1.5.
                        notesRect = Rect(sheet, 75, 324, 58, 59, 0, 1, 60, 60)
                        numberRects.add(Rect(sheet, 267, 162, 17, 37, 18, 13, 60, 60))
                        numberRects.add(Rect(sheet, 241, 238, 26, 37, 17, 13, 60, 60))
                        numberRects.add(Rect(sheet, 240, 165, 25, 38, 17, 13, 60, 60))
                        numberRects.add(Rect(sheet, 178, 346, 29, 37, 15, 13, 60, 60))
                        numberRects.add(Rect(sheet, 254, 122, 25, 38, 17, 13, 60, 60))
                        numberRects.add(Rect(sheet, 276, 1, 26, 38, 17, 13, 60, 60))
                        numberRects.add(Rect(sheet, 209, 346, 27, 37, 16, 13, 60, 60))
                        numberRects.add(Rect(sheet, 304, 1, 26, 38, 17, 13, 60, 60))
                        numberRects.add(Rect(sheet, 212, 194, 26, 38, 17, 13, 60, 60))
                    }
                    "-32" -> {
                        // With "-32" the baseline side of 26 times 1.5 gives exactly 39.
                        menuRect = Rect(sheet, 269, 449, 39, 39, 0, 0, 39, 39)
                        pauseRect = Rect(sheet, 195, 42, 35, 39, 0, 0, 35, 39)
                        undoRect = Rect(sheet, 358, 1, 39, 35, 0, 0, 39, 35)
                        hintRect = Rect(sheet, 195, 1, 39, 39, 0, 0, 39, 39)
                        replayRect = Rect(sheet, 263, 408, 39, 39, 0, 0, 39, 39)
                        // The frame here is 63, which is the baseline 42 times 1.5.
                        notesRect = Rect(sheet, 75, 260, 61, 62, 0, 1, 63, 63)
                        numberRects.add(Rect(sheet, 227, 83, 17, 39, 19, 13, 63, 63))
                        numberRects.add(Rect(sheet, 225, 124, 27, 39, 17, 13, 63, 63))
                        numberRects.add(Rect(sheet, 211, 470, 27, 40, 17, 13, 63, 63))
                        numberRects.add(Rect(sheet, 195, 83, 30, 39, 16, 13, 63, 63))
                        numberRects.add(Rect(sheet, 240, 366, 26, 40, 18, 13, 63, 63))
                        numberRects.add(Rect(sheet, 214, 427, 27, 40, 17, 13, 63, 63))
                        numberRects.add(Rect(sheet, 195, 124, 28, 39, 16, 13, 63, 63))
                        numberRects.add(Rect(sheet, 240, 469, 27, 40, 17, 13, 63, 63))
                        numberRects.add(Rect(sheet, 238, 324, 27, 40, 17, 13, 63, 63))
                    }
                    "-38" -> {
                        // With "-38", the largest named set, the baseline 27 times 1.5 gives 40.5,
                        // stored as 41.
                        menuRect = Rect(sheet, 138, 260, 41, 41, 0, 0, 41, 41)
                        pauseRect = Rect(sheet, 178, 303, 36, 41, 0, 0, 36, 41)
                        undoRect = Rect(sheet, 281, 122, 41, 36, 0, 0, 41, 36)
                        hintRect = Rect(sheet, 139, 195, 41, 41, 0, 0, 41, 41)
                        replayRect = Rect(sheet, 135, 324, 41, 41, 0, 0, 41, 41)
                        // The frame is 66, which is 44 times 1.5. The notes offset of 1,2 puts the
                        // crop's right edge at 63 and its bottom at 65.
                        notesRect = Rect(sheet, 75, 195, 62, 63, 1, 2, 66, 66)
                        numberRects.add(Rect(sheet, 243, 408, 18, 40, 20, 15, 66, 66))
                        numberRects.add(Rect(sheet, 210, 385, 28, 40, 18, 15, 66, 66))
                        numberRects.add(Rect(sheet, 180, 385, 28, 41, 18, 15, 66, 66))
                        numberRects.add(Rect(sheet, 181, 428, 31, 40, 17, 15, 66, 66))
                        numberRects.add(Rect(sheet, 216, 281, 27, 41, 19, 15, 66, 66))
                        numberRects.add(Rect(sheet, 181, 238, 28, 41, 18, 15, 66, 66))
                        numberRects.add(Rect(sheet, 181, 470, 28, 40, 18, 15, 66, 66))
                        numberRects.add(Rect(sheet, 182, 195, 28, 41, 18, 15, 66, 66))
                        numberRects.add(Rect(sheet, 211, 238, 28, 41, 18, 15, 66, 66))
                    }
                    else -> {
                        // An empty, unset or unlisted qualificator also lands here. The 30-pixel
                        // toolbar side is the baseline 20 times 1.5.
                        menuRect = Rect(sheet, 480, 66, 30, 30, 0, 0, 30, 30)
                        pauseRect = Rect(sheet, 458, 98, 27, 30, 0, 0, 27, 30)
                        undoRect = Rect(sheet, 195, 165, 30, 27, 0, 0, 30, 27)
                        hintRect = Rect(sheet, 426, 96, 30, 30, 0, 0, 30, 30)
                        replayRect = Rect(sheet, 448, 64, 30, 30, 0, 0, 30, 30)
                        // The notes crop is 47×48 at 0,0 in a 48×48 frame, so only the rightmost
                        // column of the frame stays empty.
                        notesRect = Rect(sheet, 131, 385, 47, 48, 0, 0, 48, 48)
                        // The first digit is 14×30 at 14,10, so it spans columns 14 to 27 and rows
                        // 10 to 39 of the 48×48 frame.
                        numberRects.add(Rect(sheet, 492, 34, 14, 30, 14, 10, 48, 48))
                        numberRects.add(Rect(sheet, 265, 205, 22, 31, 12, 9, 48, 48))
                        numberRects.add(Rect(sheet, 418, 128, 22, 32, 12, 9, 48, 48))
                        numberRects.add(Rect(sheet, 487, 98, 24, 30, 11, 10, 48, 48))
                        numberRects.add(Rect(sheet, 310, 425, 21, 31, 13, 10, 48, 48))
                        numberRects.add(Rect(sheet, 442, 130, 22, 32, 12, 9, 48, 48))
                        numberRects.add(Rect(sheet, 329, 386, 22, 30, 12, 10, 48, 48))
                        numberRects.add(Rect(sheet, 408, 162, 22, 32, 12, 9, 48, 48))
                        numberRects.add(Rect(sheet, 466, 130, 22, 32, 12, 9, 48, 48))
                    }
                }
            }
            // At 2x every size is doubled: the large icon is 256, the game icons 96, the default
            // toolbar side 40 and the default digit frame 64.
            2.0f -> {
                // The large icon spans 1 to 256. The game icons form a 2×2 grid to its right, at x
                // 259 and 357 (259 + 96 + 2) and at y 1 and 99.
                largeRect = Rect(sheet, 1, 1, 256, 256, 0, 0, 256, 256)
                solitaireRect = Rect(sheet, 259, 99, 96, 96, 0, 0, 96, 96)
                spiderRect = Rect(sheet, 357, 99, 96, 96, 0, 0, 96, 96)
                freecellRect = Rect(sheet, 357, 1, 96, 96, 0, 0, 96, 96)
                fifteenRect = Rect(sheet, 259, 1, 96, 96, 0, 0, 96, 96)
                // The qualificator splits seven ways here as well. For the default, "-7", "-13",
                // "-19", "-25", "-32" and "-38" the menu sides are 40, 42, 44, 46, 50, 52 and 54,
                // each one the baseline side doubled.
                when (LayoutScale.qualificator) {
                    "-7" -> {
                        // The baseline "-7" side of 21 doubled gives 42.
                        menuRect = Rect(sheet, 290, 437, 42, 42, 0, 0, 42, 42)
                        pauseRect = Rect(sheet, 1, 431, 38, 42, 0, 0, 38, 42)
                        undoRect = Rect(sheet, 334, 457, 42, 38, 0, 0, 42, 38)
                        hintRect = Rect(sheet, 240, 441, 42, 42, 0, 0, 42, 42)
                        replayRect = Rect(sheet, 196, 417, 42, 42, 0, 0, 42, 42)
                        // The notes crop is 65×67 at 1,1 in a 68×68 frame, so its right edge is at
                        // 66 and its bottom at 68.
                        notesRect = Rect(sheet, 144, 259, 65, 67, 1, 1, 68, 68)
                        // The digit frame of 68 matches the notes frame, and both are the baseline
                        // 34 doubled.
                        numberRects.add(Rect(sheet, 53, 335, 19, 41, 21, 15, 68, 68))
                        numberRects.add(Rect(sheet, 388, 448, 29, 42, 19, 14, 68, 68))
                        numberRects.add(Rect(sheet, 424, 197, 29, 43, 19, 14, 68, 68))
                        numberRects.add(Rect(sheet, 180, 600, 31, 41, 18, 15, 68, 68))
                        numberRects.add(Rect(sheet, 34, 688, 27, 42, 20, 15, 68, 68))
                        numberRects.add(Rect(sheet, 424, 242, 29, 43, 19, 14, 68, 68))
                        numberRects.add(Rect(sheet, 142, 629, 29, 41, 19, 15, 68, 68))
                        numberRects.add(Rect(sheet, 311, 347, 29, 43, 19, 14, 68, 68))
                        numberRects.add(Rect(sheet, 311, 392, 29, 43, 19, 14, 68, 68))
                    }
                    "-13" -> {
                        // With "-13" the side is 44, twice the baseline 22.
                        menuRect = Rect(sheet, 454, 429, 44, 44, 0, 0, 44, 44)
                        pauseRect = Rect(sheet, 326, 497, 40, 44, 0, 0, 40, 44)
                        undoRect = Rect(sheet, 453, 521, 44, 40, 0, 0, 44, 40)
                        hintRect = Rect(sheet, 454, 475, 44, 44, 0, 0, 44, 44)
                        replayRect = Rect(sheet, 342, 411, 44, 44, 0, 0, 44, 44)
                        // The notes offset is 2,2. With a 68×70 crop that reaches 70 across and 72
                        // down, which is the bottom edge of the 72×72 frame.
                        notesRect = Rect(sheet, 74, 259, 68, 70, 2, 2, 72, 72)
                        numberRects.add(Rect(sheet, 174, 380, 20, 44, 22, 16, 72, 72))
                        numberRects.add(Rect(sheet, 34, 642, 31, 44, 20, 16, 72, 72))
                        numberRects.add(Rect(sheet, 1, 633, 31, 45, 20, 16, 72, 72))
                        numberRects.add(Rect(sheet, 111, 581, 34, 44, 19, 16, 72, 72))
                        numberRects.add(Rect(sheet, 388, 359, 30, 45, 21, 16, 72, 72))
                        numberRects.add(Rect(sheet, 147, 582, 31, 45, 20, 16, 72, 72))
                        numberRects.add(Rect(sheet, 1, 680, 31, 44, 20, 16, 72, 72))
                        numberRects.add(Rect(sheet, 109, 627, 31, 45, 20, 16, 72, 72))
                        numberRects.add(Rect(sheet, 70, 639, 31, 45, 20, 16, 72, 72))
                    }
                    "-19" -> {
                        // With "-19" the side is 46, twice the baseline 23.
                        menuRect = Rect(sheet, 126, 380, 46, 46, 0, 0, 46, 46)
                        pauseRect = Rect(sheet, 246, 393, 42, 46, 0, 0, 42, 46)
                        undoRect = Rect(sheet, 1, 387, 46, 42, 0, 0, 46, 42)
                        hintRect = Rect(sheet, 53, 383, 46, 46, 0, 0, 46, 46)
                        replayRect = Rect(sheet, 211, 313, 46, 46, 0, 0, 46, 46)
                        // The notes crop is 71×74 at 2,1 in a 76×76 frame, ending at 73 across and
                        // 75 down.
                        notesRect = Rect(sheet, 1, 259, 71, 74, 2, 1, 76, 76)
                        numberRects.add(Rect(sheet, 1, 726, 21, 45, 23, 17, 76, 76))
                        numberRects.add(Rect(sheet, 344, 543, 32, 46, 21, 16, 76, 76))
                        numberRects.add(Rect(sheet, 420, 390, 32, 47, 21, 16, 76, 76))
                        numberRects.add(Rect(sheet, 307, 543, 35, 46, 20, 16, 76, 76))
                        numberRects.add(Rect(sheet, 37, 594, 31, 46, 22, 17, 76, 76))
                        numberRects.add(Rect(sheet, 420, 439, 32, 47, 21, 16, 76, 76))
                        numberRects.add(Rect(sheet, 75, 592, 32, 45, 21, 17, 76, 76))
                        numberRects.add(Rect(sheet, 419, 488, 32, 47, 21, 16, 76, 76))
                        numberRects.add(Rect(sheet, 419, 537, 32, 47, 21, 16, 76, 76))
                    }
                    "-25" -> {
                        // With "-25" the side is 50, twice the baseline 25.
                        menuRect = Rect(sheet, 74, 331, 50, 50, 0, 0, 50, 50)
                        pauseRect = Rect(sheet, 342, 359, 44, 50, 0, 0, 44, 50)
                        undoRect = Rect(sheet, 259, 347, 50, 44, 0, 0, 50, 44)
                        hintRect = Rect(sheet, 1, 335, 50, 50, 0, 0, 50, 50)
                        replayRect = Rect(sheet, 144, 328, 50, 50, 0, 0, 50, 50)
                        // The notes crop is 76×77 at 1,2 in an 80×80 frame, ending at 77 across
                        // and 79 down.
                        notesRect = Rect(sheet, 342, 280, 76, 77, 1, 2, 80, 80)
                        numberRects.add(Rect(sheet, 243, 632, 21, 48, 25, 18, 80, 80))
                        numberRects.add(Rect(sheet, 1, 582, 34, 49, 22, 17, 80, 80))
                        numberRects.add(Rect(sheet, 414, 586, 34, 50, 22, 17, 80, 80))
                        numberRects.add(Rect(sheet, 80, 436, 37, 48, 21, 18, 80, 80))
                        numberRects.add(Rect(sheet, 420, 339, 33, 49, 23, 18, 80, 80))
                        numberRects.add(Rect(sheet, 420, 287, 33, 50, 23, 17, 80, 80))
                        numberRects.add(Rect(sheet, 75, 542, 34, 48, 22, 18, 80, 80))
                        numberRects.add(Rect(sheet, 450, 605, 34, 50, 22, 17, 80, 80))
                        numberRects.add(Rect(sheet, 39, 542, 34, 50, 22, 17, 80, 80))
                    }
                    "-32" -> {
                        // With "-32" the side is 52, and the frame of 84 is twice the baseline 42.
                        menuRect = Rect(sheet, 455, 273, 52, 52, 0, 0, 52, 52)
                        pauseRect = Rect(sheet, 211, 259, 46, 52, 0, 0, 46, 52)
                        undoRect = Rect(sheet, 455, 381, 52, 46, 0, 0, 52, 46)
                        hintRect = Rect(sheet, 455, 327, 52, 52, 0, 0, 52, 52)
                        replayRect = Rect(sheet, 455, 219, 52, 52, 0, 0, 52, 52)
                        notesRect = Rect(sheet, 342, 197, 80, 81, 1, 2, 84, 84)
                        numberRects.add(Rect(sheet, 101, 383, 23, 51, 26, 18, 84, 84))
                        numberRects.add(Rect(sheet, 230, 578, 35, 52, 24, 17, 84, 84))
                        numberRects.add(Rect(sheet, 40, 487, 36, 53, 23, 17, 84, 84))
                        numberRects.add(Rect(sheet, 378, 492, 39, 51, 22, 18, 84, 84))
                        numberRects.add(Rect(sheet, 378, 545, 34, 52, 25, 18, 84, 84))
                        numberRects.add(Rect(sheet, 233, 523, 35, 53, 24, 17, 84, 84))
                        numberRects.add(Rect(sheet, 1, 529, 36, 51, 23, 18, 84, 84))
                        numberRects.add(Rect(sheet, 193, 545, 35, 53, 24, 17, 84, 84))
                        numberRects.add(Rect(sheet, 270, 536, 35, 53, 24, 17, 84, 84))
                    }
                    "-38" -> {
                        // With "-38" the side is 54, twice the baseline 27.
                        menuRect = Rect(sheet, 455, 57, 54, 54, 0, 0, 54, 54)
                        pauseRect = Rect(sheet, 196, 361, 48, 54, 0, 0, 48, 54)
                        undoRect = Rect(sheet, 455, 169, 54, 48, 0, 0, 54, 48)
                        hintRect = Rect(sheet, 455, 113, 54, 54, 0, 0, 54, 54)
                        replayRect = Rect(sheet, 455, 1, 54, 54, 0, 0, 54, 54)
                        // The notes offset is 3,3 in an 88×88 frame, so the 81×83 crop ends at 84
                        // across and 86 down.
                        notesRect = Rect(sheet, 259, 197, 81, 83, 3, 3, 88, 88)
                        numberRects.add(Rect(sheet, 486, 605, 24, 52, 27, 20, 88, 88))
                        numberRects.add(Rect(sheet, 118, 526, 36, 53, 25, 19, 88, 88))
                        numberRects.add(Rect(sheet, 119, 470, 36, 54, 25, 19, 88, 88))
                        numberRects.add(Rect(sheet, 284, 481, 40, 53, 23, 19, 88, 88))
                        numberRects.add(Rect(sheet, 156, 527, 35, 53, 26, 20, 88, 88))
                        numberRects.add(Rect(sheet, 41, 431, 37, 54, 25, 19, 88, 88))
                        numberRects.add(Rect(sheet, 1, 475, 37, 52, 24, 20, 88, 88))
                        numberRects.add(Rect(sheet, 80, 486, 36, 54, 25, 19, 88, 88))
                        numberRects.add(Rect(sheet, 157, 471, 36, 54, 25, 19, 88, 88))
                    }
                    else -> {
                        // This is the 2x default: the toolbar side is 40, twice the baseline 20.
                        menuRect = Rect(sheet, 126, 428, 40, 40, 0, 0, 40, 40)
                        pauseRect = Rect(sheet, 195, 503, 36, 40, 0, 0, 36, 40)
                        undoRect = Rect(sheet, 238, 485, 40, 36, 0, 0, 40, 36)
                        hintRect = Rect(sheet, 196, 461, 40, 40, 0, 0, 40, 40)
                        replayRect = Rect(sheet, 453, 563, 40, 40, 0, 0, 40, 40)
                        // The notes crop is 61×63 at 1,1 in a 64×64 frame, so it reaches the
                        // bottom edge exactly.
                        notesRect = Rect(sheet, 259, 282, 61, 63, 1, 1, 64, 64)
                        // The first digit is 18×40 at 20,13, so it covers columns 20 to 37 of the
                        // shared 64×64 frame.
                        numberRects.add(Rect(sheet, 322, 282, 18, 40, 20, 13, 64, 64))
                        numberRects.add(Rect(sheet, 103, 674, 28, 40, 18, 13, 64, 64))
                        numberRects.add(Rect(sheet, 267, 591, 28, 41, 18, 13, 64, 64))
                        numberRects.add(Rect(sheet, 388, 406, 30, 40, 17, 13, 64, 64))
                        numberRects.add(Rect(sheet, 168, 428, 26, 41, 19, 13, 64, 64))
                        numberRects.add(Rect(sheet, 213, 632, 28, 41, 18, 13, 64, 64))
                        numberRects.add(Rect(sheet, 67, 686, 28, 40, 18, 13, 64, 64))
                        numberRects.add(Rect(sheet, 173, 643, 28, 41, 18, 13, 64, 64))
                        numberRects.add(Rect(sheet, 142, 672, 28, 41, 18, 13, 64, 64))
                    }
                }
            }
            // At 3x every size is tripled: the large icon is 384, the game icons 144, the default
            // toolbar side 60 and the default digit frame 96.
            3.0f -> {
                // The large icon spans 1 to 384. The game icons form a single column at x 1 below
                // it, starting at 387 and each 146 lower: 387, 533, 679 and 825.
                largeRect = Rect(sheet, 1, 1, 384, 384, 0, 0, 384, 384)
                solitaireRect = Rect(sheet, 1, 679, 144, 144, 0, 0, 144, 144)
                spiderRect = Rect(sheet, 1, 825, 144, 144, 0, 0, 144, 144)
                freecellRect = Rect(sheet, 1, 533, 144, 144, 0, 0, 144, 144)
                fifteenRect = Rect(sheet, 1, 387, 144, 144, 0, 0, 144, 144)
                // At 3x the menu sides for the default, "-7", "-13", "-19", "-25", "-32" and "-38"
                // are 60, 63, 66, 69, 75, 78 and 81, each one the baseline side tripled.
                when (LayoutScale.qualificator) {
                    "-7" -> {
                        // The baseline "-7" side of 21 tripled gives 63.
                        menuRect = Rect(sheet, 722, 69, 63, 63, 0, 0, 63, 63)
                        pauseRect = Rect(sheet, 662, 276, 57, 63, 0, 0, 57, 63)
                        undoRect = Rect(sheet, 147, 966, 63, 57, 0, 0, 63, 57)
                        hintRect = Rect(sheet, 742, 1, 63, 63, 0, 0, 63, 63)
                        replayRect = Rect(sheet, 686, 137, 63, 63, 0, 0, 63, 63)
                        // The notes crop is 97×99 at 2,2 in a 102×102 frame, ending at 99 across
                        // and 101 down.
                        notesRect = Rect(sheet, 250, 860, 97, 99, 2, 2, 102, 102)
                        // The digit frame is 102, which is the baseline "-7" frame of 34 tripled.
                        numberRects.add(Rect(sheet, 720, 341, 27, 60, 32, 24, 102, 102))
                        numberRects.add(Rect(sheet, 718, 202, 42, 61, 29, 23, 102, 102))
                        numberRects.add(Rect(sheet, 274, 961, 42, 62, 29, 23, 102, 102))
                        numberRects.add(Rect(sheet, 655, 961, 46, 61, 27, 23, 102, 102))
                        numberRects.add(Rect(sheet, 751, 134, 40, 61, 30, 24, 102, 102))
                        numberRects.add(Rect(sheet, 318, 961, 42, 62, 29, 23, 102, 102))
                        numberRects.add(Rect(sheet, 676, 341, 42, 60, 29, 24, 102, 102))
                        numberRects.add(Rect(sheet, 567, 961, 42, 62, 29, 23, 102, 102))
                        numberRects.add(Rect(sheet, 611, 961, 42, 62, 29, 23, 102, 102))
                    }
                    "-13" -> {
                        // With "-13" the side is 66, three times 22.
                        menuRect = Rect(sheet, 609, 75, 66, 66, 0, 0, 66, 66)
                        pauseRect = Rect(sheet, 545, 453, 60, 66, 0, 0, 60, 66)
                        undoRect = Rect(sheet, 787, 66, 66, 60, 0, 0, 66, 60)
                        hintRect = Rect(sheet, 674, 1, 66, 66, 0, 0, 66, 66)
                        replayRect = Rect(sheet, 571, 153, 66, 66, 0, 0, 66, 66)
                        // The notes crop is 101×104 at offset 2,3, which reaches 107 down in a
                        // 108×108 frame.
                        notesRect = Rect(sheet, 147, 860, 101, 104, 2, 3, 108, 108)
                        numberRects.add(Rect(sheet, 632, 289, 28, 65, 35, 25, 108, 108))
                        numberRects.add(Rect(sheet, 630, 368, 44, 65, 32, 25, 108, 108))
                        numberRects.add(Rect(sheet, 583, 383, 45, 66, 31, 25, 108, 108))
                        numberRects.add(Rect(sheet, 578, 521, 50, 65, 29, 25, 108, 108))
                        numberRects.add(Rect(sheet, 677, 69, 43, 66, 33, 25, 108, 108))
                        numberRects.add(Rect(sheet, 585, 300, 45, 66, 32, 25, 108, 108))
                        numberRects.add(Rect(sheet, 607, 451, 45, 65, 31, 25, 108, 108))
                        numberRects.add(Rect(sheet, 600, 221, 45, 66, 31, 25, 108, 108))
                        numberRects.add(Rect(sheet, 639, 143, 45, 66, 31, 25, 108, 108))
                    }
                    "-19" -> {
                        // With "-19" the side is 69, three times 23.
                        menuRect = Rect(sheet, 536, 609, 69, 69, 0, 0, 69, 69)
                        pauseRect = Rect(sheet, 587, 748, 63, 69, 0, 0, 63, 69)
                        undoRect = Rect(sheet, 647, 211, 69, 63, 0, 0, 69, 63)
                        hintRect = Rect(sheet, 543, 819, 69, 69, 0, 0, 69, 69)
                        replayRect = Rect(sheet, 516, 748, 69, 69, 0, 0, 69, 69)
                        notesRect = Rect(sheet, 147, 749, 106, 109, 3, 3, 114, 114)
                        numberRects.add(Rect(sheet, 569, 231, 29, 67, 37, 26, 114, 114))
                        numberRects.add(Rect(sheet, 489, 317, 46, 68, 34, 25, 114, 114))
                        numberRects.add(Rect(sheet, 567, 890, 46, 69, 33, 25, 114, 114))
                        numberRects.add(Rect(sheet, 387, 318, 51, 67, 31, 26, 114, 114))
                        numberRects.add(Rect(sheet, 537, 383, 44, 68, 35, 26, 114, 114))
                        numberRects.add(Rect(sheet, 614, 819, 46, 69, 34, 25, 114, 114))
                        numberRects.add(Rect(sheet, 440, 318, 47, 67, 33, 26, 114, 114))
                        numberRects.add(Rect(sheet, 615, 890, 46, 69, 34, 25, 114, 114))
                        numberRects.add(Rect(sheet, 537, 312, 46, 69, 34, 25, 114, 114))
                    }
                    "-25" -> {
                        // With "-25" the side is 75, three times 25.
                        menuRect = Rect(sheet, 441, 240, 75, 75, 0, 0, 75, 75)
                        pauseRect = Rect(sheet, 491, 79, 66, 75, 0, 0, 66, 75)
                        undoRect = Rect(sheet, 569, 680, 75, 66, 0, 0, 75, 66)
                        hintRect = Rect(sheet, 443, 160, 75, 75, 0, 0, 75, 75)
                        replayRect = Rect(sheet, 409, 387, 75, 75, 0, 0, 75, 75)
                        notesRect = Rect(sheet, 147, 633, 113, 114, 2, 4, 120, 120)
                        numberRects.add(Rect(sheet, 483, 748, 31, 71, 38, 28, 120, 120))
                        numberRects.add(Rect(sheet, 475, 541, 49, 72, 35, 27, 120, 120))
                        numberRects.add(Rect(sheet, 559, 78, 48, 73, 35, 27, 120, 120))
                        numberRects.add(Rect(sheet, 479, 615, 55, 71, 32, 28, 120, 120))
                        numberRects.add(Rect(sheet, 496, 462, 47, 72, 36, 28, 120, 120))
                        numberRects.add(Rect(sheet, 486, 387, 49, 73, 35, 27, 120, 120))
                        numberRects.add(Rect(sheet, 526, 536, 50, 71, 34, 28, 120, 120))
                        numberRects.add(Rect(sheet, 518, 237, 49, 73, 35, 27, 120, 120))
                        numberRects.add(Rect(sheet, 520, 156, 49, 73, 35, 27, 120, 120))
                    }
                    "-32" -> {
                        // With "-32" the side is 78, and the frame of 126 is three times 42.
                        menuRect = Rect(sheet, 402, 831, 78, 78, 0, 0, 78, 78)
                        pauseRect = Rect(sheet, 442, 911, 69, 78, 0, 0, 69, 78)
                        undoRect = Rect(sheet, 345, 677, 78, 69, 0, 0, 78, 69)
                        hintRect = Rect(sheet, 403, 748, 78, 78, 0, 0, 78, 78)
                        replayRect = Rect(sheet, 362, 912, 78, 78, 0, 0, 78, 78)
                        notesRect = Rect(sheet, 147, 511, 119, 120, 2, 4, 126, 126)
                        numberRects.add(Rect(sheet, 462, 464, 32, 75, 40, 28, 126, 126))
                        numberRects.add(Rect(sheet, 387, 240, 52, 76, 36, 27, 126, 126))
                        numberRects.add(Rect(sheet, 425, 632, 52, 78, 36, 27, 126, 126))
                        numberRects.add(Rect(sheet, 477, 1, 57, 76, 34, 27, 126, 126))
                        numberRects.add(Rect(sheet, 440, 81, 49, 77, 38, 28, 126, 126))
                        numberRects.add(Rect(sheet, 387, 81, 51, 78, 37, 27, 126, 126))
                        numberRects.add(Rect(sheet, 536, 1, 53, 75, 35, 28, 126, 126))
                        numberRects.add(Rect(sheet, 513, 908, 52, 78, 36, 27, 126, 126))
                        numberRects.add(Rect(sheet, 387, 1, 52, 78, 36, 27, 126, 126))
                    }
                    "-38" -> {
                        // With "-38" the side is 81, and the frame of 132 is three times 44.
                        menuRect = Rect(sheet, 268, 511, 81, 81, 0, 0, 81, 81)
                        pauseRect = Rect(sheet, 345, 594, 72, 81, 0, 0, 72, 81)
                        undoRect = Rect(sheet, 591, 1, 81, 72, 0, 0, 81, 72)
                        hintRect = Rect(sheet, 270, 387, 81, 81, 0, 0, 81, 81)
                        replayRect = Rect(sheet, 262, 633, 81, 81, 0, 0, 81, 81)
                        // The notes offset of 4,6 puts the 121×122 crop at 125 across and 128 down
                        // in the 132×132 frame.
                        notesRect = Rect(sheet, 147, 387, 121, 122, 4, 6, 132, 132)
                        numberRects.add(Rect(sheet, 441, 1, 34, 77, 42, 31, 132, 132))
                        numberRects.add(Rect(sheet, 419, 551, 54, 79, 38, 29, 132, 132))
                        numberRects.add(Rect(sheet, 348, 748, 53, 81, 38, 29, 132, 132))
                        numberRects.add(Rect(sheet, 482, 828, 59, 78, 36, 30, 132, 132))
                        numberRects.add(Rect(sheet, 349, 831, 51, 79, 40, 31, 132, 132))
                        numberRects.add(Rect(sheet, 407, 469, 53, 80, 39, 30, 132, 132))
                        numberRects.add(Rect(sheet, 387, 161, 54, 77, 38, 31, 132, 132))
                        numberRects.add(Rect(sheet, 351, 470, 54, 80, 38, 30, 132, 132))
                        numberRects.add(Rect(sheet, 353, 387, 54, 80, 38, 30, 132, 132))
                    }
                    else -> {
                        // This is the 3x default: the toolbar side is 60, three times the baseline
                        // 20.
                        menuRect = Rect(sheet, 607, 588, 60, 60, 0, 0, 60, 60)
                        pauseRect = Rect(sheet, 654, 435, 54, 60, 0, 0, 54, 60)
                        undoRect = Rect(sheet, 212, 966, 60, 54, 0, 0, 60, 54)
                        hintRect = Rect(sheet, 630, 518, 60, 60, 0, 0, 60, 60)
                        replayRect = Rect(sheet, 807, 1, 60, 60, 0, 0, 60, 60)
                        // The notes crop is 91×93 at 2,2 inside the 96×96 frame shared with the
                        // digits below.
                        notesRect = Rect(sheet, 255, 749, 91, 93, 2, 2, 96, 96)
                        numberRects.add(Rect(sheet, 793, 128, 26, 58, 30, 21, 96, 96))
                        numberRects.add(Rect(sheet, 721, 265, 41, 59, 27, 20, 96, 96))
                        numberRects.add(Rect(sheet, 692, 497, 40, 60, 27, 20, 96, 96))
                        numberRects.add(Rect(sheet, 479, 688, 45, 58, 25, 21, 96, 96))
                        numberRects.add(Rect(sheet, 762, 197, 39, 59, 28, 21, 96, 96))
                        numberRects.add(Rect(sheet, 646, 650, 41, 60, 27, 20, 96, 96))
                        numberRects.add(Rect(sheet, 526, 688, 41, 58, 27, 21, 96, 96))
                        numberRects.add(Rect(sheet, 669, 580, 41, 60, 27, 20, 96, 96))
                        numberRects.add(Rect(sheet, 710, 403, 40, 60, 27, 20, 96, 96))
                    }
                }
            }
            // At 4x every size is quadrupled: the large icon is 512, the game icons 192, the
            // default toolbar side 80 and the default digit frame 128.
            4.0f -> {
                // The large icon spans 1 to 512. The game icons form a 2×2 grid to its right, at x
                // 515 and 709 (515 + 192 + 2) and at y 1 and 195.
                largeRect = Rect(sheet, 1, 1, 512, 512, 0, 0, 512, 512)
                solitaireRect = Rect(sheet, 515, 195, 192, 192, 0, 0, 192, 192)
                spiderRect = Rect(sheet, 709, 195, 192, 192, 0, 0, 192, 192)
                freecellRect = Rect(sheet, 709, 1, 192, 192, 0, 0, 192, 192)
                fifteenRect = Rect(sheet, 515, 1, 192, 192, 0, 0, 192, 192)
                // At 4x the menu sides for the default, "-7", "-13", "-19", "-25", "-32" and "-38"
                // are 80, 84, 88, 92, 100, 104 and 108.
                when (LayoutScale.qualificator) {
                    "-7" -> {
                        // The baseline "-7" side of 21 times 4 gives 84.
                        menuRect = Rect(sheet, 235, 831, 84, 84, 0, 0, 84, 84)
                        pauseRect = Rect(sheet, 1, 1033, 76, 84, 0, 0, 76, 84)
                        undoRect = Rect(sheet, 321, 915, 84, 76, 0, 0, 84, 76)
                        hintRect = Rect(sheet, 140, 846, 84, 84, 0, 0, 84, 84)
                        replayRect = Rect(sheet, 456, 839, 84, 84, 0, 0, 84, 84)
                        // The notes crop is 128×130 at 3,4 in a 136×136 frame, ending at 131
                        // across and 134 down.
                        notesRect = Rect(sheet, 277, 515, 128, 130, 3, 4, 136, 136)
                        // The digit frame is 136, which is the baseline 34 times 4.
                        numberRects.add(Rect(sheet, 91, 867, 35, 80, 44, 31, 136, 136))
                        numberRects.add(Rect(sheet, 725, 1257, 55, 81, 40, 30, 136, 136))
                        numberRects.add(Rect(sheet, 725, 1172, 55, 83, 40, 30, 136, 136))
                        numberRects.add(Rect(sheet, 603, 1126, 60, 80, 38, 31, 136, 136))
                        numberRects.add(Rect(sheet, 949, 1311, 52, 82, 42, 31, 136, 136))
                        numberRects.add(Rect(sheet, 930, 1144, 55, 83, 41, 30, 136, 136))
                        numberRects.add(Rect(sheet, 232, 1112, 56, 80, 40, 31, 136, 136))
                        numberRects.add(Rect(sheet, 866, 1221, 55, 83, 40, 30, 136, 136))
                        numberRects.add(Rect(sheet, 782, 1246, 55, 83, 40, 30, 136, 136))
                    }
                    "-13" -> {
                        // With "-13" the side is 88, four times 22.
                        menuRect = Rect(sheet, 675, 793, 88, 88, 0, 0, 88, 88)
                        pauseRect = Rect(sheet, 226, 917, 80, 88, 0, 0, 80, 88)
                        undoRect = Rect(sheet, 477, 757, 88, 80, 0, 0, 88, 80)
                        hintRect = Rect(sheet, 900, 871, 88, 88, 0, 0, 88, 88)
                        replayRect = Rect(sheet, 676, 703, 88, 88, 0, 0, 88, 88)
                        notesRect = Rect(sheet, 142, 515, 133, 137, 5, 5, 144, 144)
                        numberRects.add(Rect(sheet, 236, 744, 37, 85, 46, 34, 144, 144))
                        numberRects.add(Rect(sheet, 766, 703, 59, 86, 42, 33, 144, 144))
                        numberRects.add(Rect(sheet, 615, 553, 59, 88, 41, 33, 144, 144))
                        numberRects.add(Rect(sheet, 887, 961, 65, 86, 39, 33, 144, 144))
                        numberRects.add(Rect(sheet, 807, 1157, 57, 87, 43, 34, 144, 144))
                        numberRects.add(Rect(sheet, 615, 643, 59, 88, 42, 33, 144, 144))
                        numberRects.add(Rect(sheet, 675, 1082, 60, 85, 41, 34, 144, 144))
                        numberRects.add(Rect(sheet, 665, 1169, 58, 88, 42, 33, 144, 144))
                        numberRects.add(Rect(sheet, 945, 1054, 58, 88, 42, 33, 144, 144))
                    }
                    "-19" -> {
                        // With "-19" the side is 92, four times 23.
                        menuRect = Rect(sheet, 1, 661, 92, 92, 0, 0, 92, 92)
                        pauseRect = Rect(sheet, 370, 821, 84, 92, 0, 0, 84, 92)
                        undoRect = Rect(sheet, 141, 760, 92, 84, 0, 0, 92, 84)
                        hintRect = Rect(sheet, 1, 755, 92, 92, 0, 0, 92, 92)
                        replayRect = Rect(sheet, 276, 737, 92, 92, 0, 0, 92, 92)
                        notesRect = Rect(sheet, 1, 515, 139, 144, 5, 4, 152, 152)
                        numberRects.add(Rect(sheet, 236, 654, 38, 88, 49, 35, 152, 152))
                        numberRects.add(Rect(sheet, 745, 988, 61, 89, 45, 34, 152, 152))
                        numberRects.add(Rect(sheet, 808, 1064, 60, 91, 45, 34, 152, 152))
                        numberRects.add(Rect(sheet, 818, 883, 67, 89, 42, 34, 152, 152))
                        numberRects.add(Rect(sheet, 766, 791, 58, 90, 47, 35, 152, 152))
                        numberRects.add(Rect(sheet, 954, 961, 61, 91, 45, 34, 152, 152))
                        numberRects.add(Rect(sheet, 818, 974, 62, 88, 44, 35, 152, 152))
                        numberRects.add(Rect(sheet, 882, 1049, 61, 91, 45, 34, 152, 152))
                        numberRects.add(Rect(sheet, 745, 1079, 60, 91, 45, 34, 152, 152))
                    }
                    "-25" -> {
                        // With "-25" the side is 100. That is four times 25, a step of 8 from
                        // "-19" because the baseline sides jump from 23 to 25 here.
                        menuRect = Rect(sheet, 407, 609, 100, 100, 0, 0, 100, 100)
                        pauseRect = Rect(sheet, 1, 849, 88, 100, 0, 0, 88, 100)
                        undoRect = Rect(sheet, 277, 647, 100, 88, 0, 0, 100, 88)
                        hintRect = Rect(sheet, 509, 655, 100, 100, 0, 0, 100, 100)
                        replayRect = Rect(sheet, 513, 553, 100, 100, 0, 0, 100, 100)
                        notesRect = Rect(sheet, 676, 550, 149, 151, 4, 5, 160, 160)
                        numberRects.add(Rect(sheet, 567, 757, 40, 94, 52, 37, 160, 160))
                        numberRects.add(Rect(sheet, 608, 1029, 65, 95, 47, 36, 160, 160))
                        numberRects.add(Rect(sheet, 609, 831, 64, 97, 47, 36, 160, 160))
                        numberRects.add(Rect(sheet, 675, 883, 71, 94, 44, 37, 160, 160))
                        numberRects.add(Rect(sheet, 611, 733, 62, 96, 49, 37, 160, 160))
                        numberRects.add(Rect(sheet, 609, 930, 64, 97, 48, 36, 160, 160))
                        numberRects.add(Rect(sheet, 835, 389, 66, 94, 46, 37, 160, 160))
                        numberRects.add(Rect(sheet, 542, 853, 65, 97, 47, 36, 160, 160))
                        numberRects.add(Rect(sheet, 541, 952, 65, 97, 47, 36, 160, 160))
                    }
                    "-32" -> {
                        // With "-32" the side is 104, and the frame of 168 is four times 42.
                        menuRect = Rect(sheet, 901, 659, 104, 104, 0, 0, 104, 104)
                        pauseRect = Rect(sheet, 142, 654, 92, 104, 0, 0, 92, 104)
                        undoRect = Rect(sheet, 407, 515, 104, 92, 0, 0, 104, 92)
                        hintRect = Rect(sheet, 900, 765, 104, 104, 0, 0, 104, 104)
                        replayRect = Rect(sheet, 902, 553, 104, 104, 0, 0, 104, 104)
                        notesRect = Rect(sheet, 676, 389, 157, 159, 4, 5, 168, 168)
                        numberRects.add(Rect(sheet, 95, 765, 43, 100, 54, 37, 168, 168))
                        numberRects.add(Rect(sheet, 675, 979, 68, 101, 50, 36, 168, 168))
                        numberRects.add(Rect(sheet, 1, 1119, 68, 103, 49, 36, 168, 168))
                        numberRects.add(Rect(sheet, 83, 1014, 76, 100, 46, 37, 168, 168))
                        numberRects.add(Rect(sheet, 835, 485, 65, 102, 52, 37, 168, 168))
                        numberRects.add(Rect(sheet, 71, 1218, 68, 103, 50, 36, 168, 168))
                        numberRects.add(Rect(sheet, 79, 1116, 69, 100, 49, 37, 168, 168))
                        numberRects.add(Rect(sheet, 1, 1224, 68, 103, 50, 36, 168, 168))
                        numberRects.add(Rect(sheet, 748, 883, 68, 103, 50, 36, 168, 168))
                    }
                    "-38" -> {
                        menuRect = Rect(sheet, 903, 235, 108, 108, 0, 0, 108, 108)
                        pauseRect = Rect(sheet, 379, 711, 96, 108, 0, 0, 96, 108)
                        undoRect = Rect(sheet, 903, 455, 108, 96, 0, 0, 108, 96)
                        hintRect = Rect(sheet, 903, 345, 108, 108, 0, 0, 108, 108)
                        replayRect = Rect(sheet, 903, 125, 108, 108, 0, 0, 108, 108)
                        // The notes crop is 159×162 at 7,8 in a 176×176 frame, ending at 166
                        // across and 170 down.
                        notesRect = Rect(sheet, 515, 389, 159, 162, 7, 8, 176, 176)
                        numberRects.add(Rect(sheet, 95, 661, 44, 102, 57, 41, 176, 176))
                        numberRects.add(Rect(sheet, 290, 1067, 70, 104, 52, 39, 176, 176))
                        numberRects.add(Rect(sheet, 161, 1112, 69, 106, 52, 39, 176, 176))
                        numberRects.add(Rect(sheet, 210, 1007, 78, 103, 48, 40, 176, 176))
                        numberRects.add(Rect(sheet, 534, 1051, 67, 104, 54, 41, 176, 176))
                        numberRects.add(Rect(sheet, 827, 671, 71, 106, 52, 39, 176, 176))
                        numberRects.add(Rect(sheet, 827, 779, 71, 102, 51, 41, 176, 176))
                        numberRects.add(Rect(sheet, 390, 1007, 70, 106, 52, 39, 176, 176))
                        numberRects.add(Rect(sheet, 462, 1007, 70, 106, 52, 39, 176, 176))
                    }
                    else -> {
                        // This is the 4x default: the toolbar side is 80, four times the baseline
                        // 20.
                        menuRect = Rect(sheet, 1, 951, 80, 80, 0, 0, 80, 80)
                        pauseRect = Rect(sheet, 827, 589, 72, 80, 0, 0, 72, 80)
                        undoRect = Rect(sheet, 308, 993, 80, 72, 0, 0, 80, 72)
                        hintRect = Rect(sheet, 407, 925, 80, 80, 0, 0, 80, 80)
                        replayRect = Rect(sheet, 128, 932, 80, 80, 0, 0, 80, 80)
                        // The notes crop is 120×122 at 3,4 inside the 128×128 frame shared with
                        // the digits below.
                        notesRect = Rect(sheet, 903, 1, 120, 122, 3, 4, 128, 128)
                        numberRects.add(Rect(sheet, 990, 871, 33, 77, 41, 28, 128, 128))
                        numberRects.add(Rect(sheet, 894, 1311, 53, 78, 37, 27, 128, 128))
                        numberRects.add(Rect(sheet, 923, 1229, 53, 80, 37, 27, 128, 128))
                        numberRects.add(Rect(sheet, 870, 1142, 58, 77, 35, 28, 128, 128))
                        numberRects.add(Rect(sheet, 489, 925, 50, 79, 39, 28, 128, 128))
                        numberRects.add(Rect(sheet, 892, 1391, 52, 80, 38, 27, 128, 128))
                        numberRects.add(Rect(sheet, 837, 1388, 53, 77, 37, 28, 128, 128))
                        numberRects.add(Rect(sheet, 839, 1306, 53, 80, 37, 27, 128, 128))
                        numberRects.add(Rect(sheet, 782, 1331, 53, 80, 37, 27, 128, 128))
                    }
                }
            }
            else -> {
                // This is the baseline table that all other scales multiply. It serves 1.0, 0.5
                // and every scene scale not matched above. Those scales still load the file named
                // by the suffix, which is only "sheet.webp" for 0.5 and 1.0.
                largeRect = Rect(sheet, 1, 1, 128, 128, 0, 0, 128, 128)
                // The large icon spans 1 to 128. The game icons form a 2×2 grid to its right, at x
                // 131 and 181 and at y 1 and 51, each step being the 48-pixel side plus a 2-pixel
                // gap.
                solitaireRect = Rect(sheet, 131, 51, 48, 48, 0, 0, 48, 48)
                spiderRect = Rect(sheet, 181, 51, 48, 48, 0, 0, 48, 48)
                freecellRect = Rect(sheet, 181, 1, 48, 48, 0, 0, 48, 48)
                fifteenRect = Rect(sheet, 131, 1, 48, 48, 0, 0, 48, 48)
                // The baseline menu sides for the default, "-7", "-13", "-19", "-25", "-32" and
                // "-38" are 20, 21, 22, 23, 25, 26 and 27. Their digit and notes frames are 32,
                // 34, 36, 38, 40, 42 and 44, so each named step adds 2 to the frame.
                when (LayoutScale.qualificator) {
                    "-7" -> {
                        // These are the "-7" values that the larger scales multiply, e.g. 21
                        // becomes 32, 42, 63 and 84.
                        menuRect = Rect(sheet, 127, 230, 21, 21, 0, 0, 21, 21)
                        pauseRect = Rect(sheet, 64, 294, 19, 21, 0, 0, 19, 21)
                        undoRect = Rect(sheet, 150, 251, 21, 19, 0, 0, 21, 19)
                        hintRect = Rect(sheet, 173, 238, 21, 21, 0, 0, 21, 21)
                        replayRect = Rect(sheet, 150, 228, 21, 21, 0, 0, 21, 21)
                        // The notes crop is 34×34 at 0,0, so it fills its frame exactly with no
                        // offset.
                        notesRect = Rect(sheet, 1, 131, 34, 34, 0, 0, 34, 34)
                        // The first digit is 11×22 at 10,7, covering columns 10 to 20 and rows 7
                        // to 28 of the 34×34 frame.
                        numberRects.add(Rect(sheet, 224, 349, 11, 22, 10, 7, 34, 34))
                        numberRects.add(Rect(sheet, 39, 330, 16, 22, 9, 7, 34, 34))
                        numberRects.add(Rect(sheet, 158, 173, 16, 23, 9, 7, 34, 34))
                        numberRects.add(Rect(sheet, 20, 323, 17, 22, 8, 7, 34, 34))
                        numberRects.add(Rect(sheet, 240, 243, 15, 23, 9, 7, 34, 34))
                        numberRects.add(Rect(sheet, 239, 292, 16, 23, 9, 7, 34, 34))
                        numberRects.add(Rect(sheet, 1, 348, 16, 22, 9, 7, 34, 34))
                        numberRects.add(Rect(sheet, 239, 317, 16, 23, 9, 7, 34, 34))
                        numberRects.add(Rect(sheet, 63, 317, 16, 23, 9, 7, 34, 34))
                    }
                    "-13" -> {
                        menuRect = Rect(sheet, 89, 188, 22, 22, 0, 0, 22, 22)
                        pauseRect = Rect(sheet, 217, 300, 20, 22, 0, 0, 20, 22)
                        undoRect = Rect(sheet, 88, 212, 22, 20, 0, 0, 22, 20)
                        hintRect = Rect(sheet, 64, 211, 22, 22, 0, 0, 22, 22)
                        replayRect = Rect(sheet, 1, 192, 22, 22, 0, 0, 22, 22)
                        // The notes crop is 35×36 at 0,0 in a 36×36 frame, one column short on the
                        // right.
                        notesRect = Rect(sheet, 219, 108, 35, 36, 0, 0, 36, 36)
                        numberRects.add(Rect(sheet, 224, 324, 12, 23, 10, 8, 36, 36))
                        numberRects.add(Rect(sheet, 237, 394, 17, 23, 9, 8, 36, 36))
                        numberRects.add(Rect(sheet, 205, 324, 17, 24, 9, 8, 36, 36))
                        numberRects.add(Rect(sheet, 106, 301, 18, 23, 9, 8, 36, 36))
                        numberRects.add(Rect(sheet, 158, 147, 16, 24, 10, 8, 36, 36))
                        numberRects.add(Rect(sheet, 238, 342, 17, 24, 9, 8, 36, 36))
                        numberRects.add(Rect(sheet, 1, 323, 17, 23, 9, 8, 36, 36))
                        numberRects.add(Rect(sheet, 183, 350, 17, 24, 9, 8, 36, 36))
                        numberRects.add(Rect(sheet, 202, 350, 17, 24, 9, 8, 36, 36))
                    }
                    "-19" -> {
                        menuRect = Rect(sheet, 231, 83, 23, 23, 0, 0, 23, 23)
                        pauseRect = Rect(sheet, 88, 234, 21, 23, 0, 0, 21, 23)
                        undoRect = Rect(sheet, 64, 188, 23, 21, 0, 0, 23, 21)
                        hintRect = Rect(sheet, 1, 167, 23, 23, 0, 0, 23, 23)
                        replayRect = Rect(sheet, 231, 58, 23, 23, 0, 0, 23, 23)
                        notesRect = Rect(sheet, 217, 146, 37, 38, 0, 0, 38, 38)
                        numberRects.add(Rect(sheet, 113, 188, 12, 24, 11, 8, 38, 38))
                        numberRects.add(Rect(sheet, 164, 341, 17, 24, 10, 8, 38, 38))
                        numberRects.add(Rect(sheet, 45, 216, 17, 25, 10, 8, 38, 38))
                        numberRects.add(Rect(sheet, 1, 297, 19, 24, 9, 8, 38, 38))
                        numberRects.add(Rect(sheet, 126, 312, 17, 25, 10, 8, 38, 38))
                        numberRects.add(Rect(sheet, 167, 314, 17, 25, 10, 8, 38, 38))
                        numberRects.add(Rect(sheet, 237, 368, 17, 24, 10, 8, 38, 38))
                        numberRects.add(Rect(sheet, 145, 325, 17, 25, 10, 8, 38, 38))
                        numberRects.add(Rect(sheet, 186, 323, 17, 25, 10, 8, 38, 38))
                    }
                    "-25" -> {
                        menuRect = Rect(sheet, 203, 214, 25, 25, 0, 0, 25, 25)
                        pauseRect = Rect(sheet, 26, 189, 22, 25, 0, 0, 22, 25)
                        undoRect = Rect(sheet, 37, 165, 25, 22, 0, 0, 25, 22)
                        hintRect = Rect(sheet, 230, 216, 25, 25, 0, 0, 25, 25)
                        replayRect = Rect(sheet, 176, 211, 25, 25, 0, 0, 25, 25)
                        // The notes crop is 39×39 shifted down by 1 in a 40×40 frame, so it fills
                        // the bottom row and leaves the top row and right column empty.
                        notesRect = Rect(sheet, 176, 144, 39, 39, 0, 1, 40, 40)
                        numberRects.add(Rect(sheet, 50, 189, 12, 25, 12, 9, 40, 40))
                        numberRects.add(Rect(sheet, 43, 273, 19, 26, 10, 8, 40, 40))
                        numberRects.add(Rect(sheet, 85, 259, 19, 27, 10, 8, 40, 40))
                        numberRects.add(Rect(sheet, 217, 273, 20, 25, 10, 9, 40, 40))
                        numberRects.add(Rect(sheet, 127, 284, 18, 26, 11, 9, 40, 40))
                        numberRects.add(Rect(sheet, 43, 301, 18, 27, 11, 8, 40, 40))
                        numberRects.add(Rect(sheet, 22, 296, 19, 25, 10, 9, 40, 40))
                        numberRects.add(Rect(sheet, 64, 265, 19, 27, 10, 8, 40, 40))
                        numberRects.add(Rect(sheet, 85, 288, 19, 27, 10, 8, 40, 40))
                    }
                    "-32" -> {
                        menuRect = Rect(sheet, 71, 160, 26, 26, 0, 0, 26, 26)
                        pauseRect = Rect(sheet, 231, 30, 23, 26, 0, 0, 23, 26)
                        undoRect = Rect(sheet, 127, 176, 26, 23, 0, 0, 26, 23)
                        hintRect = Rect(sheet, 99, 160, 26, 26, 0, 0, 26, 26)
                        replayRect = Rect(sheet, 205, 186, 26, 26, 0, 0, 26, 26)
                        notesRect = Rect(sheet, 176, 101, 41, 41, 0, 1, 42, 42)
                        numberRects.add(Rect(sheet, 112, 214, 13, 27, 12, 8, 42, 42))
                        numberRects.add(Rect(sheet, 1, 268, 19, 27, 11, 8, 42, 42))
                        numberRects.add(Rect(sheet, 155, 198, 19, 28, 11, 8, 42, 42))
                        numberRects.add(Rect(sheet, 127, 201, 21, 27, 10, 8, 42, 42))
                        numberRects.add(Rect(sheet, 44, 243, 18, 28, 12, 8, 42, 42))
                        numberRects.add(Rect(sheet, 1, 238, 19, 28, 11, 8, 42, 42))
                        numberRects.add(Rect(sheet, 106, 272, 19, 27, 11, 8, 42, 42))
                        numberRects.add(Rect(sheet, 64, 235, 19, 28, 11, 8, 42, 42))
                        numberRects.add(Rect(sheet, 22, 266, 19, 28, 11, 8, 42, 42))
                    }
                    "-38" -> {
                        menuRect = Rect(sheet, 100, 131, 27, 27, 0, 0, 27, 27)
                        pauseRect = Rect(sheet, 231, 1, 24, 27, 0, 0, 24, 27)
                        undoRect = Rect(sheet, 176, 185, 27, 24, 0, 0, 27, 24)
                        hintRect = Rect(sheet, 129, 147, 27, 27, 0, 0, 27, 27)
                        replayRect = Rect(sheet, 71, 131, 27, 27, 0, 0, 27, 27)
                        // The notes crop is 43×44 at 0,0 in the 44×44 frame, the largest baseline
                        // frame.
                        notesRect = Rect(sheet, 131, 101, 43, 44, 0, 0, 44, 44)
                        numberRects.add(Rect(sheet, 111, 243, 14, 27, 12, 10, 44, 44))
                        numberRects.add(Rect(sheet, 218, 243, 20, 28, 11, 9, 44, 44))
                        numberRects.add(Rect(sheet, 127, 253, 20, 29, 11, 9, 44, 44))
                        numberRects.add(Rect(sheet, 233, 186, 22, 28, 10, 9, 44, 44))
                        numberRects.add(Rect(sheet, 23, 236, 19, 28, 12, 10, 44, 44))
                        numberRects.add(Rect(sheet, 196, 241, 20, 29, 11, 9, 44, 44))
                        numberRects.add(Rect(sheet, 195, 272, 20, 27, 11, 10, 44, 44))
                        numberRects.add(Rect(sheet, 173, 261, 20, 29, 11, 9, 44, 44))
                        numberRects.add(Rect(sheet, 149, 272, 20, 29, 11, 9, 44, 44))
                    }
                    else -> {
                        // The default baseline set holds the smallest sizes in any table: a
                        // 20-pixel toolbar square and a 32-pixel digit frame.
                        menuRect = Rect(sheet, 193, 301, 20, 20, 0, 0, 20, 20)
                        pauseRect = Rect(sheet, 147, 303, 18, 20, 0, 0, 18, 20)
                        undoRect = Rect(sheet, 23, 216, 20, 18, 0, 0, 20, 18)
                        hintRect = Rect(sheet, 1, 216, 20, 20, 0, 0, 20, 20)
                        replayRect = Rect(sheet, 171, 292, 20, 20, 0, 0, 20, 20)
                        // The notes crop is 32×32 at 0,0, so it fills its frame exactly.
                        notesRect = Rect(sheet, 37, 131, 32, 32, 0, 0, 32, 32)
                        numberRects.add(Rect(sheet, 19, 371, 11, 21, 9, 6, 32, 32))
                        numberRects.add(Rect(sheet, 81, 341, 16, 21, 8, 6, 32, 32))
                        numberRects.add(Rect(sheet, 240, 268, 15, 22, 8, 6, 32, 32))
                        numberRects.add(Rect(sheet, 57, 342, 16, 21, 8, 6, 32, 32))
                        numberRects.add(Rect(sheet, 221, 373, 14, 22, 9, 6, 32, 32))
                        numberRects.add(Rect(sheet, 20, 347, 16, 22, 8, 6, 32, 32))
                        numberRects.add(Rect(sheet, 38, 354, 16, 21, 8, 6, 32, 32))
                        numberRects.add(Rect(sheet, 81, 317, 16, 22, 8, 6, 32, 32))
                        numberRects.add(Rect(sheet, 99, 326, 16, 22, 8, 6, 32, 32))
                    }
                }
            }
        }

        /**
         * Each region receives the nine Rect values in the order they are declared. The sheet is
         * passed directly rather than taken from the Rect.
         */
        menuIcon = TextureRegion(sheet, menuRect.x, menuRect.y, menuRect.width, menuRect.height, menuRect.sourceX, menuRect.sourceY, menuRect.sourceWidth, menuRect.sourceHeight)
        pauseIcon = TextureRegion(sheet, pauseRect.x, pauseRect.y, pauseRect.width, pauseRect.height, pauseRect.sourceX, pauseRect.sourceY, pauseRect.sourceWidth, pauseRect.sourceHeight)
        /**
         * Width and height are passed as stored, so undo keeps its wide shape, e.g. 30×27 at the
         * 1.5x default.
         */
        undoIcon = TextureRegion(sheet, undoRect.x, undoRect.y, undoRect.width, undoRect.height, undoRect.sourceX, undoRect.sourceY, undoRect.sourceWidth, undoRect.sourceHeight)
        hintIcon = TextureRegion(sheet, hintRect.x, hintRect.y, hintRect.width, hintRect.height, hintRect.sourceX, hintRect.sourceY, hintRect.sourceWidth, hintRect.sourceHeight)
        replayIcon = TextureRegion(sheet, replayRect.x, replayRect.y, replayRect.width, replayRect.height, replayRect.sourceX, replayRect.sourceY, replayRect.sourceWidth, replayRect.sourceHeight)
        /**
         * The large and game icons come from the scale's table only, so changing qualificator
         * leaves them the same size.
         */
        largeIcon = TextureRegion(sheet, largeRect.x, largeRect.y, largeRect.width, largeRect.height, largeRect.sourceX, largeRect.sourceY, largeRect.sourceWidth, largeRect.sourceHeight)
        /**
         * The game icon entries always have an offset of 0,0 and a frame equal to the crop, so
         * these regions have no extra border.
         */
        solitaireIcon = TextureRegion(sheet, solitaireRect.x, solitaireRect.y, solitaireRect.width, solitaireRect.height, solitaireRect.sourceX, solitaireRect.sourceY, solitaireRect.sourceWidth, solitaireRect.sourceHeight)
        spiderIcon = TextureRegion(sheet, spiderRect.x, spiderRect.y, spiderRect.width, spiderRect.height, spiderRect.sourceX, spiderRect.sourceY, spiderRect.sourceWidth, spiderRect.sourceHeight)
        freecellIcon = TextureRegion(sheet, freecellRect.x, freecellRect.y, freecellRect.width, freecellRect.height, freecellRect.sourceX, freecellRect.sourceY, freecellRect.sourceWidth, freecellRect.sourceHeight)
        fifteenIcon = TextureRegion(sheet, fifteenRect.x, fifteenRect.y, fifteenRect.width, fifteenRect.height, fifteenRect.sourceX, fifteenRect.sourceY, fifteenRect.sourceWidth, fifteenRect.sourceHeight)
        /**
         * notes comes from the qualificator table, so its frame always matches the digit frame
         * built next.
         */
        notes = TextureRegion(sheet, notesRect.x, notesRect.y, notesRect.width, notesRect.height, notesRect.sourceX, notesRect.sourceY, notesRect.sourceWidth, notesRect.sourceHeight)

        // numbers
        numbers = ArrayList()
        /**
         * The nine iterations match the nine entries that every branch adds. Extra entries would
         * be ignored, and fewer would throw.
         */
        for (i in 0 until 9) {
            // The index follows the order of the add calls in the chosen branch, so reordering
            // those calls reorders numbers.
            val rect = numberRects[i]
            // Each digit keeps its own crop size and offset inside the shared frame, e.g. at the
            // 4x default the first is 33×77 at 41,28 in a 128×128 frame.
            numbers.add(TextureRegion(sheet, rect.x, rect.y, rect.width, rect.height, rect.sourceX, rect.sourceY, rect.sourceWidth, rect.sourceHeight))
        }
    }
}
