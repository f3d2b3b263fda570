/*
 * Manages files exchanged by ticket, where a ticket is the canonical path of a temporary file.
 * createFileTicket makes an empty "HG_" file and returns its path; sendFile appends chunks to it,
 * getFile reads it back in slices of at most 4 MiB from a given offset, and removeFile deletes it.
 * Every ticket is resolved by ticketFile, which rejects paths outside java.io.tmpdir. Failures add
 * an anomaly coded TR_FL_01_01 to the caller's list and are logged instead of thrown.
 */
package com.valvalor.srv.fileTransfert.impl.service;

import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.fileTransfert.pub.objects.file.HGGetFileData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileTransfertService {
    
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Fields
    private static final int BUFFER_SIZE = 4*1024*1024;
    
    private static final Log log = LogFactory.getLog(FileTransfertService.class);

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------
    // public methods

    public String createFileTicket(List<HGAnomaly> anoList) {

        try {
            // With an empty suffix the name is "HG_" plus generated characters; removeFile relies
            // on that prefix.
            File tempFile = File.createTempFile("HG_","");
            // Deleted when the JVM exits if removeFile is never called.
            tempFile.deleteOnExit();
            return tempFile.getCanonicalPath();
        }
        catch (Exception e) {
            HGAnomaly ano = new HGAnomaly();           
            ano.setCode("TR_FL_01_01");
            anoList.add(ano);
            log.warn("TR_FL_01_01",e);
            return null;
        }
    }
    
    public void removeFile(String ticket, List<HGAnomaly> anoList) {
        
        try {
            File tempFile = ticketFile(ticket);
            // Only regular files named with the "HG_" prefix are deleted, so other files in the
            // temp directory are left alone; a failed delete is silent.
            if ( tempFile.isFile() && tempFile.getName().startsWith("HG_") ) {
                tempFile.delete();
            }
        }
        catch (Exception e) {
            HGAnomaly ano = new HGAnomaly();           
            ano.setCode("TR_FL_01_01");
            anoList.add(ano);
            log.warn("TR_FL_01_01",e);
        }
    }
    
    
    public void sendFile(String ticket, byte[] data, List<HGAnomaly> anoList) {
        
        // Null or empty data does nothing and records no anomaly.
        if ( data != null && data.length > 0 ) {
            FileOutputStream out = null;
            try {
                File tempFile = ticketFile(ticket);
                // Append mode adds each chunk at the end, so chunks must arrive in order; a ticket
                // naming a missing file under tmpdir creates it.
                out = new FileOutputStream(tempFile, true);
                out.write(data, 0, data.length);
                out.flush();
            }
            catch (Exception e) {
                HGAnomaly ano = new HGAnomaly();           
                ano.setCode("TR_FL_01_01");
                anoList.add(ano);
                log.warn("TR_FL_01_01",e);
            }
            finally {
                if ( out != null ) {
                    try {out.close();} catch (Exception e) {}
                }
            }
        }
    }

    public HGGetFileData getFile(String ticket, long position, List<HGAnomaly> anoList) {

        HGGetFileData returnValue = new HGGetFileData();
        RandomAccessFile in = null;

        try {
            File tempFile = ticketFile(ticket);
            // A missing file reports length 0, giving size 0 and empty data rather than an
            // anomaly.
            long fileSize = tempFile.length();
            returnValue.setFileSize(fileSize);
            // Reads min(remaining, 4 MiB): for a 10 MiB file, position 0 gives 4 MiB and position
            // 8 MiB gives 2 MiB; the caller advances position by data length until it reaches
            // fileSize.
            long bufferSize = (fileSize-position) > BUFFER_SIZE ? BUFFER_SIZE : (fileSize-position);
            // A position past the end makes the remainder negative, so it is clamped to an empty
            // read.
            if (bufferSize < 0) {
                bufferSize = 0;
            }
            byte[] buffer = new byte[(int) bufferSize];
            returnValue.setData(buffer);
            
            if (bufferSize > 0) {
                in = new RandomAccessFile(tempFile, "r");
                in.seek(position);
                in.readFully(buffer);
            }
        }
        catch (Exception e) {
            HGAnomaly ano = new HGAnomaly();           
            ano.setCode("TR_FL_01_01");
            anoList.add(ano);
            log.warn("TR_FL_01_01",e);
        }
        finally {          
            if ( in != null ) {
                try {in.close();} catch (Exception e) {}
            }
        }   
                
        // On error the result may carry fileSize with null data.
        return returnValue;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, and Path.startsWith
     * matches whole name elements, so a sibling directory whose name merely begins with the temp
     * directory's name is rejected.
     */
    private static File ticketFile(String ticket) throws IOException {
        File baseDir = new File(System.getProperty("java.io.tmpdir")).getCanonicalFile();
        File file = new File(ticket).getCanonicalFile();
        if ( !file.toPath().startsWith(baseDir.toPath()) ) {
            throw new IOException("Invalid ticket: " + ticket);
        }
        return file;
    }
    
}
