/*
 * Converts request content into text, PDF or thumbnail form by forwarding the content and its
 * extension to the converter service from ServiceFactory, then wrapping what comes back in the
 * matching result object. No state is kept and the service is fetched on every call, so the
 * methods can be called in any order.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.system.pub.request.converter.HGConvertToPdfRequest;
import com.valvalor.system.pub.request.converter.HGConvertToPdfResult;
import com.valvalor.system.pub.request.converter.HGConvertToTextRequest;
import com.valvalor.system.pub.request.converter.HGConvertToTextResult;
import com.valvalor.system.pub.request.converter.HGConvertToThumbnailRequest;
import com.valvalor.system.pub.request.converter.HGConvertToThumbnailResult;

public class ConverterManager {

	/**
	 * Text and thumbnail conversion return byte content, while PDF conversion returns file-name
	 * content. No anomaly list is passed, so any failure reaches the caller as an exception from
	 * the converter service.
	 */
	public HGConvertToTextResult convertToText(HGConvertToTextRequest request) {
		HGByteContent content = ServiceFactory.getConverterService().convertToText(request.getContent(), request.getExtention());
		HGConvertToTextResult result = new HGConvertToTextResult();
		result.setContent(content);
		return result;
	}

	public HGConvertToPdfResult convertToPdf(HGConvertToPdfRequest request) {
		HGFileNameContent content = ServiceFactory.getConverterService().convertToPdf(request.getContent(), request.getExtention());
		HGConvertToPdfResult result = new HGConvertToPdfResult();
		result.setContent(content);
		return result;
	}

	public HGConvertToThumbnailResult convertToThumbnail(HGConvertToThumbnailRequest request) {
		HGByteContent content = ServiceFactory.getConverterService().convertToThumbnail(request.getContent(), request.getExtention());
		HGConvertToThumbnailResult result = new HGConvertToThumbnailResult();
		result.setContent(content);
		return result;
	}

}
