/*
 * Tests FindQueryConverter, which turns search-form data into server find operators and back.
 * FindQueryTagData rows each hold an index into TAGS, an operator index and up to two values.
 * FindQueryBlocData blocs add a logical operator index and nested sub-blocs. The two text helpers
 * flatten both shapes into one-line strings, so that whole trees can be compared with a single
 * assertEquals.
 */
package com.valvalor.client.ui.utils.widgets.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/** The query conversion the simple and advanced searches rest on: form rows and blocs to server operators and back. */
public class FindQueryConverterTest {

	/**
	 * A moment in the afternoon, so day-equal rows can be seen widening to the day's first and
	 * last millisecond.
	 */
	static final Date DAY = new GregorianCalendar(2026, 2, 9, 14, 30).getTime();

	/**
	 * Builds a tag that carries only a ref id and a type, which is all the converter is given
	 * here.
	 */
	static HGTag tag(String id, HGTagType type) {
		HGTag tag = new HGTag();
		HGTagRef ref = new HGTagRef();
		ref.setId(id);
		tag.setRef(ref);
		tag.setType(type);
		return tag;
	}

	/**
	 * Tag index 0 is a file name, 1 is a long and 2 is a timestamp. Rows refer to tags by these
	 * positions.
	 */
	static final List<HGTag> TAGS = Arrays.asList(tag("name", HGTagType.FILE_NAME), tag("size", HGTagType.LONG), tag("when", HGTagType.TIMESTAMP_INIT));

	static FindQueryTagData row(int tag, int operator, Object value0, Object value1) {
		FindQueryTagData row = new FindQueryTagData();
		row.setTagIndex(tag);
		row.setOperatorIndex(operator);
		row.setValue0(value0);
		row.setValue1(value1);
		return row;
	}

	/**
	 * A logical index of 0 prints as AND, 1 as OR, and -1 marks a bloc with no logical operator of
	 * its own.
	 */
	static FindQueryBlocData bloc(int logical, FindQueryTagData... rows) {
		FindQueryBlocData bloc = new FindQueryBlocData();
		bloc.setLogicalOperatorIndex(logical);
		bloc.getQueryTagList().addAll(Arrays.asList(rows));
		return bloc;
	}

	/** The operator tree in one line, e.g. AND(name EQUAL %inv%, ...). */
	static String text(HGFindOperator operator) {
		// Logical operators print as TYPE(child, child). Anything else is treated as a binary
		// operator with a string, long or timestamp value.
		if (operator instanceof HGFindLogicalOperator) {
			String line = "";
			for (HGFindOperator child : ((HGFindLogicalOperator) operator).getOperatorList())
				line += (line.isEmpty() ? "" : ", ") + text(child);
			return ((HGFindLogicalOperator) operator).getType() + "(" + line + ")";
		}
		HGFindBinaryOperator binary = (HGFindBinaryOperator) operator;
		// Timestamps are printed from the day of month down to the millisecond, which is enough to
		// show the day bounds the converter chose.
		Object value = binary.getValue() instanceof HGStringTagValue ? ((HGStringTagValue) binary.getValue()).getValue()
				: binary.getValue() instanceof HGLongTagValue ? ((HGLongTagValue) binary.getValue()).getValue()
						: new SimpleDateFormat("dd HH:mm:ss.SSS").format(((HGTimestampTagValue) binary.getValue()).getValue());
		return binary.getValue().getRef().getId() + " " + binary.getType() + " " + value;
	}

	static String text(FindQueryBlocData bloc) {
		String line = bloc.getLogicalOperatorIndex() + "[";
		for (FindQueryTagData row : bloc.getQueryTagList())
			line += row.getTagIndex() + "/" + row.getOperatorIndex() + "/" + row.getValue0() + "/" + row.getValue1() + " ";
		for (FindQueryBlocData sub : bloc.getQueryBlocList())
			line += text(sub) + " ";
		return line + "]";
	}

