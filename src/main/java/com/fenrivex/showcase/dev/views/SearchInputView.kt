/*
 * A search field built from an inflated layout: an edit text with a start icon, and an end icon
 * that acts as a cancel cross and shares its place with a progress indicator. Callers show or hide
 * the cross and progress, read and write the text, turn editing on or off, and register click,
 * text, editor-action, focus and keyboard-back callbacks, most of which go to the edit text. The
 * single text watcher is kept in a field so that a later registration or clearListeners can detach
 * that exact instance.
 */
package com.fenrivex.showcase.dev.views

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.fenrivex.showcase.dev.R

class SearchInputView : FrameLayout {

    private val searchEditText: ExtendedTextInputEditText
    private val startImageView: AppCompatImageView
    private val endImageView: AppCompatImageView
    private val searchProgressView: ProgressCompatView
    /**
     * Holds the only watcher this view has attached, or null when none is registered or after
     * clearListeners; removeTextChangedListener needs this same instance to detach it.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Used from code: with no AttributeSet, initStyle runs with its defaults and the searchHint
     * attribute is never read.
     */
    constructor(context: Context) : super(context) {
        // Inflating with attachToRoot true places the layout's views under this FrameLayout so the
        // findViewById calls below resolve; each constructor must assign all four val fields the
        // same way.
        LayoutInflater.from(context).inflate(R.layout.view_search_view, this, true)
        searchEditText = findViewById(R.id.searchEditText)
        startImageView = findViewById(R.id.startImageView)
        endImageView = findViewById(R.id.endImageView)
        searchProgressView = findViewById(R.id.searchProgressView)
        initStyle(context)
    }

