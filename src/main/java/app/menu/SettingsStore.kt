/*
 * A process-wide singleton that holds settings, per-difficulty statistics, retention flags and the
 * current game save in memory. saveSettings writes all of them in one edit to the package's
 * default-named SharedPreferences. Statistics and the save are turned into JSON strings with
 * org.json, and parseStatistics and loadSave read those strings back with Gson. The save is a
 * Map<String, Any> with the keys of defaultSave. In the JSON, "level" is stored as "number", and
 * cell states are stored as "Error", "Disabled" or "Normal" strings.
 */
package app.menu

import android.content.Context
import androidx.core.content.edit
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

object SettingsStore {
    /**
     * Each entry is a map with Long "date" and "time" values, in the shape parseStatistics builds.
     */
    var statisticsEasy: MutableList<Map<String, Long>> = ArrayList()
    var statisticsNormal: MutableList<Map<String, Long>> = ArrayList()
    var statisticsHard: MutableList<Map<String, Long>> = ArrayList()
    var statisticsVeryHard: MutableList<Map<String, Long>> = ArrayList()

    var hintCount: Int = 5
    var rateCount: Int = 2
    var retention1: Boolean = false
    var retention3: Boolean = false
    var retention7: Boolean = false
    var retention30: Boolean = false
    var retention60: Boolean = false
    var retention90: Boolean = false
    var retention120: Boolean = false
    var retention150: Boolean = false
    var retention180: Boolean = false
    /**
     * Both times are set to the moment the object is first used, so they keep that value until
     * they are assigned.
     */
    var lastAdsTime: Long = System.currentTimeMillis()
    var firstOpenTime: Long = System.currentTimeMillis()
    var promo: Int = 0
    var fool: Boolean = true
    var screen: Boolean = true
    var timer: Boolean = true
    var editNumbers: Boolean = true
    var errorNumbers: Boolean = true
    var equalNumbers: Boolean = true
    var lines: Boolean = true
    var darkTheme: Boolean = false
    var version: String = "1.5.9"

    /**
     * loadSave returns this same map when the stored string is not a JSON object, and
     * serializeSave falls back to these values for missing keys.
     */
    val defaultSave: Map<String, Any> = mapOf(
        "difficulty" to "empty",
        "level" to 0,
        "game" to ArrayList<GameItem>(),
        "solution" to ArrayList<GameItem>(),
        "time" to 0,
        "history" to ArrayList<HistoryItem>()
    )
    var save: Map<String, Any> = defaultSave

