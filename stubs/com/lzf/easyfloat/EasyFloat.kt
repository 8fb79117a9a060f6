// Replacement for the EasyFloat floating-window library, which no registry here serves: a view
// laid over the activity's content, with only what MyOppoSdk.initFloatView calls.
package com.lzf.easyfloat

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.lzf.easyfloat.interfaces.OnFloatCallbacks

class EasyFloat private constructor(private val activity: Activity) {
    private var dragEnable = true
    private var layoutId = 0
    private var callbacks: OnFloatCallbacks? = null

    fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

    fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }

    fun registerCallbacks(callbacks: OnFloatCallbacks) = apply { this.callbacks = callbacks }

    fun show() {
        val view = LayoutInflater.from(activity).inflate(layoutId, null)
        // Added to the activity's content, not to a separate window as in the library.
        activity.addContentView(view, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        view.setOnTouchListener { v, event ->
            callbacks?.touchEvent(v, event)
            if (dragEnable) when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    v.x = event.rawX - v.width / 2f
                    v.y = event.rawY - v.height / 2f
                    callbacks?.drag(v, event)
                }
                MotionEvent.ACTION_UP -> callbacks?.dragEnd(v)
            }
            true
        }
        // Always reports success; the library reports false with a message when creation fails.
        callbacks?.createdResult(true, null, view)
        callbacks?.show(view)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = EasyFloat(activity)
    }
}
