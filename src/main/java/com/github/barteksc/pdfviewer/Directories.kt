package com.github.barteksc.pdfviewer

import com.google.gson.annotations.SerializedName

internal data class Directories(
    @SerializedName("sprites") val sprites: String?,
)
