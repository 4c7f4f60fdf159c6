package app.menu

/**
 * Item of the game with its number, state and notes.
 */
data class GameItem(
    var number: Int,
    var state: CellState,
    var notes: List<Int>
) {
    /**
     * Declared inside GameItem, so it is referenced as GameItem.CellState.
     */
    enum class CellState {
        NORMAL,
        ERROR,
        DISABLED
    }
}
