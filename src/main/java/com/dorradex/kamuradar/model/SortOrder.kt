package com.dorradex.kamuradar.model

/** Sort orders of the listing list: the label the menu shows and the key the server sorts by. */
enum class SortOrder(val key: String, val label: String) {
    NEW("new", "En yeni"),
    DEADLINE("deadline", "Son başvuru yakın"),
    POSITIONS("positions", "Kadro sayısı"),
}
