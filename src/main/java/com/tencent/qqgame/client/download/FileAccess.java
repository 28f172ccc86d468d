/*
 * Opens a file for reading and writing at a start offset, so that successive writes fill one byte
 * range in order.
 */
package com.tencent.qqgame.client.download;

import com.tencent.qqgame.util.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

class FileAccess implements Serializable{
    
    RandomAccessFile file;
    
    long offset;
    
    FileAccess() throws IOException {
        this("", 0);
    }
    
    FileAccess(String sName, long offset) throws IOException {
        file = new RandomAccessFile(sName, "rw");
        
        Logger.logDebugChecked("FileAccess", "FileAccess.name="+sName);
        
        this.offset = offset;
        
        // The file pointer stays here and moves with each write, so each chunk lands right after
        // the previous one without further seeks.
        file.seek(offset);
    }
    
    synchronized int writeBytes(byte[] b, int offset, int length) throws IOException {
        file.write(b, offset, length);    
        return length;
    }
}
