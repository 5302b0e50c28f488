/*
 * Pairs a note's text with its NoteType, which defaults to ITEM.
 */
package com.callador.install.model.fleet

data class NoteItem(
    var content: String,
    var type: NoteType = NoteType.ITEM
)
