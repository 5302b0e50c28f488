/*
 * A parcelable asset type reference whose three fields all default to null.
 */
package com.callador.install.installations.ati.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AssetTypeRef(
    val code: String? = null,
    val description: String? = null,
    val name: String? = null
) : Parcelable
