package com.github.barteksc.pdfviewer

import android.graphics.RectF

/**
 * Класс предназначен для хранения инфмормации для выделения определенной
 * области на изображении, являющимся страницей для документа pdf
 * Class is intended for data storage
 * with this you can select some area on pdf document
 *
 * @param rect - Прямоугольная область, для выделения/Rectangle bounds to select an area of interest
 * @param isSelected - Флаг, выделена ли область или нет/Flag is rect selected or not
 */
data class HighlightRect(
    val rect: RectF,
    val isSelected: Boolean,
)