    /**
     * Used when inflated from XML; attrs carries the searchHint attribute that initStyle reads.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_search_view, this, true)
        searchEditText = findViewById(R.id.searchEditText)
        startImageView = findViewById(R.id.startImageView)
        endImageView = findViewById(R.id.endImageView)
        searchProgressView = findViewById(R.id.searchProgressView)
        initStyle(context, attrs)
    }

    /**
     * Same setup, also passing defStyleAttr, which obtainStyledAttributes uses for values not set
     * in the XML.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_search_view, this, true)
        searchEditText = findViewById(R.id.searchEditText)
        startImageView = findViewById(R.id.startImageView)
        endImageView = findViewById(R.id.endImageView)
        searchProgressView = findViewById(R.id.searchProgressView)
        initStyle(context, attrs, defStyleAttr)
    }

    /**
     * Styled attributes are read only when attrs is present; with null attrs tArray stays null,
     * and the safe calls skip both config and recycle.
     */
    private fun initStyle(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        val tArray = attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.SearchInputView, defStyleAttr, 0)
        }

        tArray?.let { config(tArray) }

        // Recycled only after config has read from it, because a TypedArray must not be read once
        // recycled.
        tArray?.recycle()
    }

    /**
     * getString gives null for an attribute that is not set, so in that case the hint from the
     * layout stays in place.
     */
    private fun config(tArray: TypedArray) {
        // The first styleable attribute holds the hint text
        tArray.getString(R.styleable.SearchInputView_searchHint)?.let {
            searchEditText.hint = it
        }
    }

    /**
     * Progress and the end icon share one place: showing progress hides the icon, and hideProgress
     * makes the icon visible again even if it was hidden before.
     */
    fun showProgress() {
        endImageView.visibility = View.GONE
        searchProgressView.visibility = View.VISIBLE
    }

    fun hideProgress() {
        searchProgressView.visibility = View.GONE
        endImageView.visibility = View.VISIBLE
    }

    /**
     * A call with no arguments resolves to this overload rather than the one with a defaulted
     * parameter, so it only shows the icon and leaves progress and the click listener as they are.
     */
    fun showCancelCross() {
        endImageView.visibility = View.VISIBLE
    }

    fun hideCancelCross() {
        endImageView.visibility = View.GONE
    }

    /**
     * The lambda-based showCancelCross overload later replaces this listener, because it sets its
     * own listener on the same icon.
     */
    fun setCancelCrossListener(listener: View.OnClickListener) {
        endImageView.setOnClickListener(listener)
    }

    /**
     * Hides progress, shows the cross and always installs a new click listener; a null onIconClick
     * still replaces any earlier listener, so clicks then do nothing.
     */
    fun showCancelCross(onIconClick: (() -> Unit)? = null) {
        hideProgress()
        endImageView.visibility = View.VISIBLE
        endImageView.setOnClickListener {
            onIconClick?.invoke()
        }
    }

    fun getText() = searchEditText.text.toString()

    /**
     * Puts the cursor at the end of the new text, so "cat" gives selection 3; null text skips
     * setSelection.
     */
    fun setText(text: String?) {
        searchEditText.setText(text)
        text?.length?.let {
            searchEditText.setSelection(it)
        }
    }

    fun setSearchHint(hint: String) {
        searchEditText.hint = hint
    }

    fun receiveFocus(): Boolean {
        return searchEditText.requestFocus()
    }

    /**
     * TYPE_NULL together with focus turned off keeps the keyboard from opening; enableEditing
     * restores plain TYPE_CLASS_TEXT, not any input type the layout set.
     */
    fun disableEditing() {
        setFocusability(false)
        searchEditText.inputType = InputType.TYPE_NULL
    }

    fun enableEditing() {
        setFocusability(true)
        searchEditText.inputType = InputType.TYPE_CLASS_TEXT
    }

    private fun setFocusability(isFocusable: Boolean) {
        searchEditText.isFocusable = isFocusable
        searchEditText.isFocusableInTouchMode = isFocusable
    }

    /**
     * Clicks are routed to the edit text and super is not called, so this container itself gets no
     * click listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        searchEditText.setOnClickListener(l)
    }

    fun setSearchTextEditedListener(
        afterTextChanged: ((editable: Editable) -> Unit)? = null,
        beforeTextChanged: ((charSequence: CharSequence,
                             start: Int,
                             count: Int,
                             after: Int) -> Unit)? = null,
        onTextChange: ((charSequence: CharSequence,
                        start: Int,
                        before: Int,
                        after: Int) -> Unit)? = null
    ) {
        // clearListeners removes only the watcher stored here, so a watcher set before is removed
        // first.
        textWatcher?.let { searchEditText.removeTextChangedListener(it) }
        // createTextWatcher always returns an object, so a watcher is attached even when all three
        // lambdas are null, and it then ignores every event.
        textWatcher = createTextWatcher(
            afterTextChanged,
            beforeTextChanged,
            onTextChange
        )
        textWatcher?.let {
            searchEditText.addTextChangedListener(it)
        }
    }

    private fun createTextWatcher(
        afterTextChanged: ((editable: Editable) -> Unit)? = null,
        beforeTextChanged: ((charSequence: CharSequence,
                             start: Int,
                             count: Int,
                             after: Int) -> Unit)? = null,
        onTextChange: ((charSequence: CharSequence,
                        start: Int,
                        before: Int,
                        after: Int) -> Unit)? = null
    ) = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            afterTextChanged?.invoke(editable)
        }

        // Reports that count characters from start are about to be replaced by after new ones.
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
            beforeTextChanged?.invoke(charSequence, start, count, after)
        }

        // Arguments pass through in TextWatcher order: count new characters starting at start have
        // replaced before old ones, so typing "a" at the end of "ca" gives start 2, before 0 and
        // count 1.
        override fun onTextChanged(
            charSequence: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
            onTextChange?.invoke(charSequence, start, before, count)
        }
    }

    /**
     * Only IME_ACTION_DONE is consumed and passed on, so onAction always receives that id; other
     * actions return false and the edit text's default handling still runs.
     */
    fun setOnDoneEditorActionListener(onAction: (Int) -> Unit = {}) {
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onAction(actionId)
                true
            } else {
                false
            }
        }
    }

    fun setOnKeyboardBackClick(action: () -> Unit) {
        // The action is wrapped in an OnClickListener because that is the type the edit text's
        // keyboardBackListener field takes.
        searchEditText.keyboardBackListener = View.OnClickListener { action() }
    }

    fun setOnSearchInputFocusChanged(action: (view: View, hasFocus: Boolean) -> Unit) {
        searchEditText.setOnFocusChangeListener { view, hasFocus ->
            action(view, hasFocus)
        }
    }

    /**
     * Clears the listeners on both click targets, the editor-action and focus listeners, and the
     * keyboard-back callback. Nulling textWatcher keeps the next setSearchTextEditedListener from
     * removing it again. Text, hint, visibility and editability stay as they are.
     */
    fun clearListeners() {
        endImageView.setOnClickListener(null)
        searchEditText.setOnClickListener(null)
        textWatcher?.let {
            searchEditText.removeTextChangedListener(it)
            textWatcher = null
        }
        searchEditText.setOnEditorActionListener(null)
        searchEditText.clearOnKeyboardBackClick()
        searchEditText.onFocusChangeListener = null
    }

}
