/*
 * Opens a Hibernate session for each call, hands it to metaDataManager for tag value queries, and
 * closes it in finally even when the query throws.
 */
package com.valvalor.srv.repository.impl.manager;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;

import java.util.List;

import org.hibernate.Session;

public class TagValueManager extends CommonManager {

	public TagValueManager() {
		super();
	}

	/**
	 * listTagValue is passed through for metaDataManager to use, and the returned Integer comes
	 * straight from its getTagValueList.
	 */
	public Integer getTagValueList(boolean isAccept, Integer beginPosition, HGTagValue beginTagValue,
			HGTagValue endTagValue, HGTagValue filterTagValue, HGTagRef tagRef,
			List<HGTagValue> listTagValue) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			return metaDataManager.getTagValueList(session, isAccept, beginPosition,
				beginTagValue, endTagValue, filterTagValue, tagRef, listTagValue);
		} finally {
			session.close();
		}
	}

	/**
	 * The repository ref, operator and tag ref go to metaDataManager unchanged, and this method
	 * itself returns nothing.
	 */
	public void findTagValueList(HGRepositoryRef hgRepositoryRef,
		HGFindOperator hgFindOperator, HGTagRef hgTagRef,
		List<HGTagValue> listTagValue) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			metaDataManager.findTagValueList(session, hgRepositoryRef, hgFindOperator,
				hgTagRef, listTagValue);
		} finally {
			session.close();
		}
	}
}
