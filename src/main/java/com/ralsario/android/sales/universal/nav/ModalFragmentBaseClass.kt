/*
 * Builds a modal screen by inflating a frame layout chosen by the subclass and adding the
 * subclass's own content view to that frame's content container. The content view's toolbar gets a
 * clear icon as a close button. Tapping it, or the invisible clickable area around the content,
 * goes back through the enclosing top-level nav fragment. Subclasses can turn off the dark
 * surround and react to the close button.
 */
package com.ralsario.android.sales.universal.nav

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.ralsario.android.sales.universal.R

abstract class ModalFragmentBaseClass : ScreenFragment() {

    abstract fun getLayoutResourceId(): Int
    abstract fun onCreateModalView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap outside the content goes back without calling onClose.
        view.findViewById<View>(R.id.invisible_clickable_view).setOnClickListener {
            TopLevelNavFragment.findTopLevelNavFragment(this).onBackPress()
        }
    }

    /** When false, the modal is shown without the dark background around it **/
    open fun hasDarkBorders(): Boolean = true
    open fun onClose() {
        //do nothing
    }

    fun hasBorderBackPressEvents(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root is inflated with attachToRoot false because the fragment attaches the view
        // returned from onCreateView itself.
        val root = inflater.inflate(getLayoutResourceId(), container, false)
        val contentContainer = root.findViewById<LinearLayout>(R.id.modal_fragment_content)
        val modalView = onCreateModalView(
            inflater,
            container,
            savedInstanceState
        )
        contentContainer.addView(modalView)
        // The content view must contain a Toolbar with id toolbar, or the calls below fail.
        val toolbar = modalView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.baseline_clear_24)
        toolbar.setNavigationOnClickListener {
            // onClose runs before navigating back, and only for this button.
            onClose()
            TopLevelNavFragment.findTopLevelNavFragment(this).onBackPress()
        }
        // By default the frame keeps the background from its layout, and only subclasses that
        // return false make it transparent.
        if (!hasDarkBorders()) {
            root.setBackgroundResource(android.R.color.transparent)
        }
        return root
    }
}
