package com.valvalor.system.pub.request.system;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

/**
 * valid is false until the stored config has been accepted.
 */
public class HGSetSystemConfigResult extends HGResult
{
	private boolean valid;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
