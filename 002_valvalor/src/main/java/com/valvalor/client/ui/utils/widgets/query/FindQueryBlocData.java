package com.valvalor.client.ui.utils.widgets.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node mirroring a FindQueryBlocComposite. Both lists start empty, not null.
 */
public class FindQueryBlocData {

	/**
	 * -1 means no operator; 0 is "and", 1 is "or", by combo item order.
	 */
	private int 						logicalOperatorIndex 	= -1;
	private List<FindQueryBlocData> 	queryBlocList        	= new ArrayList<FindQueryBlocData>();
	private List<FindQueryTagData>  	queryTagList      		= new ArrayList<FindQueryTagData>();
	
	/**
	 * @return the logicalOperatorIndex
	 */
	public int getLogicalOperatorIndex() {
		return logicalOperatorIndex;
	}
	/**
	 * @param logicalOperatorIndex the logicalOperatorIndex to set
	 */
	public void setLogicalOperatorIndex(int logicalOperatorIndex) {
		this.logicalOperatorIndex = logicalOperatorIndex;
	}
	/**
	 * @return the queryBlocList
	 */
	public List<FindQueryBlocData> getQueryBlocList() {
		return queryBlocList;
	}
	/**
	 * @param queryBlocList the queryBlocList to set
	 */
	public void setQueryBlocList(List<FindQueryBlocData> queryBlocList) {
		this.queryBlocList = queryBlocList;
	}
	/**
	 * @return the queryTagList
	 */
	public List<FindQueryTagData> getQueryTagList() {
		return queryTagList;
	}
	/**
	 * @param queryTagList the queryTagList to set
	 */
	public void setQueryTagList(List<FindQueryTagData> queryTagList) {
		this.queryTagList = queryTagList;
	}
	
}
