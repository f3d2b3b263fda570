/*
 * Five decomposition modes for a tag, NONE through YEAR_MONTH.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.tag;

public enum HGTagDecomposeType {
    NONE,
    YEAR,
    MONTH,
    DAY,
    YEAR_MONTH,
}
