/*
 * Request carrying one HGUserRef, kept by reference and null until set, with no other fields
 * beyond HGRequest.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;

public class HGGetUserConfigRequest extends HGRequest {

    private HGUserRef userRef;

    public HGUserRef getUserRef() {
        return userRef;
    }

    public void setUserRef(HGUserRef userRef) {
        this.userRef = userRef;
    }

}
