/*
 * A search-result row that can be written to a Parcel and rebuilt from one, carrying the result
 * index, the page and the text with its spans.
 */
package com.github.barteksc.pdfviewer.fragment.search

import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.TextUtils

data class PdfSearchDataItem(
    val index: Int,
    val page: Int,
    val text: Spannable
) : PdfSearchItem(), Parcelable {

    /**
     * Fields are read in the order writeToParcel writes them: index, page, then text. Changing the
     * order on one side alone corrupts the values read after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel) as Spannable
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeInt(page)
        TextUtils.writeToParcel(text, parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PdfSearchDataItem> {
        override fun createFromParcel(parcel: Parcel): PdfSearchDataItem {
            return PdfSearchDataItem(parcel)
        }

        override fun newArray(size: Int): Array<PdfSearchDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
