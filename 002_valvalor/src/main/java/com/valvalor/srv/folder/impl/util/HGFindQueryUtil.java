/*
 * Turns an HGFindQuery into an XML string and back with Castor's static Marshaller and
 * Unmarshaller, so a query can be kept as text. toFindQuery reads the format that toXmlFindQuery
 * writes.
 */
package com.valvalor.srv.folder.impl.util;

import com.valvalor.srv.common.pub.exception.HGRuntimeException;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;

import java.io.StringReader;
import java.io.StringWriter;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

public class HGFindQueryUtil {

	public static String toXmlFindQuery(HGFindQuery source) throws HGRuntimeException{
		StringWriter stringWriter = new StringWriter();		
		
		// Both Castor checked exceptions are wrapped in HGRuntimeException with the cause kept, so
		// callers handle a single exception type.
		try {
			Marshaller.marshal(source, stringWriter);
		} catch (MarshalException e) {
			throw new HGRuntimeException("Echec de la serialisation xml", e);
		} catch (ValidationException e) {
			throw new HGRuntimeException("Echec de la serialisation xml", e);
		}
		
		
		return stringWriter.toString();
	}
	
	public static HGFindQuery toFindQuery(String source) throws HGRuntimeException{
		
		StringReader stringReader = new StringReader(source);
		
		try {
			// Castor builds an object of the class passed in, which is why the result can be cast
			// to HGFindQuery.
			return (HGFindQuery)Unmarshaller.unmarshal(HGFindQuery.class, stringReader);
		} catch (MarshalException e) {
			throw new HGRuntimeException("Echec de la deserialisation xml", e);
		} catch (ValidationException e) {
			throw new HGRuntimeException("Echec de la deserialisation xml", e);
		}
		
	}
}
