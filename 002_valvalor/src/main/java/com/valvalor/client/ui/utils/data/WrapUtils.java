/*
 * Reads and edits the tag metadata of repository wraps and their previews. It finds tag
 * definitions in a repository's configuration, pulls file name, extension and date values out of a
 * wrap's metadata content, builds date tag values from split year, month and day parts, formats
 * tag values as display text, and builds an export file name. Lookups are linear scans that
 * compare reference ids and stop at the first match. The usual order is to resolve a tag ref from
 * the repository first (getFileNameTagRef and the like) and then pass it with the wrap or preview
 * to the matching value reader, as getExportFileName does.
 */
package com.valvalor.client.ui.utils.data;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.storage.pub.objects.data.element.HGStorageInfoElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class WrapUtils {

    /**
     * Returns the first configured tag whose ref id equals the ref id of the given value, or null
     * when none matches; tagValue and its ref must be non-null because getId() is called on them
     * first.
     */
    public static HGTag getTag( final HGRepository repository, final HGTagValue tagValue )
    {
	final String id = tagValue.getRef().getId();
	final List<HGTag> tagList = repository.getConfig().getTagList();
	Iterator<HGTag> i = tagList.iterator();
	while( i.hasNext() )
	{
	    HGTag tag = i.next();
	    if( id.equals(tag.getRef().getId()) ) return tag;
	}
	return null;
    }

    /**
     * Same scan as the overload above, keyed directly by a tag ref instead of a tag value.
     */
    public static HGTag getTag( final HGRepository repository, final HGTagRef tagValueRef )
    {
	final List<HGTag> tagList = repository.getConfig().getTagList();
	Iterator<HGTag> i = tagList.iterator();
	while( i.hasNext() )
	{
	    HGTag tag = i.next();
	    if( tagValueRef.getId().equals(tag.getRef().getId()) ) return tag;
	}
	return null;
    }

    /**
     * Returns the first tag of type FILE_NAME, or null. The constant is on the left of equals, so
     * a tag with a null type is skipped rather than throwing.
     */
    public static HGTag getFileNameTag( final HGRepository repository )
    {
	final List<HGTag> tagList = repository.getConfig().getTagList();
	Iterator<HGTag> i = tagList.iterator();
	while( i.hasNext() )
	{
	    HGTag tag = i.next();
	    if( HGTagType.FILE_NAME.equals(tag.getType()) ) return tag;
	}
	return null;
    }

    /**
     * Same scan as getFileNameTag but returns only the tag's ref, which is what the value readers
     * and getExportFileName need.
     */
    public static HGTagRef getFileNameTagRef( final HGRepository repository )
    {
	final List<HGTag> tagList = repository.getConfig().getTagList();
	Iterator<HGTag> i = tagList.iterator();
	while( i.hasNext() )
	{
	    HGTag tag = i.next();
	    if( HGTagType.FILE_NAME.equals(tag.getType()) ) return tag.getRef();
	}
	return null;
    }

    /**
     * Finds the first metadata value whose ref id matches and returns its string. A match is cast
     * to HGStringTagValue, so a matching value of another type throws ClassCastException. When
     * nothing matches the result is "", so callers test for length rather than null.
     * fileNameTagRef must be non-null.
     */
    public static String getWrapFileName( final HGWrapPreview wrapPreview, final HGTagRef fileNameTagRef )
    {
	final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrapPreview.getMetadataData().getContent();
	HGStringTagValue fileNameTagValue = null;
	final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	Iterator<HGTagValue> i = tagValueList.iterator();
	while( i.hasNext() )
	{
	    HGTagValue hgTagValue = i.next();
	    if( fileNameTagRef.getId().equals(hgTagValue.getRef().getId()) )
	    {
		fileNameTagValue = (HGStringTagValue) hgTagValue;
		break;
	    }
	}
	if( fileNameTagValue != null ) return fileNameTagValue.getValue();
	return "";
    }

    /**
     * Same as the preview overload; only the way the metadata is reached differs (getMetaData()
     * here).
     */
    public static String getWrapFileName( final HGWrap wrap, final HGTagRef fileNameTagRef )
    {
	final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrap.getMetaData().getContent();
	HGStringTagValue fileNameTagValue = null;
	final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	Iterator<HGTagValue> i = tagValueList.iterator();
	while( i.hasNext() )
	{
	    HGTagValue hgTagValue = i.next();
	    if( fileNameTagRef.getId().equals(hgTagValue.getRef().getId()) )
	    {
		fileNameTagValue = (HGStringTagValue) hgTagValue;
		break;
	    }
	}
	if( fileNameTagValue != null ) return fileNameTagValue.getValue();
	return "";
    }

    /**
     * Returns the ref of the first tag of type FILE_EXTENTION, or null when the repository defines
     * none; getWrapFileExt accepts that null.
     */
    public static HGTagRef getFileExtTagRef( final HGRepository repository )
    {
	final List<HGTag> tagList = repository.getConfig().getTagList();
	Iterator<HGTag> i = tagList.iterator();
	while( i.hasNext() )
	{
	    HGTag tag = i.next();
	    if( HGTagType.FILE_EXTENTION.equals(tag.getType()) ) return tag.getRef();
	}
	return null;
    }

    /**
     * Prefers the extension tag value and falls back to the document format element's extension. A
     * null ref or no matching value leads to the fallback; a missing format element or extension
     * gives "". Example: ref null and format extension "pdf" gives "pdf".
     */
    public static String getWrapFileExt( final HGWrapPreview wrapPreview, final HGTagRef fileExtTagRef )
    {
	if( fileExtTagRef != null )
	{
	    final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrapPreview.getMetadataData().getContent();
	    HGStringTagValue fileExtTagValue = null;
	    final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	    Iterator<HGTagValue> i = tagValueList.iterator();
	    while( i.hasNext() )
	    {
		HGTagValue hgTagValue = i.next();
		if( fileExtTagRef.getId().equals(hgTagValue.getRef().getId()) )
		{
		    fileExtTagValue = (HGStringTagValue) hgTagValue;
		    break;
		}
	    }
	    // A matching tag value is returned as it is, even when empty, and the format element is
	    // then not consulted.
	    if( fileExtTagValue != null ) return fileExtTagValue.getValue();
	}

	final HGFormatElement hgFormatElement = wrapPreview.getDocumentFormatElement();
	if( hgFormatElement == null ) return "";
	final String ext = hgFormatElement.getExtention();
	if( ext == null ) return "";
	return ext;
    }

    /**
     * Same rules as the preview overload, but the format element is fetched from the document data
     * by HGElementType.FORMAT and cast.
     */
    public static String getWrapFileExt( final HGWrap wrap, final HGTagRef fileExtTagRef )
    {
	if( fileExtTagRef != null )
	{
	    final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrap.getMetaData().getContent();
	    HGStringTagValue fileExtTagValue = null;
	    final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	    Iterator<HGTagValue> i = tagValueList.iterator();
	    while( i.hasNext() )
	    {
		HGTagValue hgTagValue = i.next();
		if( fileExtTagRef.getId().equals(hgTagValue.getRef().getId()) )
		{
		    fileExtTagValue = (HGStringTagValue) hgTagValue;
		    break;
		}
	    }
	    if( fileExtTagValue != null ) return fileExtTagValue.getValue();
	}

	// getDocumentData() must be non-null here, because the fallback runs whenever no tag value was
	// returned.
	final HGFormatElement hgFormatElement = (HGFormatElement) wrap.getDocumentData().getElement(HGElementType.FORMAT);
	if( hgFormatElement == null ) return "";
	final String ext = hgFormatElement.getExtention();
	if( ext == null ) return "";
	return ext;
    }

    /**
     * Returns the ref of the first tag of type FILE_DATE, or null.
     */
    public static HGTagRef getFileDateTagRef( final HGRepository repository )
    {
	final List<HGTag> tagList = repository.getConfig().getTagList();
	Iterator<HGTag> i = tagList.iterator();
	while( i.hasNext() )
	{
	    HGTag tag = i.next();
	    if( HGTagType.FILE_DATE.equals(tag.getType()) ) return tag.getRef();
	}
	return null;
    }

    /**
     * Prefers the timestamp tag value, else the update date of the document's storage info
     * element. It returns null when neither is present, so callers must handle a null date. A
     * matching value that is not an HGTimestampTagValue throws ClassCastException.
     */
    public static Date getWrapFileDate( final HGWrapPreview wrapPreview, final HGTagRef fileDateTagRef )
    {
	if( fileDateTagRef != null )
	{
	    final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrapPreview.getMetadataData().getContent();
	    HGTimestampTagValue fileDateTagValue = null;
	    final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	    Iterator<HGTagValue> i = tagValueList.iterator();
	    while( i.hasNext() )
	    {
		HGTagValue hgTagValue = i.next();
		if( fileDateTagRef.getId().equals(hgTagValue.getRef().getId()) )
		{
		    fileDateTagValue = (HGTimestampTagValue) hgTagValue;
		    break;
		}
	    }
	    if( fileDateTagValue != null ) return fileDateTagValue.getValue();
	}

	final HGStorageInfoElement hgStorageInfoFormatElement = wrapPreview.getDocumentStorageInfoElement();
	if( hgStorageInfoFormatElement == null ) return null;
	final Date d = hgStorageInfoFormatElement.getUpdateDate();
	if( d == null ) return null;
	return d;
    }

    /**
     * Same rules as the preview overload, with the storage info element read from the document
     * data by HGElementType.STORAGE_INFO.
     */
    public static Date getWrapFileDate( final HGWrap wrap, final HGTagRef fileDateTagRef )
    {
	if( fileDateTagRef != null )
	{
	    final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrap.getMetaData().getContent();
	    HGTimestampTagValue fileDateTagValue = null;
	    final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	    Iterator<HGTagValue> i = tagValueList.iterator();
	    while( i.hasNext() )
	    {
		HGTagValue hgTagValue = i.next();
		if( fileDateTagRef.getId().equals(hgTagValue.getRef().getId()) )
		{
		    fileDateTagValue = (HGTimestampTagValue) hgTagValue;
		    break;
		}
	    }
	    if( fileDateTagValue != null ) return fileDateTagValue.getValue();
	}

	final HGStorageInfoElement hgStorageInfoFormatElement = (HGStorageInfoElement) wrap.getDocumentData().getElement(HGElementType.STORAGE_INFO);
	if( hgStorageInfoFormatElement == null ) return null;
	final Date d = hgStorageInfoFormatElement.getUpdateDate();
	if( d == null ) return null;
	return d;
    }

    /**
     * Collects every metadata value with the given ref id, in metadata order, into a new list. The
     * result is empty, not null, when none match. Adding to or removing from the result leaves the
     * metadata list unchanged.
     */
    public static List<HGTagValue> getTagValueList( final HGWrapPreview wrapPreview, final HGTagRef tagRef )
    {
	final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrapPreview.getMetadataData().getContent();
	final List<HGTagValue> retList = new ArrayList<HGTagValue>();
	final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	Iterator<HGTagValue> i = tagValueList.iterator();
	while( i.hasNext() )
	{
	    HGTagValue hgTagValue = i.next();
	    if( hgTagValue.getRef().getId().equals(tagRef.getId()) ) retList.add(hgTagValue);
	}
	return retList;
    }

    /**
     * HGWrap counterpart of the overload above.
     */
    public static List<HGTagValue> getTagValueList( final HGWrap wrap, final HGTagRef tagRef )
    {
	final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrap.getMetaData().getContent();
	final List<HGTagValue> retList = new ArrayList<HGTagValue>();
	final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	Iterator<HGTagValue> i = tagValueList.iterator();
	while( i.hasNext() )
	{
	    HGTagValue hgTagValue = i.next();
	    if( hgTagValue.getRef().getId().equals(tagRef.getId()) ) retList.add(hgTagValue);
	}
	return retList;
    }

    /**
     * Removes matching values from the metadata's own list in place. The loop runs from the end so
     * that removing index i does not shift entries not yet visited. Example: [A, B, A] with A
     * matching: i=2 removes, i=1 keeps B, i=0 removes, leaving [B].
     */
    public static void removeTagValueList( final HGWrapPreview wrapPreview, final HGTagRef tagRef )
    {
	final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrapPreview.getMetadataData().getContent();
	final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	for( int i = tagValueList.size() - 1; i >= 0; i-- )
	{
	    HGTagValue hgTagValue = tagValueList.get(i);
	    if( hgTagValue.getRef().getId().equals(tagRef.getId()) ) tagValueList.remove(i);
	}
    }

    /**
     * HGWrap counterpart of the overload above, with the same backward removal.
     */
    public static void removeTagValueList( final HGWrap wrap, final HGTagRef tagRef )
    {
	final HGMetaDataContent hgMetaDataContent = (HGMetaDataContent) wrap.getMetaData().getContent();
	final List<HGTagValue> tagValueList = hgMetaDataContent.getTagValueList();
	for( int i = tagValueList.size() - 1; i >= 0; i-- )
	{
	    HGTagValue hgTagValue = tagValueList.get(i);
	    if( hgTagValue.getRef().getId().equals(tagRef.getId()) ) tagValueList.remove(i);
	}
    }

    /**
     * Builds a new HGData from the source's type, ref and parent ref plus only its FORMAT and
     * THUMBMAIN elements; any other element and the content are not carried into the result.
     */
    public static HGData cloneData(HGData data)
    {
	final HGData retData = new HGData();
	retData.setType( data.getType() );
	retData.setRef( data.getRef() );
	retData.setParentRef( data.getParentRef() );

	retData.setElement( data.getElement(HGElementType.FORMAT) );
	retData.setElement( data.getElement(HGElementType.THUMBMAIN) );

	return retData;
    }

    /**
     * Copies into targetDate only the calendar fields named by the decompose type, taken from
     * sourceDate; all other fields, including time of day, keep the target's values, and NONE or
     * any other type returns the target unchanged. The calendar is lenient, so a day that does not
     * exist in the new month rolls over: target day 31 with source month April gives May 1.
     */
    public static final Date updateDateTagValue( final HGTagDecomposeType tagDecomposeType, final Date targetDate , final Date sourceDate )
    {
	final GregorianCalendar sourceCalendar = new GregorianCalendar();
	final GregorianCalendar targetCalendar = new GregorianCalendar();
	sourceCalendar.setTime( sourceDate );
	targetCalendar.setTime( targetDate );

	// YEAR_MONTH is the only type that copies two fields; each of the other branches copies a
	// single field.
	if( tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH) )
	{
	    targetCalendar.set(GregorianCalendar.YEAR,sourceCalendar.get(GregorianCalendar.YEAR));
	    targetCalendar.set(GregorianCalendar.MONTH,sourceCalendar.get(GregorianCalendar.MONTH));
	}
	else if( tagDecomposeType.equals(HGTagDecomposeType.YEAR) ) targetCalendar.set(GregorianCalendar.YEAR,sourceCalendar.get(GregorianCalendar.YEAR));
	else if( tagDecomposeType.equals(HGTagDecomposeType.MONTH) ) targetCalendar.set(GregorianCalendar.MONTH,sourceCalendar.get(GregorianCalendar.MONTH));
	else if( tagDecomposeType.equals(HGTagDecomposeType.DAY) ) targetCalendar.set(GregorianCalendar.DAY_OF_MONTH,sourceCalendar.get(GregorianCalendar.DAY_OF_MONTH));

	return targetCalendar.getTime();
    }

    /**
     * Builds one date value from up to four partial tag values, or returns null when all four are
     * null. Parts are applied in the order year-month, year, month, day, so a later part
     * overwrites a field set by an earlier one. The result's ref is that of the last non-null
     * argument. Example: only a May month value and a day value of 12 give May 12 of the current
     * year at midnight, with the day value's ref.
     */
    public static final HGDateTagValue createDateTagValue( final HGTagValue yearmonthTagValue , final HGTagValue yearTagValue , final HGTagValue monthTagValue , final HGTagValue dayTagValue )
    {
	if( ( yearmonthTagValue == null ) && ( yearTagValue == null ) && ( monthTagValue == null ) && ( dayTagValue == null ) ) return null;

	GregorianCalendar sourceCalendar = new GregorianCalendar();
	// The base is January 1 at 00:00 of the current year (Calendar month 0 is January), so any
	// field no part supplies keeps that default.
	GregorianCalendar targetCalendar = new GregorianCalendar(sourceCalendar.get(GregorianCalendar.YEAR),0,1,0,0,0);
	HGTagRef ref = null;

	try
	{
	    if( yearmonthTagValue != null )
	    {
		ref = yearmonthTagValue.getRef();
		sourceCalendar.setTime(((HGDateTagValue)yearmonthTagValue).getValue());
		targetCalendar.set(GregorianCalendar.YEAR,sourceCalendar.get(GregorianCalendar.YEAR));
		targetCalendar.set(GregorianCalendar.MONTH,sourceCalendar.get(GregorianCalendar.MONTH));
	    }
	    if( yearTagValue != null )
	    {
		ref = yearTagValue.getRef();
		sourceCalendar.setTime(((HGDateTagValue)yearTagValue).getValue());
		targetCalendar.set(GregorianCalendar.YEAR,sourceCalendar.get(GregorianCalendar.YEAR));
	    }
	    if( monthTagValue != null )
	    {
		ref = monthTagValue.getRef();
		sourceCalendar.setTime(((HGDateTagValue)monthTagValue).getValue());
		targetCalendar.set(GregorianCalendar.MONTH,sourceCalendar.get(GregorianCalendar.MONTH));
	    }
	    if( dayTagValue != null )
	    {
		ref = dayTagValue.getRef();
		sourceCalendar.setTime(((HGDateTagValue)dayTagValue).getValue());
		targetCalendar.set(GregorianCalendar.DAY_OF_MONTH,sourceCalendar.get(GregorianCalendar.DAY_OF_MONTH));
	    }
	}
	catch( Exception e )
	{
	    return null;
	}

	HGDateTagValue retDateTagValue = new HGDateTagValue();
	retDateTagValue.setRef(ref);
	retDateTagValue.setValue(targetCalendar.getTime());
	return retDateTagValue;
    }

    /**
     * Same assembly and ordering as createDateTagValue, but it reads and produces
     * HGTimestampTagValue instances.
     */
    public static final HGTimestampTagValue createTimestampTagValue( final HGTagValue yearmonthTagValue , final HGTagValue yearTagValue , final HGTagValue monthTagValue , final HGTagValue dayTagValue )
    {
	if( ( yearmonthTagValue == null ) && ( yearTagValue == null ) && ( monthTagValue == null ) && ( dayTagValue == null ) ) return null;

	GregorianCalendar sourceCalendar = new GregorianCalendar();
	GregorianCalendar targetCalendar = new GregorianCalendar(sourceCalendar.get(GregorianCalendar.YEAR),0,1,0,0,0);
	HGTagRef ref = null;

	try
	{
	    if( yearmonthTagValue != null )
	    {
		ref = yearmonthTagValue.getRef();
		sourceCalendar.setTime(((HGTimestampTagValue)yearmonthTagValue).getValue());
		targetCalendar.set(GregorianCalendar.YEAR,sourceCalendar.get(GregorianCalendar.YEAR));
		targetCalendar.set(GregorianCalendar.MONTH,sourceCalendar.get(GregorianCalendar.MONTH));
	    }
	    if( yearTagValue != null )
	    {
		ref = yearTagValue.getRef();
		sourceCalendar.setTime(((HGTimestampTagValue)yearTagValue).getValue());
		targetCalendar.set(GregorianCalendar.YEAR,sourceCalendar.get(GregorianCalendar.YEAR));
	    }
	    if( monthTagValue != null )
	    {
		ref = monthTagValue.getRef();
		sourceCalendar.setTime(((HGTimestampTagValue)monthTagValue).getValue());
		targetCalendar.set(GregorianCalendar.MONTH,sourceCalendar.get(GregorianCalendar.MONTH));
	    }
	    if( dayTagValue != null )
	    {
		ref = dayTagValue.getRef();
		sourceCalendar.setTime(((HGTimestampTagValue)dayTagValue).getValue());
		targetCalendar.set(GregorianCalendar.DAY_OF_MONTH,sourceCalendar.get(GregorianCalendar.DAY_OF_MONTH));
	    }
	}
	catch( Exception e )
	{
	    return null;
	}

	HGTimestampTagValue retDateTagValue = new HGTimestampTagValue();
	retDateTagValue.setRef(ref);
	retDateTagValue.setValue(targetCalendar.getTime());
	return retDateTagValue;
    }

    /**
     * A null holder gives ""; otherwise its tag value and decompose type are formatted by the
     * overload below.
     */
    public static final String getTagValueName( final HGStoreFolderValueData storeFolderValueData )
    {
	if( storeFolderValueData == null ) return "";
	return getTagValueName(storeFolderValueData.getTagValue(),storeFolderValueData.getTagDecomposeType());
    }

    /**
     * Turns a tag value into display text. String, long and time values ignore the decompose type.
     * Date and timestamp values use the locale's long date (timestamps also a medium time) when
     * the type is NONE. Otherwise they are reduced to the decomposed part. A null tag value gives
     * "". The decompose type must be non-null once a date or timestamp value is reached.
     */
    public static final String getTagValueName( final HGTagValue tagValue , final HGTagDecomposeType tagDecomposeType  )
    {
	Date d = null;

	if( tagValue == null ) return "";

	// These three checks run before the decompose type is read, so their formatting never depends
	// on it.
	if( tagValue instanceof HGStringTagValue ) return ((HGStringTagValue)tagValue).getValue();
	if( tagValue instanceof HGLongTagValue ) return ((HGLongTagValue)tagValue).getValue().toString();
	if( tagValue instanceof HGTimeTagValue )
	{
	    d = ((HGTimeTagValue)tagValue).getValue();
	    return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(d);
	}

	if( tagDecomposeType.equals(HGTagDecomposeType.NONE) )
	{
	    if( tagValue instanceof HGDateTagValue )
	    {
		d = ((HGDateTagValue)tagValue).getValue();
		return DateFormat.getDateInstance(DateFormat.LONG).format(d);
	    }

	    if( tagValue instanceof HGTimestampTagValue )
	    {
		d = ((HGTimestampTagValue)tagValue).getValue();
		return DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.MEDIUM).format(d);
	    }

	    // With NONE, a value type not handled above gives "".
	    return "";
	}

	if( tagValue instanceof HGDateTagValue ) d = ((HGDateTagValue)tagValue).getValue();
	else if( tagValue instanceof HGTimestampTagValue ) d = ((HGTimestampTagValue)tagValue).getValue();

	// Patterns use the default locale: "yyyy - MMMMM" gives the year, " - " and the full month
	// name; five M letters select the full text form. "dd" pads the day to two digits, so 5
	// becomes "05".
	if( tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH) ) return ( new SimpleDateFormat("yyyy - MMMMM") ).format(d);
	if( tagDecomposeType.equals(HGTagDecomposeType.YEAR) ) return ( new SimpleDateFormat("yyyy") ).format(d);
	if( tagDecomposeType.equals(HGTagDecomposeType.MONTH) ) return ( new SimpleDateFormat("MMMMM") ).format(d);
	if( tagDecomposeType.equals(HGTagDecomposeType.DAY) ) return ( new SimpleDateFormat("dd") ).format(d);
	return "";
    }

    /**
     * Builds a file name for exporting a wrap. The repository comes from the connected user's bean
     * through the wrap's repository ref. Whenever the repository, its file name tag or a non-empty
     * name value is missing, it falls back to the local file name held in the document content, or
     * "". Example: name "report" with extension tag value "pdf" gives "report.pdf".
     */
    public static String getExportFileName( final HGWrap wrap )
    {
	final HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository( wrap.getWrapRef().getRepositoryRef() );
	if( repository == null )
	{
	    // The document content is cast to HGFileNameContent, so content of another type throws
	    // ClassCastException.
	    final HGFileNameContent fileNameContent = (HGFileNameContent) wrap.getDocumentData().getContent();
	    if( fileNameContent != null ) return fileNameContent.getLocalFileName();
	    return "";
	}

	final HGTagRef fileNameTagRef = getFileNameTagRef( repository );
	if( fileNameTagRef == null )
	{
	    final HGFileNameContent fileNameContent = (HGFileNameContent) wrap.getDocumentData().getContent();
	    if( fileNameContent != null ) return fileNameContent.getLocalFileName();
	    return "";
	}

	String fileName = getWrapFileName( wrap , fileNameTagRef );
	if( ( fileName != null )&&( fileName.length() > 0 ) )
	{
	    // Any dot anywhere counts as already having an extension, so "report.v2" is returned
	    // unchanged and no extension is appended.
	    final int pos = fileName.indexOf('.');
	    if( pos != -1 ) return fileName;

	    // The extension ref may be null here; getWrapFileExt then falls back to the format
	    // element, and an empty result leaves the name bare.
	    final HGTagRef fileExtTagRef = getFileExtTagRef(repository);
	    String ext = getWrapFileExt( wrap , fileExtTagRef );
	    if( ( ext != null )&&( ext.length() > 0 ) ) fileName = fileName + "." + ext;

	    return fileName;
	}

	final HGFileNameContent fileNameContent = (HGFileNameContent) wrap.getDocumentData().getContent();
	if( fileNameContent != null ) return fileNameContent.getLocalFileName();
	return "";
    }
}
