/*
 * One recorded cell change: position, number, state and notes.
 */
package app.menu

data class HistoryItem(
    var index: Int,
    var number: Int,
    var state: GameItem.CellState,
    var notes: List<Int>
)
