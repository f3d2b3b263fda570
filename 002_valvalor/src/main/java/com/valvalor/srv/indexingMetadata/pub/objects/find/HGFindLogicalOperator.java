/*
 * Joins child find operators under one AND or OR type. Because each child is an HGFindOperator,
 * logical operators can nest inside one another to any depth. The child list starts empty, and the
 * type stays null until it is set.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.find;

import java.util.ArrayList;
import java.util.List;

public class HGFindLogicalOperator extends HGFindOperator {

	private List<HGFindOperator> operatorList = new ArrayList<HGFindOperator>();
	private HGFindLogicalOperatorType type;
	
	public HGFindLogicalOperator() {
		super();
	}

	public List<HGFindOperator> getOperatorList() {
		return operatorList;
	}

	public void setOperatorList(List<HGFindOperator> operatorList) {
		this.operatorList = operatorList;
	}

	public HGFindLogicalOperatorType getType() {
		return type;
	}

	public void setType(HGFindLogicalOperatorType type) {
		this.type = type;
	}


}
