/*
 * Converts a list of HGTag objects to and from XML with Castor. toXmlContent marshals the list
 * into an in-memory string and wraps its bytes in an HGByteContent, while toTagList reads such a
 * list back from a file. Every Castor or I/O failure is rethrown as an HGRuntimeException that
 * keeps the original exception as its cause.
 */
package com.valvalor.srv.repository.impl.util;

import com.valvalor.srv.common.pub.exception.HGRuntimeException;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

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

public class HGMetadataConfigUtil
{

	/**
	 * Transforme une liste de HGTag en XML
	 * @param list Liste de HGTag
	 * @return HGByteContent
	 */
	public static HGByteContent toXmlContent(final List<HGTag> list) throws HGRuntimeException
	{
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
		// String.getBytes() uses the platform default charset, so the resulting bytes depend on
		// the JVM's settings.
		dst = writer.toString().getBytes();

		HGByteContent content = null;

		content = new HGByteContent();
		content.setData(dst);

		return content;
	}

	/**
	 * Liste de HGTag
	 */
	@SuppressWarnings("unchecked")
	public static List<HGTag> toTagList(final File file) throws HGRuntimeException
	{
		FileReader reader = null;

		try
		{
			reader = new FileReader(file);

			List<HGTag> list = null;

			// The cast is unchecked: element types are not verified here, so a wrong element type
			// fails only later, where it is used as an HGTag.
			list = (List<HGTag>) Unmarshaller.unmarshal(ArrayList.class, reader);
			return list;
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
			// The reader is still null if the FileReader constructor threw, so there is nothing to
			// close. A failure on close is dropped so it cannot replace the exception already
			// being thrown.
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
