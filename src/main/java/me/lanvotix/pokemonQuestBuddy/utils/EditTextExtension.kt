/*
 * Wraps an EditText in a read-only Property that starts with the field's current text and is
 * overwritten on every text change.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Creates a text stream from an EditText
 */
fun EditText.listener(): Property<String> {
    val property = MutableProperty(text.toString())
    addTextChangedListener(object: TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence is stored as an empty string, so the property never holds null.
            property.value = s?.toString() ?: ""
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    })
    return Property(property)
}
