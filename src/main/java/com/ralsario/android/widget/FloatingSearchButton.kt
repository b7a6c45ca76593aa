/*
 * Implements a search control that switches between a bare icon and an icon with a text field
 * inside a card, animating the change with an inflated transition. Styled attributes set the
 * starting state, icons, hint and text style. Clicking the icon calls expandFab or collapseFab,
 * which update the state, run execute for the visibility transition and swap the icon. A focus
 * listener on the field shows or hides the keyboard once the transition delay has passed, and
 * SavedState carries the expanded flag across configuration changes.
 */
package com.ralsario.android.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.KeyboardUtils

class FloatingSearchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    companion object {
        private const val DEFAULT_DURATION = 200L
    }

    /**
     * Every write is mirrored into the public isExpanded, so internal code writes this field while
     * callers can only read isExpanded.
     */
    private var _isExpanded: Boolean = false
        set(newValue) {
            field = newValue
            isExpanded = newValue
        }

    var isExpanded: Boolean = false
        private set

    private var _searchViewOpenAction: () -> Unit = {}
    private val _root: View
    private var _duration: Long
    private val _fromIcon: Drawable?
    private val _toIcon: Drawable?
    private val _parentLayout: CardView
    private val _containerLayout: LinearLayout
    private val _floatingIcon: ImageView
    private val _floatingSearchView: EditText
    private val _toggle: Transition

    init {
        _root = LayoutInflater.from(context)
            .inflate(R.layout.floating_search_button, this, true)

        _duration = DEFAULT_DURATION
        // Attributes are read by raw index into the styleable array, so these positions must match
        // the declared attribute order.
        val attributes: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.FloatingSearchButton, 0, 0)
        val hint: String? = attributes.getString(4)
        _fromIcon = attributes.getDrawable(6)
        _toIcon = attributes.getDrawable(7)
        val editTextColor: Int = attributes.getColor(
            3,
            ContextCompat.getColor(context, android.R.color.white)
        )
        val textSizeDefault =
            resources.getDimensionPixelSize(R.dimen.dimen_text_16).toFloat()
        val textSize: Float = attributes.getDimensionPixelSize(
            5, textSizeDefault.toInt()
        ).toFloat()
        _isExpanded = attributes.getBoolean(0, false)
        attributes.recycle()

        _parentLayout = _root.findViewById(R.id.floatingSearchParent)
        _containerLayout = _root.findViewById(R.id.floatingSearchContainer)
        _floatingIcon = _root.findViewById(R.id.floatingSearchButtonIcon)
        _floatingSearchView = _root.findViewById(R.id.floatingSearchView)

        _floatingIcon.setImageDrawable(_fromIcon)
        _floatingSearchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        _floatingSearchView.hint = hint ?: ""
        _floatingSearchView.setTextColor(editTextColor)
        _toggle = TransitionInflater.from(context)
            .inflateTransition(R.transition.floating_search_button_transition)

        // Applies the starting state without a transition, because execute casts the parent to
        // ViewGroup and the view has no parent while the constructor runs.
        setExpanded(isExpanded)
        _floatingIcon.setOnClickListener {
            if (isExpanded) collapseFab() else expandFab()
        }
        // This delay uses the fixed default rather than _duration, so the keyboard timing matches
        // the transition only while _duration keeps its default.
        _floatingSearchView.setOnFocusChangeListener { _, _ ->
            // Wait for the transition before showing or hiding the keyboard.
            _floatingSearchView.postDelayed({
                if (isExpanded) this.showKeyboard()
                else KeyboardUtils.forceCloseKeyboard(_floatingSearchView)
            }, DEFAULT_DURATION)
        }
    }

    private fun setExpanded(expanded: Boolean) {
        this._isExpanded = expanded
        this._floatingSearchView.visibility = if (isExpanded) View.VISIBLE else View.GONE
        this._floatingIcon.isActivated = isExpanded
    }

    /**
     * The open action runs before the state flips, so it still sees the collapsed state. The later
     * requestFocus can trigger the focus listener, which opens the keyboard after the delay.
     */
    private fun expandFab(shouldAnimate: Boolean = true) {
        if (isExpanded) return
        _searchViewOpenAction()
        _isExpanded = true
        execute(shouldAnimate)
        _floatingSearchView.requestFocus()
        _floatingIcon.setImageDrawable(_toIcon)
    }

    private fun showKeyboard() {
        _floatingSearchView.requestFocus()
        val inputMethodManager =
            _floatingSearchView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
        inputMethodManager.showSoftInput(_floatingSearchView, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The text is cleared while the field is still visible, and a repeated call returns early
     * without running the transition again.
     */
    fun collapseFab(shouldAnimate: Boolean = true) {
        if (isExpanded.not()) return
        _floatingSearchView.setText("")
        _isExpanded = false
        execute(shouldAnimate)
        _floatingIcon.setImageDrawable(_fromIcon)
    }

    /**
     * Replaces any earlier editor listener. Returning true consumes the event: a search action on
     * blank text is consumed without calling performAction, while any other action id returns
     * false so default handling runs.
     */
    fun onEditorSendAction(performAction: (searchString: String) -> Unit) {
        _floatingSearchView.setOnEditorActionListener { view, actionId, event ->
            val searchPerformed = false
            // An action id of 0 with a key-down event covers Enter from a hardware keyboard, which
            // reports no IME action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (actionId == 0 && event?.action == KeyEvent.ACTION_DOWN)
            ) {

                if (view.text?.isNotBlank() == true) performAction(view.text.toString())

                true
            } else searchPerformed
        }
    }

    fun setBeforeSearchOpensAction(performAction: () -> Unit) {
        this._searchViewOpenAction = performAction
    }

    /**
     * Unlike expandFab and collapseFab, this only flips the state and runs the transition. It does
     * not run the open action, clear the text, request focus or swap the icon.
     */
    fun toggle(shouldAnimate: Boolean = true) {
        _isExpanded = !_isExpanded
        execute(shouldAnimate)
    }

    /**
     * A duration of 0 still routes the change through the transition, but with no visible
     * animation. Inflating with attachToRoot true returns this view, so _root is the button itself
     * and the transition is scoped to its parent.
     */
    private fun execute(shouldAnimate: Boolean = true) {
        val duration = if (shouldAnimate) _duration else 0L
        _toggle.duration = duration

        TransitionManager.beginDelayedTransition(_root.parent as ViewGroup, _toggle)
        this._floatingSearchView.visibility = if (isExpanded) View.VISIBLE else View.GONE
        this._floatingIcon.isActivated = isExpanded
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val state: SavedState = SavedState(superState)
        state.expanded = _isExpanded
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Example: if the saved state is true and the new view is collapsed, this sets the
        // expanded icon, focuses the field and toggles to expanded without animation. Matching
        // states leave the view untouched.
        if (_isExpanded != state.expanded) {
            _floatingIcon.setImageDrawable(_toIcon)
            _floatingSearchView.requestFocus()
            toggle(false)
        }
    }

    /**
     * The byte is written after the superclass state and read back in the same order by the Parcel
     * constructor; 1 means expanded.
     */
    class SavedState : BaseSavedState {
        var expanded = false

        constructor(superState: Parcelable?) : super(superState)
        constructor(source: Parcel) : super(source) {
            expanded = source.readByte().toInt() != 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeByte(if (expanded) 1 else 0)
        }

        companion object {
            /**
             * Parcelable needs a static CREATOR field, and JvmField exposes this one as a plain
             * static so the framework can rebuild SavedState from a Parcel.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(source: Parcel): SavedState {
                        return SavedState(source)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

}
