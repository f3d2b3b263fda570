package com.valvalor.srv.common.pub.objects.generic;

import java.util.ArrayList;
import java.util.List;

/**
 * Error reported in a result: a code plus its message parameters (files, numbers, names).
 * The parameter list starts empty and is filled through getParamList().add.
 */
public class HGAnomaly extends HGObject
{
	private String code;
	private List<Object> paramList = new ArrayList<Object>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<Object> getParamList() {
		return paramList;
	}

}
