package com.github.barteksc.pdfviewer.details

/**
 * Entries lacking required fields are skipped individually; only missing page size or list fails
 * the whole result.
 */
internal fun ElementsDataResult.mapToElements(): Elements? =
        if(targetPageMaxWidth != null && targetPageMaxHeight != null && items != null) {
            Elements(
                    targetPageMaxWidth,
                    targetPageMaxHeight,
                    items
                            .mapNotNull(ElementResult::mapToElement)
                            .groupBy(Element::page)
            )
        } else {
            null
        }

/**
 * Destination page and url may stay null, since only link elements need them.
 */
private fun ElementResult.mapToElement(): Element? =
        if (page != null && type != null && leftX != null
                && topY != null && width != null && height != null) {
            Element(
                    page, type, leftX, topY, width, height, destinationPage, destinationUrl,
                    false, null, null
            )
        } else {
            null
        }
