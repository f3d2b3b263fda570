/*
 * Six comparison kinds that a binary find operator can take.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.find;

public enum HGFindBinaryOperatorType {
    EQUAL, DIFF, SUP_EQUAL, SUP, INF_EQUAL, INF,
}
