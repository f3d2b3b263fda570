/*
 * Describes one tag by name, value type and reference, and each field is null until set.
 * IndexingImplUtil.convertTagImpl builds it from a TagImpl: it copies the stored id into a fresh
 * HGTagRef and maps the stored integer type through HGTagType ordinals.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.tag;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;

public class HGTag extends HGObject {

    private HGTagType type;
    private HGTagRef ref;
    private String name;

    public HGTag() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HGTagRef getRef() {
        return ref;
    }

    public void setRef(HGTagRef ref) {
        this.ref = ref;
    }

    public HGTagType getType() {
        return type;
    }

    public void setType(HGTagType type) {
        this.type = type;
    }

}
