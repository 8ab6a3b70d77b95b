/*
 * Turns a View's touch and click callbacks into read-only Properties that start at null and then
 * hold the latest motion event or clicked view.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import android.view.MotionEvent
import android.view.View

fun View.touchListener(forward: Boolean = true): Property<MotionEvent?> {
    val event = MutableProperty<MotionEvent?>(null)

    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
            event.value = motionEvent
            // Returning true marks the touch as consumed, so the view's own touch handling is
            // skipped.
            return forward
        }
    })

    return Property(event)
}

fun View.clickListener(): Property<View?> {
    val event = MutableProperty<View?>(null)
    setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View?) {
            event.value = v
        }

    })
    return Property(event)
}
