/*
 * Extends the Material text input layout to remember the last error set as a string and keep it
 * across instance-state saves. setError(String) records the text and forwards non-null values to
 * the framework error. The CharSequence override resets the stored text whenever the error becomes
 * null or empty. On save the stored text is written into a SavedState parcel after the parent
 * state, and on restore it is reapplied after the parent state.
 */
package com.fenrivex.showcase.dev.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import androidx.customview.view.AbsSavedState
import com.google.android.material.textfield.TextInputLayout

class ExtendedTextInputLayout : TextInputLayout {

    var errorText: String? = null
        private set

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setError(value: String?) {
        errorText = value
        if (value != null) {
            // The cast selects the CharSequence overload below; without it the call would resolve
            // to this method again and recurse.
            setError(value as CharSequence)
        }
    }

    override fun setError(error: CharSequence?) {
        super.setError(error)
        // A null or empty error resets errorText through the String overload, which does not call
        // back here because its argument is null.
        if (error.isNullOrEmpty()) {
            setError(null as String?)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        val ss = if (superState != null) {
            SavedState(superState)
        } else {
            SavedState(AbsSavedState.EMPTY_STATE)
        }

        ss.errorText = errorText

        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Assumes the state came from onSaveInstanceState here; any other Parcelable makes the
        // cast throw.
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        ss.errorText?.let { setError(it) }
    }

    class SavedState : AbsSavedState {
        var errorText: String? = null

        constructor(superState: Parcelable) : super(superState)
        /**
         * Fields are read in the same order writeToParcel writes them: parent state first, then
         * errorText.
         */
        constructor(parcel: Parcel, classLoader: ClassLoader?) : super(parcel, classLoader) {
            errorText = parcel.readString()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(errorText)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(parcel: Parcel, loader: ClassLoader): SavedState {
                        return SavedState(parcel, loader)
                    }

                    override fun createFromParcel(parcel: Parcel): SavedState {
                        return SavedState(parcel, null)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
