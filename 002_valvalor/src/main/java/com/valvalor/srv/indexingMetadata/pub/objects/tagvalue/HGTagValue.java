/*
 * Abstract base for a typed tag value that holds only the reference of its tag. IndexingImplUtil
 * creates the concrete string, long, date, time and timestamp subclasses and sets this reference.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.tagvalue;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;

public abstract class HGTagValue extends HGObject {

    private HGTagRef ref;

    public HGTagValue() {
        super();
    }

    public HGTagRef getRef() {
        return ref;
    }

    public void setRef(HGTagRef ref) {
        this.ref = ref;
    }

}
