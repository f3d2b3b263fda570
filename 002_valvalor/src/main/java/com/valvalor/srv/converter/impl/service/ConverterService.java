package com.valvalor.srv.converter.impl.service;

import com.valvalor.srv.common.impl.utils.ImageMagickUtils;
import com.valvalor.srv.common.impl.utils.OfficeUtils;
import com.valvalor.srv.common.impl.utils.ThumbnailUtils;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Service de conversion des documents (vignettes, PDF).
 *
 */
public class ConverterService {
    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Fields

    private static final Log log = LogFactory.getLog(ConverterService.class);

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // public methods


    public HGByteContent convertToThumbnail(HGFileNameContent content, String formatList) {

        // Null is returned when no thumbnail could be produced; callers must handle null rather
        // than empty content.
        HGByteContent returnContent = null;
        HGThumbmainElement element = ThumbnailUtils.thumbnail(formatList,new File(content.getServerFileName()));
        
        if ( element != null){
        	returnContent = new HGByteContent();
        	returnContent.setData(element.getData());
        }
        return returnContent;
    }



    
    /**
     * Convertion d'un document en PDF
     * @param content : contenu à transformer
     * @param formatList : type de fichier d'orgine
     * @return le fichier PDF généré, null en cas d'erreur
     */
    
    public HGFileNameContent convertToPdf(HGFileNameContent content, String formatList) {
    	
    	// il s'agit d'un document au format Office
        if ( OfficeUtils.isOfficeDocument(formatList) ) {    		
        	File outputFile = null;
    		
    		try {
    			
    			// création d'un fichier temporaire
        		outputFile = File.createTempFile("hgpdf", ".pdf");
        		// The temporary file is still removed when the JVM exits, even after its path has
        		// been handed back to the caller.
        		outputFile.deleteOnExit();
        		
        		// lancement de l'Open Office
        		if ( OfficeUtils.convertToPdf(formatList, new File(content.getServerFileName()), outputFile) ) {
        		
        			// A true result alone is not enough: a missing or zero-length output also
        			// counts as a failure.
        			if ( outputFile.exists() && outputFile.length() > 0 ) {

        				HGFileNameContent returnContent = new HGFileNameContent();
        				// The caller receives the absolute path of the temporary file and reads it
        				// from there.
        				returnContent.setServerFileName(outputFile.getAbsolutePath());
        				return returnContent;
        			}
        		}
        		
        		// une erreur est survenue            			
        		if ( outputFile != null ) {
        			outputFile.delete();
        		}
    		}
    		catch (Exception e) {
                // Exceptions are logged and not rethrown, so every failure ends in a null result.
                log.warn("ConverterService", e);
    		}

    		// une erreur est survenue
    		if ( outputFile != null ) {
    			// outputFile is still null here if createTempFile threw, hence the null check.
    			outputFile.delete();
    		}
    	}
    	
    	// il s'agit d'un document à traiter via ImageMagick
        else {
            File outputFile = null;
            
            try {
                
                // création d'un fichier temporaire
                outputFile = File.createTempFile("hgpdf", ".pdf");
                outputFile.deleteOnExit();
                
                // lancement d'ImageMagick
                if ( ImageMagickUtils.imageMagickPdf(new File(content.getServerFileName()), outputFile) ) {
                
                    // Same rule as the Office branch: the output must exist and be non-empty.
                    if ( outputFile.exists() && outputFile.length() > 0 ) {

                        HGFileNameContent returnContent = new HGFileNameContent();
                        returnContent.setServerFileName(outputFile.getAbsolutePath());
                        return returnContent;
                    }
                }
                
                // une erreur est survenue                      
                if ( outputFile != null ) {
                    outputFile.delete();
                }
            }
            catch (Exception e) {
                log.warn("ConverterService", e);
            }

            // une erreur est survenue
            if ( outputFile != null ) {
                outputFile.delete();
            }
    	}
    	
		// Reached only when conversion failed in either branch.
		return null;
    }

    
    public HGByteContent convertToText(HGFileNameContent content, String formatList) {      

        return null;
    }

}