	/** A root AND bloc with a contains row, a between row, an empty row and an OR sub-bloc, as the advanced search builds it. */
	static FindQueryBlocData form() {
		// Operator index 2 on a string gives a contains, and 4 on the long gives a between. The
		// all-null row is an empty row.
		FindQueryBlocData root = bloc(0, row(0, 2, "inv", null), row(1, 4, 10L, 20L), row(2, 0, null, null));
		root.getQueryBlocList().add(bloc(1, row(0, 1, "a", null), row(2, 1, DAY, null)));
		return root;
	}

	@Test
	public void blocsBecomeOperatorsAndIncompleteRowsAreRefused() throws Exception {
		// Contains becomes EQUAL with % on both sides, and between becomes an AND of SUP_EQUAL and
		// INF_EQUAL. The empty row is dropped. Equal on a timestamp spans the whole day, from
		// 00:00:00.000 to 23:59:59.999.
		assertEquals("AND(name EQUAL %inv%, AND(size SUP_EQUAL 10, size INF_EQUAL 20), "
				+ "OR(name EQUAL a, AND(when SUP_EQUAL 09 00:00:00.000, when INF_EQUAL 09 23:59:59.999)))",
				text(FindQueryConverter.convertBlocData(form(), TAGS)));
		// With logical index -1 and one row, the result is the bare binary operator with no AND or
		// OR around it. Operator 3 on a timestamp gives SUP_EQUAL at the start of the day.
		assertEquals("when SUP_EQUAL 09 00:00:00.000", text(FindQueryConverter.convertBlocData(bloc(-1, row(2, 3, DAY, null)), TAGS)));
		// A bloc whose only row is empty converts to null, not to an operator.
		assertNull(FindQueryConverter.convertBlocData(bloc(-1, row(0, 0, null, null)), TAGS));
		// Each of these must throw: an empty contains text, a between with no upper bound, a date
		// equal with no date, and two rows under a bloc with no logical operator.
		for (FindQueryBlocData bad : Arrays.asList(bloc(0, row(0, 2, "", null)), bloc(0, row(1, 4, 10L, null)), bloc(0, row(2, 1, null, null)),
				bloc(-1, row(0, 1, "a", null), row(0, 1, "b", null))))
			try {
				FindQueryConverter.convertBlocData(bad, TAGS);
				fail(text(bad));
			} catch (Exception refused) {
			}
	}

	@Test
	public void operatorsComeBackAsTheFormShowedThem() throws Exception {
		// Round trip: the overload that takes an operator returns an Object array, where index 0
		// is true when every tag was recognised and index 1 is the rebuilt bloc.
		Object[] back = FindQueryConverter.convertBlocData(FindQueryConverter.convertBlocData(form(), TAGS), TAGS);
		assertEquals(true, back[0]);
		// The empty row is gone, and the day range comes back as a date-equal row. value0 is the
		// day's midnight and value1 is one millisecond before the next midnight.
		assertEquals("0[0/2/inv/null 1/4/10/20 1[0/1/a/null 2/1/" + DAY.toString().replace("14:30", "00:00") + "/"
				+ new Date(new GregorianCalendar(2026, 2, 10).getTimeInMillis() - 1) + " ] ]", text((FindQueryBlocData) back[1]));
		// A row whose tag ref is not in TAGS: converting it back yields false and no bloc.
		HGFindBinaryOperator unknown = (HGFindBinaryOperator) FindQueryConverter.convertTagDataString(row(0, 1, "x", null), tag("gone", HGTagType.FILE_NAME).getRef());
		assertEquals(Arrays.asList(false, null), Arrays.asList(FindQueryConverter.convertBlocData(unknown, TAGS)));
		// An all-documents operator converts back to true and no bloc.
		assertEquals(Arrays.asList(true, null), Arrays.asList(FindQueryConverter.convertBlocData(new HGFindAllOperator(), TAGS)));
		unknown.getValue().setRef(TAGS.get(0).getRef());
		// Once the ref matches TAGS, a lone binary operator comes back as a bloc with index -1
		// that holds a single row.
		assertEquals("-1[0/1/x/null ]", text((FindQueryBlocData) FindQueryConverter.convertBlocData(unknown, TAGS)[1]));
	}
}
