/*
 * Converts a persisted TagImpl into API objects, either the tag definition or a typed value for
 * that tag. Both methods read the stored integer type as an HGTagType ordinal. The value method
 * uses that type to pick the HGTagValue subclass and casts the raw value to match. It then sets a
 * reference carrying the tag's own id.
 */
package com.valvalor.srv.repository.impl.dao;

import com.valvalor.srv.common.pub.exception.HGRuntimeException;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.impl.dao.objects.TagImpl;

import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexingImplUtil {
	
	private static final Log log = LogFactory.getLog(IndexingImplUtil.class);

	public static HGTag convertTagImpl(TagImpl imp){
		HGTag tag = new HGTag();
		
		HGTagRef tagRef = new HGTagRef();
		tagRef.setId(imp.getId());
		tag.setRef(tagRef);
		tag.setName(imp.getName());
		// The stored integer is used as an ordinal index: 3 yields LONG, and any value outside 0
		// to 14 throws ArrayIndexOutOfBoundsException.
		tag.setType(HGTagType.values()[imp.getType()]);
		return tag;
	}

	public static HGTagValue convertTagValueImpl(TagImpl imp, Object objValue){
		HGTagValue tagValue = null;
		Object value = null;

		// A null raw value returns null before the type is read, so a missing value does not fail
		// here even when the stored type is out of range.
		if (objValue == null) {
			return null;
		}

		HGTagType type = HGTagType.values()[imp.getType()];
		// These are the string-backed kinds, including the three file text kinds. A raw value that
		// is not a String throws ClassCastException.
		if (type.equals(HGTagType.STRING_UPPER_CASE) || type.equals(HGTagType.STRING_LOWER_CASE) || type.equals(HGTagType.STRING_NO_CASE)
				||  type.equals(HGTagType.FILE_NAME) || type.equals(HGTagType.FILE_EXTENTION) || type.equals(HGTagType.FILE_TYPE)){
			tagValue = new HGStringTagValue();
			value = (String)objValue;
			((HGStringTagValue)tagValue).setValue((String)value);

		}else if (type.equals(HGTagType.LONG) ||  type.equals(HGTagType.FILE_SIZE)){
			tagValue = new HGLongTagValue();
			// The raw number may arrive as a Long or as a BigInteger. For a BigInteger, longValue
			// keeps only the low 64 bits, so 42 becomes 42L but a value beyond the long range
			// wraps.
			if (objValue instanceof Long){
				value = (Long)objValue;
				((HGLongTagValue)tagValue).setValue((Long)value);
			}else{
				value = ((BigInteger)objValue).longValue();
				((HGLongTagValue)tagValue).setValue(new Long((Long)value));
			}

		}else if (type.equals(HGTagType.DATE_INIT) || type.equals(HGTagType.DATE_NO_INIT)){
			tagValue = new HGDateTagValue();
			value = (Date)objValue;
			((HGDateTagValue)tagValue).setValue((Date)value);

		}else if (type.equals(HGTagType.TIME_INIT) || type.equals(HGTagType.TIME_NO_INIT)){
			tagValue = new HGTimeTagValue();
			value = (Date)objValue;
			((HGTimeTagValue)tagValue).setValue((Date)value);

		}else if (type.equals(HGTagType.TIMESTAMP_INIT) || type.equals(HGTagType.TIMESTAMP_NO_INIT) || type.equals(HGTagType.FILE_DATE)){
			tagValue = new HGTimestampTagValue();
			value = (Date)objValue;
			((HGTimestampTagValue)tagValue).setValue((Date)value);
		}else{
			// The branches above handle all fifteen current HGTagType constants, so this branch is
			// reached only if a constant is added without a matching branch.
			log.error("Type d'étiquette invalide : "+Integer.toString(imp.getType()));
			throw new HGRuntimeException("Type d'étiquette invalide : "+Integer.toString(imp.getType())); 
		}

		// The reference holds the tag's id, not an id belonging to the value.
		HGTagRef tagRef = new HGTagRef();
		tagRef.setId(imp.getId());
		tagValue.setRef(tagRef);
		return tagValue;

	}
}
