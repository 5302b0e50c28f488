/*
 * Separates note items from sub-items, coded 0 and 1 in typeVal.
 */
package com.callador.install.model.fleet

enum class NoteType(val typeVal: Int) {
    ITEM(0),
    SUB_ITEM(1)
}
