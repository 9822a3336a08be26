/*
 * Holds one menu's name, image URL and id, and lets lists of menus travel in Intent extras as
 * Parcels, which CREATOR rebuilds.
 */
package com.fennevia.main

import android.os.Parcel
import android.os.Parcelable

data class Menu(val name: String?, val imgURL: String?,val _id: String?) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; the two must change together, or the fields
     * shift into each other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(imgURL)
        parcel.writeString(_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Menu> {
        override fun createFromParcel(parcel: Parcel): Menu {
            return Menu(parcel)
        }

        override fun newArray(size: Int): Array<Menu?> {
            return arrayOfNulls(size)
        }
    }


}
