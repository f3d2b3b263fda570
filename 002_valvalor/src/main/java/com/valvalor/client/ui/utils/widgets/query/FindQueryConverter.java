/*
 * Translates in both directions between the search form's criteria, which are FindQueryTagData
 * rows grouped in nested FindQueryBlocData blocks, and HGFind operator trees. Going out,
 * convertBlocData walks blocks recursively. For each row, convertTagData looks up the tag at the
 * row's tag index, picks a string, long, date/time or timestamp family from its type, validates
 * the row, and builds either a binary operator or an AND of two bounds for ranges. Coming back,
 * convertBlocData(HGFindOperator, ...) walks the tree, recognises two-bound ANDs on one tag as a
 * range row, and maps each leaf back to a row through the same family dispatch. Each family
 * encodes its comparison as a small integer operator index, where 0 means no criterion.
 */
package com.valvalor.client.ui.utils.widgets.query;

import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Operator index codes differ per family. Strings use 1 equal, 2 contains, 3 different, 4 at most,
 * 5 at least and 6 between. Longs, dates/times and timestamps use 1 equal, 2 at most, 3 at least
 * and 4 between.
 */
public class FindQueryConverter {
	
	/**
	 * Reads a string criterion back into a form row. A non-binary operator is taken as the AND
	 * range built by the writer below and gives index 6; a binary one gives 1 to 5 from its type.
	 * Strict and inclusive comparisons map to the same index, so a strict bound comes back
	 * inclusive once the row is written again.
	 */
	public static FindQueryTagData convertTagDataString(HGFindOperator operator){
		if (operator == null) return null;
		FindQueryTagData tagData = new FindQueryTagData();
		if (!(operator instanceof HGFindBinaryOperator )){
			// Between
			tagData.setOperatorIndex(6);
			// Any operator that is not binary is cast to a logical operator, so this reader relies
			// on its caller to keep find-all operators away; convertBlocDataInternal handles those
			// before dispatching here.
			HGFindLogicalOperator logicalOperator = (HGFindLogicalOperator)operator;
			Iterator<HGFindOperator> opeIt = logicalOperator.getOperatorList().iterator();
			// Each child is sorted by its own type, not its position: an upper bound (INF or
			// INF_EQUAL) fills value1 and a lower bound fills value0. Either child order therefore
			// gives the same row, and children of other types are ignored.
			while (opeIt.hasNext()){
				HGFindOperator next = opeIt.next();
				HGFindBinaryOperator binOp = (HGFindBinaryOperator)next;
				HGFindBinaryOperatorType type = binOp.getType();
				if (HGFindBinaryOperatorType.INF.equals(type) || HGFindBinaryOperatorType.INF_EQUAL.equals(type)){
					tagData.setValue1(((HGStringTagValue)binOp.getValue()).getValue());
				}else if (HGFindBinaryOperatorType.SUP.equals(type) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type)){
					tagData.setValue0(((HGStringTagValue)binOp.getValue()).getValue());
				}
			}
		} else {
			HGFindBinaryOperator binOp = (HGFindBinaryOperator)operator;
			HGFindBinaryOperatorType type = binOp.getType();
			String value = ((HGStringTagValue)binOp.getValue()).getValue();
			tagData.setValue0(value);
			if (HGFindBinaryOperatorType.EQUAL.equals(type)){
				// An EQUAL holding a percent sign anywhere is read as a contains search, and every
				// percent sign is stripped. For example %abc% becomes abc with index 2, which the
				// writer wraps back to %abc%. A value such as ab%c also takes this path and comes
				// back as abc.
				if (value.indexOf('%')== -1){
					tagData.setOperatorIndex(1);
				}else{
					tagData.setOperatorIndex(2);
					tagData.setValue0(value.replace("%", "")); 
				}
			}else if (HGFindBinaryOperatorType.DIFF.equals(type)){
				tagData.setOperatorIndex(3);
			}else if (HGFindBinaryOperatorType.INF.equals(type) || HGFindBinaryOperatorType.INF_EQUAL.equals(type)){
				tagData.setOperatorIndex(4);
			}else if (HGFindBinaryOperatorType.SUP.equals(type) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type)){
				tagData.setOperatorIndex(5);
			}
		}
		return tagData;
	}
	
	/**
	 * A null row or index 0 means the row sets no criterion, so it passes. Otherwise the lower
	 * value must be a non-empty string, and the between index 6 also needs a non-empty upper
	 * value. The casts assume this family's rows hold strings.
	 */
	public static boolean validateTagDataString(FindQueryTagData tagData){
		if (tagData == null) return true;
		if (tagData.getOperatorIndex() == 0) return true;
		
		String value0 = (String)tagData.getValue0();
		String value1 = (String)tagData.getValue1();
		if (value0 == null || value0.length() <= 0) return false;
		if (tagData.getOperatorIndex() == 6 && (value1 == null || value1.length() <= 0)) return false;
		
		return true;
	}

	/**
	 * Builds the string operator for a row that has passed validateTagDataString, returning null
	 * when there is no criterion. Every value carries the given tag ref, which the reverse path
	 * later matches by id to recover the tag index.
	 */
	public static HGFindOperator convertTagDataString(FindQueryTagData tagData, HGTagRef ref){
		if (tagData == null) return null;
		if (tagData.getOperatorIndex() == 0) return null;

		int operatorIndex = tagData.getOperatorIndex();
		// Between becomes an AND of an inclusive lower bound and an inclusive upper bound. This is
		// the shape convertBlocDataInternal recognises as a range and convertTagDataString reads
		// back as index 6.
		if (operatorIndex == 6){
			String value0 = (String)tagData.getValue0();
			String value1 = (String)tagData.getValue1();
			
			HGStringTagValue v0 = new HGStringTagValue();
			v0.setRef(ref);
			v0.setValue(value0);
			
			HGStringTagValue v1 = new HGStringTagValue();
			v1.setRef(ref);
			v1.setValue(value1);
			
			HGFindLogicalOperator operator = new HGFindLogicalOperator();
			operator.setType(HGFindLogicalOperatorType.AND);
			
			HGFindBinaryOperator operator0 = new HGFindBinaryOperator();
			operator0.setType(HGFindBinaryOperatorType.SUP_EQUAL);
			operator0.setValue(v0);
			operator.getOperatorList().add(operator0);
			
			HGFindBinaryOperator operator1 = new HGFindBinaryOperator();
			operator1.setType(HGFindBinaryOperatorType.INF_EQUAL);
			operator1.setValue(v1);
			operator.getOperatorList().add(operator1);
			
			return operator;
		}else{
			String value0 = (String)tagData.getValue0();
			
			HGStringTagValue v0 = new HGStringTagValue();
			v0.setRef(ref);
			v0.setValue(value0);
			
			HGFindBinaryOperator operator = new HGFindBinaryOperator();
			if (operatorIndex == 1){
				operator.setType(HGFindBinaryOperatorType.EQUAL);
			}else if (operatorIndex == 2){
				// Contains is expressed as an EQUAL on the value wrapped in percent signs, so abc
				// becomes %abc%; the reader turns this back into index 2.
				v0.setValue("%" + (String)tagData.getValue0() + "%");
				operator.setType(HGFindBinaryOperatorType.EQUAL);
			}else if (operatorIndex == 3){
				operator.setType(HGFindBinaryOperatorType.DIFF);
			}else if (operatorIndex == 4){
				operator.setType(HGFindBinaryOperatorType.INF_EQUAL);
			}else if (operatorIndex == 5){
				operator.setType(HGFindBinaryOperatorType.SUP_EQUAL);
			}
			operator.setValue(v0);
			
			return operator;
		}
	}

	/**
	 * Long counterpart of the string reader, using 1 equal, 2 at most, 3 at least and 4 between.
	 * There is no contains or different code, so a binary operator of any other type still fills
	 * value0 but gets no index here.
	 */
	public static FindQueryTagData convertTagDataLong(HGFindOperator operator){
		if (operator == null) return null;
		FindQueryTagData tagData = new FindQueryTagData();
		if (!(operator instanceof HGFindBinaryOperator)){
			// Between
			tagData.setOperatorIndex(4);
			
			HGFindLogicalOperator logicalOperator = (HGFindLogicalOperator)operator;
			Iterator<HGFindOperator> opeIt = logicalOperator.getOperatorList().iterator();
			while (opeIt.hasNext()){
				HGFindOperator next = opeIt.next();
				HGFindBinaryOperator binOp = (HGFindBinaryOperator)next;
				HGFindBinaryOperatorType type = binOp.getType();
				if (HGFindBinaryOperatorType.INF.equals(type) || HGFindBinaryOperatorType.INF_EQUAL.equals(type)){
					tagData.setValue1(((HGLongTagValue)binOp.getValue()).getValue());
				}else if (HGFindBinaryOperatorType.SUP.equals(type) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type)){
					tagData.setValue0(((HGLongTagValue)binOp.getValue()).getValue());
				}
			}
			
		} else {
			HGFindBinaryOperator binOp = (HGFindBinaryOperator)operator;
			HGFindBinaryOperatorType type = binOp.getType();
			tagData.setValue0(((HGLongTagValue)binOp.getValue()).getValue());
			if (HGFindBinaryOperatorType.EQUAL.equals(type)){
				tagData.setOperatorIndex(1);
			}else if (HGFindBinaryOperatorType.INF.equals(type) || HGFindBinaryOperatorType.INF_EQUAL.equals(type)){
				tagData.setOperatorIndex(2);
			}else if (HGFindBinaryOperatorType.SUP.equals(type) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type)){
				tagData.setOperatorIndex(3);
			}
		}
		
		return tagData;
	}

	/**
	 * Numbers are only checked for null. A null row or index 0 passes, any other index needs
	 * value0, and between (4) also needs value1.
	 */
	public static boolean validateTagDataLong(FindQueryTagData tagData){
		if (tagData == null) return true;
		if (tagData.getOperatorIndex() == 0) return true;
		
		Long value0 = (Long)tagData.getValue0();
		Long value1 = (Long)tagData.getValue1();
		if (value0 == null) return false;
		if (tagData.getOperatorIndex() == 4 && value1 == null) return false;
		
		return true;
	}

	/**
	 * Writes a long row. Index 4 becomes an AND of SUP_EQUAL on value0 and INF_EQUAL on value1;
	 * indices 1 to 3 become a single EQUAL, INF_EQUAL or SUP_EQUAL on value0.
	 */
	public static HGFindOperator convertTagDataLong(FindQueryTagData tagData, HGTagRef ref){
		if (tagData == null) return null;
		if (tagData.getOperatorIndex() == 0) return null;
		
		if (tagData.getOperatorIndex() == 4){
			HGLongTagValue v0 = new HGLongTagValue();
			v0.setRef(ref);
			v0.setValue((Long)tagData.getValue0());
			
			HGLongTagValue v1 = new HGLongTagValue();
			v1.setRef(ref);
			v1.setValue((Long)tagData.getValue1());

			HGFindLogicalOperator operator = new HGFindLogicalOperator();
			operator.setType(HGFindLogicalOperatorType.AND);
			
			HGFindBinaryOperator operator0 = new HGFindBinaryOperator();
			operator0.setType(HGFindBinaryOperatorType.SUP_EQUAL);
			operator0.setValue(v0);
			operator.getOperatorList().add(operator0);
			
			HGFindBinaryOperator operator1 = new HGFindBinaryOperator();
			operator1.setType(HGFindBinaryOperatorType.INF_EQUAL);
			operator1.setValue(v1);
			operator.getOperatorList().add(operator1);
			
			return operator;
		}else{
			HGLongTagValue v0 = new HGLongTagValue();
			v0.setRef(ref);
			v0.setValue((Long)tagData.getValue0());
			
			HGFindBinaryOperator operator = new HGFindBinaryOperator();
			if (tagData.getOperatorIndex() == 1){
				operator.setType(HGFindBinaryOperatorType.EQUAL);
			}else if (tagData.getOperatorIndex() == 2){
				operator.setType(HGFindBinaryOperatorType.INF_EQUAL);
			}else if (tagData.getOperatorIndex() == 3){
				operator.setType(HGFindBinaryOperatorType.SUP_EQUAL);
			}
			operator.setValue(v0);
			return operator;
		}
	}

	/**
	 * Reads date or time criteria with the same indices as longs. getDateTagValue unwraps
	 * whichever date-like value class the operator holds, so the row receives a plain Date, or
	 * null for other value classes.
	 */
	public static FindQueryTagData convertTagDataDateTime(HGFindOperator operator){
		if (operator == null) return null;
		FindQueryTagData tagData = new FindQueryTagData();
		if (!(operator instanceof HGFindBinaryOperator )){
			// Between
			tagData.setOperatorIndex(4);
			HGFindLogicalOperator logicalOperator = (HGFindLogicalOperator)operator;
			Iterator<HGFindOperator> opeIt = logicalOperator.getOperatorList().iterator();
			while (opeIt.hasNext()){
				HGFindOperator next = opeIt.next();
				HGFindBinaryOperator binOp = (HGFindBinaryOperator)next;
				HGFindBinaryOperatorType type = binOp.getType();
				if (HGFindBinaryOperatorType.INF.equals(type) || HGFindBinaryOperatorType.INF_EQUAL.equals(type)){
					tagData.setValue1(getDateTagValue(binOp.getValue()));
				}else if (HGFindBinaryOperatorType.SUP.equals(type) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type)){
					tagData.setValue0(getDateTagValue(binOp.getValue()));
				}
			}
		} else {
			HGFindBinaryOperator binOp = (HGFindBinaryOperator)operator;
			HGFindBinaryOperatorType type = binOp.getType();
			tagData.setValue0(getDateTagValue(binOp.getValue()));
			if (HGFindBinaryOperatorType.EQUAL.equals(type)){
				tagData.setOperatorIndex(1);
			}else if (HGFindBinaryOperatorType.INF.equals(type) || HGFindBinaryOperatorType.INF_EQUAL.equals(type)){
				tagData.setOperatorIndex(2);
			}else if (HGFindBinaryOperatorType.SUP.equals(type) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type)){
				tagData.setOperatorIndex(3);
			}
		}
		return tagData;
	}

	/**
	 * Same rule as validateTagDataLong, with the values cast to Date.
	 */
	public static boolean validateTagDataDateTime(FindQueryTagData tagData){
		if (tagData == null) return true;
		if (tagData.getOperatorIndex() == 0) return true;
		
		Date value0 = (Date)tagData.getValue0();
		Date value1 = (Date)tagData.getValue1();
		
		if (value0 == null) return false;
		if (tagData.getOperatorIndex() == 4 && value1 == null) return false;
		
		return true;
	}

	/**
	 * Takes the whole tag rather than its ref because createDateTagValue needs the tag type to
	 * pick the value class. The Date values pass through unchanged, without the day rounding the
	 * timestamp writer applies.
	 */
	public static HGFindOperator convertTagDataDateTime(FindQueryTagData tagData, HGTag tag){
		if (tagData == null) return null;
		if (tagData.getOperatorIndex() == 0) return null;
		
		if (tagData.getOperatorIndex() == 4){
			Date value0 = (Date)tagData.getValue0();
			Date value1 = (Date)tagData.getValue1();
			
			HGTagValue v0 = createDateTagValue(value0, tag);
			HGTagValue v1 = createDateTagValue(value1, tag);

			HGFindLogicalOperator operator = new HGFindLogicalOperator();
			operator.setType(HGFindLogicalOperatorType.AND);
			
			HGFindBinaryOperator operator0 = new HGFindBinaryOperator();
			operator0.setType(HGFindBinaryOperatorType.SUP_EQUAL);
			operator0.setValue(v0);
			operator.getOperatorList().add(operator0);
			
			HGFindBinaryOperator operator1 = new HGFindBinaryOperator();
			operator1.setType(HGFindBinaryOperatorType.INF_EQUAL);
			operator1.setValue(v1);
			operator.getOperatorList().add(operator1);
			
			return operator;
		}else{
			Date value0 = (Date)tagData.getValue0();
			HGTagValue v0 = createDateTagValue(value0, tag);
			
			HGFindBinaryOperator operator = new HGFindBinaryOperator();
			if (tagData.getOperatorIndex() == 1){
				operator.setType(HGFindBinaryOperatorType.EQUAL);
			}else if (tagData.getOperatorIndex() == 2){
				operator.setType(HGFindBinaryOperatorType.INF_EQUAL);
			}else if (tagData.getOperatorIndex() == 3){
				operator.setType(HGFindBinaryOperatorType.SUP_EQUAL);
			}
			operator.setValue(v0);
			return operator;
		}
	}

	/**
	 * Timestamp criteria are edited at day granularity. A range whose two bounds fall on the same
	 * calendar day is shown as equal (index 1), with value0 holding the lower bound; otherwise it
	 * stays between (4). This mirrors convertTagDataTimestamp, which writes equal as an AND
	 * spanning one whole day.
	 */
	public static FindQueryTagData convertTagDataTimestamp(HGFindOperator operator){
		if (operator == null) return null;
		FindQueryTagData tagData = new FindQueryTagData();
		if (!(operator instanceof HGFindBinaryOperator )){
			// Jour
			// Between
			tagData.setOperatorIndex(4);
			
			HGFindLogicalOperator logicalOperator = (HGFindLogicalOperator)operator;
			Iterator<HGFindOperator> opeIt = logicalOperator.getOperatorList().iterator();
			while (opeIt.hasNext()){
				HGFindOperator next = opeIt.next();
				HGFindBinaryOperator binOp = (HGFindBinaryOperator)next;
				HGFindBinaryOperatorType type = binOp.getType();
				if (HGFindBinaryOperatorType.INF.equals(type) || HGFindBinaryOperatorType.INF_EQUAL.equals(type)){
					tagData.setValue1(getDateTagValue(binOp.getValue()));
				}else if (HGFindBinaryOperatorType.SUP.equals(type) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type)){
					tagData.setValue0(getDateTagValue(binOp.getValue()));
				}
			}
			
			// Compares year, month and day in the default time zone of Calendar.getInstance(), the
			// zone createDateTagValueMin and createDateTagValueMax also use. A range from
			// 00:00:00.000 to 23:59:59.999 of one day therefore reads back as equal. Both bounds
			// need to have been found by the loop above, since setTime receives them as read.
			Calendar value0Calendar = Calendar.getInstance();
			value0Calendar.setTime((Date)tagData.getValue0());
			Calendar value1Calendar = Calendar.getInstance();
			value1Calendar.setTime((Date)tagData.getValue1());
			
			if (value0Calendar.get(Calendar.YEAR) == value1Calendar.get(Calendar.YEAR) &&
				value0Calendar.get(Calendar.MONTH) == value1Calendar.get(Calendar.MONTH) &&
				value0Calendar.get(Calendar.DAY_OF_MONTH) == value1Calendar.get(Calendar.DAY_OF_MONTH)){
				tagData.setOperatorIndex(1);
			}
			
		} else {
			HGFindBinaryOperator binOp = (HGFindBinaryOperator)operator;
			HGFindBinaryOperatorType type = binOp.getType();
			tagData.setValue0(getDateTagValue(binOp.getValue()));
			if (HGFindBinaryOperatorType.EQUAL.equals(type)){
				tagData.setOperatorIndex(1);
			}else if (HGFindBinaryOperatorType.INF.equals(type) || HGFindBinaryOperatorType.INF_EQUAL.equals(type)){
				tagData.setOperatorIndex(2);
			}else if (HGFindBinaryOperatorType.SUP.equals(type) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type)){
				tagData.setOperatorIndex(3);
			}
		}
		
		return tagData;
	}

	/**
	 * Same checks as the long and date variants. Index 1 needs only value0 because the writer
	 * derives both day bounds from it.
	 */
	public static boolean validateTagDataTimestamp(FindQueryTagData tagData){
		if (tagData == null) return true;
		if (tagData.getOperatorIndex() == 0) return true;
		
		Date value0 = (Date)tagData.getValue0();
		Date value1 = (Date)tagData.getValue1();
		
		if (value0 == null) return false;
		if (tagData.getOperatorIndex() == 4 && value1 == null) return false;
		
		return true;
	}

	/**
	 * Writes timestamps rounded to whole days: lower bounds move to 00:00:00.000 and upper bounds
	 * to 23:59:59.999 of their day. For example, a between from 14:20 on one day to 09:05 on a
	 * later day covers both days fully. Indices outside 1 to 4 give null.
	 */
	public static HGFindOperator convertTagDataTimestamp(FindQueryTagData tagData, HGTagRef ref){
		if (tagData == null) return null;
		if (tagData.getOperatorIndex() == 0) return null;
		
		if (tagData.getOperatorIndex() == 4){
			Date value0 = (Date)tagData.getValue0();
			Date value1 = (Date)tagData.getValue1();
			
			HGTagValue v0 = createDateTagValueMin(value0, ref);
			HGTagValue v1 = createDateTagValueMax(value1, ref);
			
			HGFindLogicalOperator operator = new HGFindLogicalOperator();
			operator.setType(HGFindLogicalOperatorType.AND);
			
			HGFindBinaryOperator operator0 = new HGFindBinaryOperator();
			operator0.setType(HGFindBinaryOperatorType.SUP_EQUAL);
			operator0.setValue(v0);
			operator.getOperatorList().add(operator0);
			
			HGFindBinaryOperator operator1 = new HGFindBinaryOperator();
			operator1.setType(HGFindBinaryOperatorType.INF_EQUAL);
			operator1.setValue(v1);
			operator.getOperatorList().add(operator1);
			
			return operator;
			
		}else{
			Date value0 = (Date)tagData.getValue0();

			// Equal matches any instant within value0's day, so it becomes an AND from the first
			// to the last millisecond of that day. For example, 10:30 on some day gives
			// 00:00:00.000 to 23:59:59.999 of that same day.
			if (tagData.getOperatorIndex() == 1){
				HGTagValue v0 = createDateTagValueMin(value0, ref);
				HGTagValue v1 = createDateTagValueMax(value0, ref);
				
				HGFindLogicalOperator operator = new HGFindLogicalOperator();
				operator.setType(HGFindLogicalOperatorType.AND);
				
				HGFindBinaryOperator operator0 = new HGFindBinaryOperator();
				operator0.setType(HGFindBinaryOperatorType.SUP_EQUAL);
				operator0.setValue(v0);
				operator.getOperatorList().add(operator0);
				
				HGFindBinaryOperator operator1 = new HGFindBinaryOperator();
				operator1.setType(HGFindBinaryOperatorType.INF_EQUAL);
				operator1.setValue(v1);
				operator.getOperatorList().add(operator1);
				
				return operator;

			}else if (tagData.getOperatorIndex() == 2){
				// At most takes the last millisecond of value0's day, so the whole day is
				// included; at least, below, starts at the day's first millisecond.
				HGFindBinaryOperator operator = new HGFindBinaryOperator();
				operator.setType(HGFindBinaryOperatorType.INF_EQUAL);
				operator.setValue(createDateTagValueMax(value0, ref));
				return operator;

			}else if (tagData.getOperatorIndex() == 3){
				HGFindBinaryOperator operator = new HGFindBinaryOperator();
				operator.setType(HGFindBinaryOperatorType.SUP_EQUAL);
				operator.setValue(createDateTagValueMin(value0, ref));
				return operator;

			}else{
				return null;
			}
		}
	}
	
	/**
	 * Unwraps the Date from any of the three date-like value classes; any other value, including
	 * null, gives null.
	 */
	public static Date getDateTagValue(HGTagValue value){
		if (value instanceof HGDateTagValue){
			return ((HGDateTagValue)value).getValue();	
		}
		if (value instanceof HGTimeTagValue){
			return ((HGTimeTagValue)value).getValue();	
		}
		if (value instanceof HGTimestampTagValue){
			return ((HGTimestampTagValue)value).getValue();	
		}
		return null;
	}

	/**
	 * Chooses the value class from the tag type, each carrying the tag's own ref. Date types give
	 * HGDateTagValue, time types give HGTimeTagValue, and timestamp and file-date types give
	 * HGTimestampTagValue; other types give null.
	 */
	private static HGTagValue createDateTagValue(Date value, HGTag tag){
		HGTagType type = tag.getType();
			
		if (HGTagType.DATE_INIT.equals(type) || HGTagType.DATE_NO_INIT.equals(type)){
			HGDateTagValue v = new HGDateTagValue();
			v.setRef(tag.getRef());
			v.setValue(value);
			return v;

		}else if (HGTagType.TIME_INIT.equals(type) || HGTagType.TIME_NO_INIT.equals(type)){
			HGTimeTagValue v = new HGTimeTagValue();
			v.setRef(tag.getRef());
			v.setValue(value);
			return v;

		}else if (HGTagType.TIMESTAMP_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type) ||
					HGTagType.FILE_DATE.equals(type)){
			HGTimestampTagValue v = new HGTimestampTagValue();
			v.setRef(tag.getRef());
			v.setValue(value);
			return v;

		}else{
			return null;
		}
	}
	
	/**
	 * Returns a timestamp value at the first millisecond of the given date's day in the default
	 * time zone, used by the writers for lower bounds. The input's time of day is discarded, so
	 * 18:45 and 00:01 on the same day give the same bound.
	 */
	private static HGTagValue createDateTagValueMin(Date value, HGTagRef tagRef){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		calendar.set(Calendar.HOUR_OF_DAY, 0);		
		calendar.set(Calendar.MINUTE, 0);		
		calendar.set(Calendar.SECOND, 0);		
		calendar.set(Calendar.MILLISECOND, 0);	
		
		HGTimestampTagValue v = new HGTimestampTagValue();
		v.setRef(tagRef);
		v.setValue(calendar.getTime());
		return v;

	}
	
	/**
	 * Counterpart of createDateTagValueMin for upper bounds. It moves the date to 23:59:59.999,
	 * the last millisecond of its day, so an inclusive INF_EQUAL against it covers the whole day.
	 */
	private static HGTagValue createDateTagValueMax(Date value, HGTagRef tagRef){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		calendar.set(Calendar.HOUR_OF_DAY, 23);		
		calendar.set(Calendar.MINUTE, 59);		
		calendar.set(Calendar.SECOND, 59);		
		calendar.set(Calendar.MILLISECOND, 999);	
		
		HGTimestampTagValue v = new HGTimestampTagValue();
		v.setRef(tagRef);
		v.setValue(calendar.getTime());
		return v;

	}
	
	/**
	 * Turns one form row into an operator. The row's tag index selects the tag in
	 * indexingMetaData, and the tag's type picks the family, whose validator runs before its
	 * writer. A failed validation throws an Exception naming the family. A tag type outside the
	 * four families, like index 0 in any family, yields null, which convertBlocData drops.
	 */
	public static HGFindOperator convertTagData(FindQueryTagData tagData, List<HGTag> indexingMetaData) throws Exception {
		// The tag index must be a valid position in indexingMetaData; it follows the same list
		// order that getTagIndex searches on the way back.
		HGTag findTag = indexingMetaData.get(tagData.getTagIndex());
		HGTagRef findTagRef = findTag.getRef();
		HGTagType type = findTag.getType();

		if (HGTagType.STRING_UPPER_CASE.equals(type) ||
			HGTagType.STRING_LOWER_CASE.equals(type) ||
			HGTagType.STRING_NO_CASE.equals(type) ||
			HGTagType.FILE_NAME.equals(type) ||
			HGTagType.FILE_EXTENTION.equals(type) ||
			HGTagType.FILE_TYPE.equals(type)){

			if (validateTagDataString(tagData)){
				return convertTagDataString(tagData, findTagRef);
			}else{
				throw new Exception("Bad StringTagData");
			}

			
		}else if (HGTagType.LONG.equals(type) ||
				HGTagType.FILE_SIZE.equals(type) ){

			if (validateTagDataLong(tagData)){
				return convertTagDataLong(tagData, findTagRef);
			}else{
				throw new Exception("Bad LongTagData");
			}
			
		}else if (HGTagType.DATE_INIT.equals(type) ||
				HGTagType.DATE_NO_INIT.equals(type) ||
				HGTagType.TIME_INIT.equals(type) ||
				HGTagType.TIME_NO_INIT.equals(type)){
			
			// Date and time tags go to the writer with the full tag because their value class
			// depends on the exact type. Timestamp and file-date tags use the day-rounding writer
			// instead.
			if (validateTagDataDateTime(tagData)){
				return convertTagDataDateTime(tagData, findTag);
			}else{
				throw new Exception("Bad DateTimeTagData");
			}
			
		}else if (HGTagType.TIMESTAMP_INIT.equals(type) ||
				HGTagType.TIMESTAMP_NO_INIT.equals(type) ||
				HGTagType.FILE_DATE.equals(type)){

			if (validateTagDataTimestamp(tagData)){
				return convertTagDataTimestamp(tagData, findTagRef);
			}else{
				throw new Exception("Bad TimestampTagData");
			}

		}
		
		return null;
	}

	/**
	 * Builds a block's operator by converting its rows first and then its nested blocks
	 * recursively, keeping only non-null results. No result gives null, and a single result is
	 * returned unwrapped. The block's logical index is therefore read only when two or more
	 * results remain, which is why the -1 index on the reverse path's one-row wrapper is accepted
	 * here.
	 */
	public static HGFindOperator convertBlocData(FindQueryBlocData blocData, List<HGTag> indexingMetaData) throws Exception {
		List<HGFindOperator> operators = new ArrayList<HGFindOperator>();
		
		Iterator<FindQueryTagData> queryTagListIt = blocData.getQueryTagList().iterator();
		while (queryTagListIt.hasNext()) {
			FindQueryTagData subData = queryTagListIt.next();
			HGFindOperator subOpe = convertTagData(subData, indexingMetaData);
			if (subOpe != null) operators.add(subOpe);
		}
		
		Iterator<FindQueryBlocData> queryBlocListIt = blocData.getQueryBlocList().iterator();
		while (queryBlocListIt.hasNext()) {
			FindQueryBlocData subData = queryBlocListIt.next();
			HGFindOperator subOpe = convertBlocData(subData, indexingMetaData);
			if (subOpe != null) operators.add(subOpe);			
		}
		
		int size = operators.size();
		
		if (size == 0){
			return null;

		}else if (size == 1){
			return operators.get(0);

		}else{
			HGFindLogicalOperator operator = new HGFindLogicalOperator();
			operator.setOperatorList(operators);

			int logicalOperatorIndex = blocData.getLogicalOperatorIndex();
			// 0 maps to AND and 1 to OR, matching the indices convertBlocDataInternal assigns; any
			// other value throws.
			if (logicalOperatorIndex == 0){
				operator.setType(HGFindLogicalOperatorType.AND);
			}else if (logicalOperatorIndex == 1){
				operator.setType(HGFindLogicalOperatorType.OR);
			}else{
				throw new Exception("Bad logicalOperatorIndex");
			}
			
			return operator;
			
		}
	}

	/**
	 * Reverse entry point returning a two-element array. The first element is a Boolean, false
	 * when some operator referenced a tag missing from indexingMetaData; the second is the rebuilt
	 * form data or null. A lone row is wrapped into a block, so callers receive either a block or
	 * nothing.
	 */
	public static Object[] convertBlocData(HGFindOperator operator, List<HGTag> indexingMetaData){
		Object[] rc = convertBlocDataInternal(operator, indexingMetaData);
		if (rc[1] == null){ // Nothing
			return rc;
		}
		if (rc[1] instanceof FindQueryBlocData){ // Bloc
			return rc;
		}
		// Tag
		// On emballe le tagData dans un blocData
		FindQueryBlocData blocData = new FindQueryBlocData();
		// -1 marks a wrapper with no logical operator of its own. It holds exactly one row, so
		// convertBlocData never reads this index.
		blocData.setLogicalOperatorIndex(-1);
		blocData.getQueryTagList().add((FindQueryTagData)rc[1]);
		return new Object[]{rc[0], blocData};
	}
	
	/*
	 * Retour [isValide][FindQueryTagData/FindQueryBlocData]
	 */
	private static Object[] convertBlocDataInternal(HGFindOperator operator, List<HGTag> indexingMetaData) {
		// Null and find-all operators carry no criterion, so both give a valid empty result.
		int tagIndex;
		if (operator == null) 
			return new Object[]{new Boolean(true), null};
		
		if (operator instanceof HGFindAllOperator) 
			return new Object[]{new Boolean(true), null};
		
		if (operator instanceof HGFindBinaryOperator){
			// The binary operator's value ref is matched by id against indexingMetaData. An
			// unknown tag makes the result invalid and drops the operator.
			tagIndex = getTagIndex(((HGFindBinaryOperator)operator).getValue().getRef(), indexingMetaData);
			if (tagIndex == -1) return new Object[]{new Boolean(false), null};
			
			FindQueryTagData tagData = convertTagDataInternal(tagIndex, operator, indexingMetaData);
			return new Object[]{new Boolean(true), tagData};
		}

		HGFindLogicalOperator logicalOperator = (HGFindLogicalOperator)operator;
		
		// Cas particulier du between
		if (logicalOperator.getType().equals(HGFindLogicalOperatorType.AND)){
			// A two-bound range is recognised only when the AND has exactly two binary children on
			// the same non-null tag id: one an upper bound (INF or INF_EQUAL), the other a lower
			// bound (SUP or SUP_EQUAL). For example, >= 5 AND <= 9 on one tag becomes a single
			// between row. In contrast, < 5 AND < 9, or bounds on two different tags, fall through
			// to generic block handling.
			if (logicalOperator.getOperatorList().size() == 2){
				if (logicalOperator.getOperatorList().get(0) instanceof HGFindBinaryOperator &&
					logicalOperator.getOperatorList().get(1) instanceof HGFindBinaryOperator){
					HGFindBinaryOperator binaryOperator0 = (HGFindBinaryOperator)logicalOperator.getOperatorList().get(0);
					HGFindBinaryOperator binaryOperator1 = (HGFindBinaryOperator)logicalOperator.getOperatorList().get(1);
					HGFindBinaryOperatorType type0 = binaryOperator0.getType();
					HGFindBinaryOperatorType type1 = binaryOperator1.getType();
					boolean instr = false;
					boolean supr = false;
					if (HGFindBinaryOperatorType.INF.equals(type0) || HGFindBinaryOperatorType.INF_EQUAL.equals(type0)){
						instr = true;
					}else if (HGFindBinaryOperatorType.SUP.equals(type0) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type0)){
						supr = true;
					}
					if (HGFindBinaryOperatorType.INF.equals(type1) || HGFindBinaryOperatorType.INF_EQUAL.equals(type1)){
						instr = true;
					}else if (HGFindBinaryOperatorType.SUP.equals(type1) || HGFindBinaryOperatorType.SUP_EQUAL.equals(type1)){
						supr = true;
					}
					if (instr && supr && 
							binaryOperator0.getValue().getRef() != null && binaryOperator1.getValue().getRef() != null &&
							binaryOperator0.getValue().getRef().getId().equals(
						binaryOperator1.getValue().getRef().getId())){
						tagIndex = getTagIndex(binaryOperator0.getValue().getRef(), indexingMetaData);
						if (tagIndex == -1) return new Object[]{new Boolean(false), null};
						
						// The whole AND is passed, not one child, because each family reader turns
						// a non-binary operator into its between row.
						FindQueryTagData tagData = convertTagDataInternal(tagIndex, operator, indexingMetaData);
						return new Object[]{new Boolean(true), tagData};
					}
				}
			}
		}
		
		// Pas traitable
		boolean isValide = true;
		// Generic case: each child is converted recursively, validity is ANDed across children,
		// and empty results are skipped. Rows and blocks are collected in separate lists, so in
		// the rebuilt block all rows come before all sub-blocks, whatever their original order.
		List<FindQueryTagData> tagDataList = new ArrayList<FindQueryTagData>();
		List<FindQueryBlocData> blocDataList = new ArrayList<FindQueryBlocData>();
		Iterator<HGFindOperator> operatorListIt = logicalOperator.getOperatorList().iterator();
		while (operatorListIt.hasNext()){
			HGFindOperator subOperator = operatorListIt.next();
			Object[] rc = convertBlocDataInternal(subOperator, indexingMetaData);
			if (!((Boolean)rc[0]).booleanValue()) isValide = false;
			
			if (rc[1] == null){ // Nothing
				continue;
			}
			if (rc[1] instanceof FindQueryBlocData){
				blocDataList.add((FindQueryBlocData)rc[1]);
			}
			if (rc[1] instanceof FindQueryTagData){
				tagDataList.add((FindQueryTagData)rc[1]);
			}
		}
		
		int size = tagDataList.size() + blocDataList.size();
		if (size == 0){
			return new Object[]{new Boolean(isValide), null};
		}else if (size == 1){
			// A single surviving child is returned in place of the logical operator, mirroring how
			// convertBlocData unwraps one-element blocks.
			if (tagDataList.size() == 1){
				return new Object[]{new Boolean(isValide), tagDataList.get(0)};
			}else{
				return new Object[]{new Boolean(isValide), blocDataList.get(0)};
			}
		}else{
			FindQueryBlocData blocData = new FindQueryBlocData();
			blocData.setQueryTagList(tagDataList);
			blocData.setQueryBlocList(blocDataList);
			
			// OR maps to index 1, and every other logical type maps to 0, the AND index.
			if (logicalOperator.getType().equals(HGFindLogicalOperatorType.OR)){
				blocData.setLogicalOperatorIndex(1);
			}else{
				blocData.setLogicalOperatorIndex(0);
			}
			return new Object[]{new Boolean(isValide), blocData};
		}
	}

	/**
	 * Maps one binary or range operator to a form row. The family reader is chosen from the type
	 * of the tag at tagIndex, using the same type groups as convertTagData, and tagIndex is
	 * recorded on the row. Tag types outside those groups give null, which the caller treats as no
	 * criterion while still reporting the result as valid.
	 */
	private static FindQueryTagData convertTagDataInternal(int tagIndex, HGFindOperator indexingMetaFindOperator, List<HGTag> indexingMetaData){
	
		HGTag rootTag = indexingMetaData.get(tagIndex);
		HGTagType type = rootTag.getType();
		
		FindQueryTagData tagData = null;
		
		if (HGTagType.STRING_UPPER_CASE.equals(type) ||
			HGTagType.STRING_LOWER_CASE.equals(type) ||
			HGTagType.STRING_NO_CASE.equals(type) ||
			HGTagType.FILE_NAME.equals(type) ||
			HGTagType.FILE_EXTENTION.equals(type) ||
			HGTagType.FILE_TYPE.equals(type)){

			tagData = convertTagDataString(indexingMetaFindOperator);

		}else if (HGTagType.LONG.equals(type) ||
				HGTagType.FILE_SIZE.equals(type) ){
 
			tagData = convertTagDataLong(indexingMetaFindOperator);

		}else if (HGTagType.DATE_INIT.equals(type) ||
				HGTagType.DATE_NO_INIT.equals(type) ||
				HGTagType.TIME_INIT.equals(type) ||
				HGTagType.TIME_NO_INIT.equals(type)){

			tagData = convertTagDataDateTime(indexingMetaFindOperator);

		}else if (HGTagType.TIMESTAMP_INIT.equals(type) ||
				HGTagType.TIMESTAMP_NO_INIT.equals(type) ||
				HGTagType.FILE_DATE.equals(type)){
		
			tagData = convertTagDataTimestamp(indexingMetaFindOperator);

		}
		
		if (tagData != null){
			tagData.setTagIndex(tagIndex);
		}
		
		return tagData;
	}
	
	/**
	 * Linear search by ref id that returns the first matching position in indexingMetaData, the
	 * index stored in rows and used by convertTagData. A null ref or no match gives -1.
	 */
	private static int getTagIndex(HGTagRef ref, List<HGTag> indexingMetaData){
		if (ref == null) return -1;
		for (int i=0; i<indexingMetaData.size(); i++){
			if (indexingMetaData.get(i).getRef().getId().equals(ref.getId())) return i;
		}
		return -1;
	}
}