    fun saveSettings(context: Context) {
        // "<packageName>_preferences" is the file name Android uses for the default shared
        // preferences, so these values share that file.
        val preferencesName = "${context.packageName}_preferences"
        // If no preferences object comes back, nothing is written and the in-memory values stay
        // unsaved.
        val preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE) ?: return
        // The androidx edit block applies its changes asynchronously by default, so a read right
        // after this call may see the old file contents.
        preferences.edit {
            putString("statisticsEasy", serializeStatistics(statisticsEasy))
            putString("statisticsNormal", serializeStatistics(statisticsNormal))
            putString("statisticsHard", serializeStatistics(statisticsHard))
            putString("statisticsVeryHard", serializeStatistics(statisticsVeryHard))
            // The hint and rate counts are stored under the shorter keys "hint" and "rate", which
            // any reader must use.
            putInt("hint", hintCount)
            putInt("rate", rateCount)
            putInt("promo", promo)
            putLong("lastAdsTime", lastAdsTime)
            putBoolean("fool", fool)
            putBoolean("screen", screen)
            putBoolean("timer", timer)
            putBoolean("editNumbers", editNumbers)
            putBoolean("errorNumbers", errorNumbers)
            putBoolean("equalNumbers", equalNumbers)
            putBoolean("lines", lines)
            putBoolean("darkTheme", darkTheme)
            putString("version", version)
            putString("save", serializeSave(save))
            putLong("firstOpenTime", firstOpenTime)
            putBoolean("retention1", retention1)
            putBoolean("retention3", retention3)
            putBoolean("retention7", retention7)
            putBoolean("retention30", retention30)
            putBoolean("retention60", retention60)
            putBoolean("retention90", retention90)
            putBoolean("retention120", retention120)
            putBoolean("retention150", retention150)
            putBoolean("retention180", retention180)
        }
    }

    fun parseStatistics(statisticsString: String): MutableList<Map<String, Long>> {
        // Malformed JSON or a non-array top level throws here, because nothing catches it.
        val statisticsArray = JsonParser().parse(statisticsString).asJsonArray
        return statisticsArray.map { statisticsObject: JsonElement ->
            var date = statisticsObject.asJsonObject.get("date").asLong
            // Dates below this bound are in seconds; convert them to milliseconds
            if (date < 2000000000L) {
                // For example, 1600000000 becomes 1600000000000, while values at or above the
                // bound are left as they are.
                date *= 1000L
            }
            // Only "date" and "time" are kept, and an entry without "time" throws when it is read.
            mapOf(
                "date" to date,
                "time" to statisticsObject.asJsonObject.get("time").asLong
            )
        }.toMutableList()
    }

    fun loadSave(saveString: String): Map<String, Any> {
        val jsonSave = JsonParser().parse(saveString)
        // Any top-level JSON value other than an object, such as an array or null, gives
        // defaultSave.
        return if (jsonSave.isJsonObject) {
            val jsonSaveObject = jsonSave.asJsonObject
            // A missing "game" key gives an empty list. Each element must carry "number", "state"
            // and "notes", or decoding throws, and any state string other than "Error" or
            // "Disabled" becomes NORMAL.
            val game = (jsonSaveObject?.getAsJsonArray("game") ?: ArrayList<JsonElement>()).map { gItem: JsonElement ->
                GameItem(
                    gItem.asJsonObject.get("number").asInt,
                    when (gItem.asJsonObject.get("state").asString) {
                        "Error" -> GameItem.CellState.ERROR
                        "Disabled" -> GameItem.CellState.DISABLED
                        else -> GameItem.CellState.NORMAL
                    },
                    gItem.asJsonObject.get("notes").asJsonArray.map { note: JsonElement -> note.asInt }
                )
            }
            // The solution cells use the same decoding as the game cells.
            val solution = (jsonSaveObject?.getAsJsonArray("solution") ?: ArrayList<JsonElement>()).map { sItem: JsonElement ->
                GameItem(
                    sItem.asJsonObject.get("number").asInt,
                    when (sItem.asJsonObject.get("state").asString) {
                        "Error" -> GameItem.CellState.ERROR
                        "Disabled" -> GameItem.CellState.DISABLED
                        else -> GameItem.CellState.NORMAL
                    },
                    sItem.asJsonObject.get("notes").asJsonArray.map { note: JsonElement -> note.asInt }
                )
            }
            // History entries decode like cells, with an extra "index" field.
            val history = (jsonSaveObject?.getAsJsonArray("history") ?: ArrayList<JsonElement>()).map { hItem: JsonElement ->
                HistoryItem(
                    hItem.asJsonObject.get("index").asInt,
                    hItem.asJsonObject.get("number").asInt,
                    when (hItem.asJsonObject.get("state").asString) {
                        "Error" -> GameItem.CellState.ERROR
                        "Disabled" -> GameItem.CellState.DISABLED
                        else -> GameItem.CellState.NORMAL
                    },
                    hItem.asJsonObject.get("notes").asJsonArray.map { note: JsonElement -> note.asInt }
                )
            }
            mapOf(
                "difficulty" to (jsonSaveObject?.get("difficulty")?.asString ?: "empty"),
                "level" to (jsonSaveObject?.get("number")?.asInt ?: 0),
                "game" to game,
                "solution" to solution,
                "time" to (jsonSaveObject?.get("time")?.asInt ?: 0),
                "history" to history
            )
        } else {
            defaultSave
        }
    }

    fun serializeSave(saveObject: Map<String, Any>): String {
        val game = JSONArray()
        // The cast checks only that the value is a list, not its element type; a missing or
        // non-list value leaves the array empty.
        val gameItems = saveObject["game"] as? MutableList<GameItem>
        gameItems?.forEach { item ->
            game.put(JSONObject().apply {
                put("number", item.number)
                // Cell states are written as the same strings loadSave maps back, and NORMAL and
                // any other state become "Normal".
                put("state", when (item.state) {
                    GameItem.CellState.ERROR -> "Error"
                    GameItem.CellState.DISABLED -> "Disabled"
                    else -> "Normal"
                })
                // Notes are copied into a JSON array of numbers, which loadSave reads back with
                // asInt.
                put("notes", JSONArray(item.notes))
            })
        }
        val solution = JSONArray()
        val solutionItems = saveObject["solution"] as? MutableList<GameItem>
        solutionItems?.forEach { item ->
            solution.put(JSONObject().apply {
                put("number", item.number)
                put("state", when (item.state) {
                    GameItem.CellState.ERROR -> "Error"
                    GameItem.CellState.DISABLED -> "Disabled"
                    else -> "Normal"
                })
                put("notes", JSONArray(item.notes))
            })
        }
        val history = JSONArray()
        // History entries carry "index" on top of the cell fields, so loadSave can rebuild
        // HistoryItem.
        val historyItems = saveObject["history"] as? MutableList<HistoryItem>
        historyItems?.forEach { item ->
            history.put(JSONObject().apply {
                put("index", item.index)
                put("number", item.number)
                put("state", when (item.state) {
                    GameItem.CellState.ERROR -> "Error"
                    GameItem.CellState.DISABLED -> "Disabled"
                    else -> "Normal"
                })
                put("notes", JSONArray(item.notes))
            })
        }
        val jsonObject = JSONObject().apply {
            put("difficulty", saveObject["difficulty"] as? String ?: "empty")
            // A level or time stored as anything but an Int, such as a Long, is written as 0.
            put("number", saveObject["level"] as? Int ?: 0)
            put("game", game)
            put("solution", solution)
            put("time", saveObject["time"] as? Int ?: 0)
            put("history", history)
        }
        // The JSON is compact, with no whitespace, and becomes the "save" preference string.
        return jsonObject.toString()
    }

    fun serializeStatistics(statisticsArray: List<Map<String, Any>>): String {
        val jsonArray = JSONArray()
        // Each map becomes a JSON object with the same keys, so Long values stay numbers that
        // parseStatistics can read with asLong.
        statisticsArray.forEach { statistics -> jsonArray.put(JSONObject(statistics)) }
        return jsonArray.toString()
    }
}
