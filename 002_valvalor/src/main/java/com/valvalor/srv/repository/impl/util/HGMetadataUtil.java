/*
 * Converts the tag-value list of an HGMetaDataContent to and from XML with Castor. toXmlContent
 * marshals the list into a string and wraps its bytes in an HGByteContent. toMetaDataContent reads
 * the list from a file and places it in a new HGMetaDataContent. Castor and I/O failures are
 * rethrown as HGRuntimeException with the cause kept.
 */
package com.valvalor.srv.repository.impl.util;

import com.valvalor.srv.common.pub.exception.HGRuntimeException;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class HGMetadataUtil
{

	/**
	 * Transforme la liste de TagValue d'un contenu de métadonnées en XML
	 * @param metaDataContent Contenu de métadonnées
	 * @return HGByteContent
	 */
	public static HGByteContent toXmlContent(final HGMetaDataContent metaDataContent) throws HGRuntimeException
	{
		// A null metaDataContent throws a NullPointerException here. The list is raw, so its
		// element types are not checked.
		List list = metaDataContent.getTagValueList();

		byte[] dst = null;
		StringWriter writer = null;

		writer = new StringWriter();
		try
		{
			Marshaller.marshal(list, writer);
		}
		catch (MarshalException e)
		{
			throw new HGRuntimeException("Echec de la serialisation xml", e);
		}
		catch (ValidationException e)
		{
			throw new HGRuntimeException("Echec de la serialisation xml", e);
		}
		// getBytes() encodes with the platform default charset, so the output varies with the
		// JVM's settings.
		dst = writer.toString().getBytes();

		HGByteContent byteContent = new HGByteContent();
		byteContent.setData(dst);

		return byteContent;
	}

	/**
	 * Liste de TagValue
	 */
	@SuppressWarnings("unchecked")
	public static HGMetaDataContent toMetaDataContent(final File file) throws HGRuntimeException
	{
		FileReader reader = null;

		try
		{
			reader = new FileReader(file);

			List list = null;
			// Castor builds and fills a new ArrayList from the XML, and the list is handed to the
			// content without any element type check.
			list = (List) Unmarshaller.unmarshal(ArrayList.class, reader);

			HGMetaDataContent metaDataContent = new HGMetaDataContent();
			metaDataContent.setTagValueList(list);
			return metaDataContent;
		}
		catch (IOException e)
		{
			throw new HGRuntimeException("Echec de la lecture du fichier", e);
		}
		catch (MarshalException e)
		{
			throw new HGRuntimeException("Echec de la désérialisation xml", e);
		}
		catch (ValidationException e)
		{
			throw new HGRuntimeException("Echec de la désérialisation xml", e);
		}
		finally
		{
			// If the FileReader constructor threw, reader is still null and there is nothing to
			// close. An exception from close is ignored so it does not mask the exception already
			// in flight.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
	}
}
