/*
 * Pairs one comparison kind with one tag value to form a leaf of a find query. Both fields stay
 * null until set. Through the HGFindOperator base, it can sit inside an HGFindLogicalOperator's
 * child list.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.find;

import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;

public class HGFindBinaryOperator extends HGFindOperator {

    private HGFindBinaryOperatorType type;
    private HGTagValue value;

    public HGFindBinaryOperator() {
        super();
    }

    public HGFindBinaryOperatorType getType() {
        return type;
    }

    public void setType(HGFindBinaryOperatorType type) {
        this.type = type;
    }

    public HGTagValue getValue() {
        return value;
    }

    public void setValue(HGTagValue value) {
        this.value = value;
    }

}
