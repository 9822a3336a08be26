/*
 * Carries one menu entry's name, image URLs, id and favourite flag, any of which may be null, and
 * lets it travel through a Parcel; writeToParcel and the Parcel constructor move the five fields
 * in one fixed order.
 */
package com.fennevia.main.model

import android.os.Parcel
import android.os.Parcelable

data class MenuItem(
    val name: String?,
    val imgURL: String?,
    val lgImgURL: String?,
    val _id: String?,
    var fav: String?
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly (name, imgURL, lgImgURL, _id, fav), so any
     * new field has to be added at the same position in both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(imgURL)
        parcel.writeString(lgImgURL)
        parcel.writeString(_id)
        parcel.writeString(fav)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuItem> {
        override fun createFromParcel(parcel: Parcel): MenuItem {
            return MenuItem(parcel)
        }

        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }
}
