package com.valvalor.client.ui.utils.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Copy file to destination
     * 
     * @param srFile
     * @param dtFile
     * @return true if succeed, false otherwise
     */
    public static boolean copyFile(File srFile, File dtFile) {

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        boolean result=false;
        try {
            if (!dtFile.createNewFile()) {
                // File not created
                return false;
            }
            inChannel = new FileInputStream(srFile).getChannel();
            outChannel = new FileOutputStream(dtFile).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            result=true;
        } catch (Exception e) {
            // copy failed, result stays false
        } finally {
            if (inChannel != null)
                try {inChannel.close();} catch (Exception e){}
            if (outChannel != null)
                try {outChannel.close();} catch (Exception e){}
        }
        return result;
    }
}
