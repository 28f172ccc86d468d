/*
 * Coordinates a multi-thread download. It finds the file size, splits the file into one byte range
 * per FileSplitterFetch thread and starts them. Every half second it saves each thread's position
 * to a sidecar .info file, until all ranges are done or cancel is called. If that file exists at
 * construction, its ranges and size are loaded so that run resumes instead of refetching the size.
 * getProgress returns zero until run has created every fetcher.
 */
package com.tencent.qqgame.client.download;

import com.tencent.qqgame.client.scene.UpdateScene;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.ApnUtil;
import com.tencent.qqgame.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * SiteFileFetchThread 
 * 
 */  
class SiteFileFetch extends Thread {  
	
    DownloadInfo fileInfo;
      
    FileSplitterFetch[] fileSplitterFetch;
    
    /**
     * Sidecar file beside the download holding resume data; it is deleted only after a complete
     * download.
     */
    File infoFile;
    
    DataOutputStream infoOut; 
      
    /**
     * Total size in bytes, loaded from the .info file or fetched from the server; it is -1 after a
     * failed fetch.
     */
    long nFileSize;
      
    long[] nStartPos;
      
    long[] nEndPos;
      
    /**
     * True while the size must still be fetched and the ranges computed; false when usable ranges
     * came from the .info file.
     */
    boolean bFirst;
      
    boolean finished;
      
    boolean cancelled;
    
    String userAgent = null;
    
    /**
     * Set once fileSplitterFetch is fully populated, so getProgress never reads a missing array or
     * element.
     */
    boolean progressReady;
      
    SiteFileFetch(DownloadInfo fileInfo,String userAgent){
        this.fileInfo = fileInfo;
        String sFilePath = fileInfo.getSavePath() + File.separator + fileInfo.getFileName() + ".info";
        infoFile = new File(sFilePath);
        
        bFirst = true;
        
        finished = false;
        
        cancelled = false;
        
        progressReady = false;
        
        if (infoFile.exists()) {
            readDownloadInfo();
            // A saved size of zero or less makes the saved ranges unusable, so the size is fetched
            // again.
            if(nFileSize<=0){
            	bFirst = true;
            }else{
            	bFirst = false;
            }
            // A failed read can leave the arrays null or empty; in that case fresh arrays sized by
            // the thread count are used.
            if(nStartPos==null||nStartPos.length==0||nEndPos==null||nEndPos.length==0){
            	nStartPos = new long[fileInfo.getThreadCount()];
                nEndPos = new long[fileInfo.getThreadCount()];
            }
        } else {
        	// Fresh start: an existing file with the target name is deleted so old bytes are not
        	// mixed with new ones.
        	File file = new File(fileInfo.getSavePath() + File.separator + fileInfo.getFileName());
        	if(!file.getParentFile().exists()){
        		file.mkdirs();
        	}
        	if(file.exists()){
        		file.delete();
        	}
        	nStartPos = new long[fileInfo.getThreadCount()];
            nEndPos = new long[fileInfo.getThreadCount()];
        }
        this.userAgent = userAgent;
    }
      
    /**
     * Keeps connecting until a positive Content-Length arrives or the fetch is cancelled. A
     * response with no length, or a zero length, repeats the request. An exception cancels the
     * whole download and flags the update scene to reload, so the loop ends and -1 is returned.
     */
    private long fetchFileSize() {
        long nFileLength = -1;
        while (!cancelled) {
        	HttpURLConnection connection = null;
        	
	        try { 
	        	String str = fileInfo.getUrl();
	        	Logger.logDebugChecked("SiteFileFetch", "remoteUrl="+str);
	        	
	        	if(ApnUtil.isWapNetwork(ScreenManager.getInstance().getContext()))
                {
	        		// go through the WAP proxy and pass the real host in X-Online-Host
                	int i = "http://".length();
                	
                	String proxy = ApnUtil.queryProxy(ScreenManager.getInstance().getContext());
                	String port = ApnUtil.queryPort(ScreenManager.getInstance().getContext());
                	
                	int mark = str.indexOf('/', i);
                  	String host;
                  	String uri;
                      	if(mark<0){
                      		host = str.substring(i);
                      		uri = "";
                      	}else{
                      		host = str.substring(i,mark);
                      		uri = str.substring(mark);
                      	}
                      	Logger.logDebugChecked("SiteFileFetch", "http://"+proxy+":"+port+uri);
	                connection = (HttpURLConnection) new URL("http://"+proxy+":"+port+uri).openConnection();
                	connection.setRequestProperty("X-Online-Host",host);
	            }else{
	            	connection = (HttpURLConnection) new URL(str).openConnection();
	            }
	        	
                if(this.userAgent!=null){
                	connection.setRequestProperty("User-Agent", "QQGame");
                }
                
                connection.connect();
                
	            connection.getResponseCode();
	            
	            String header;
	            // Header keys are scanned from index 1 and matched without regard to case; the
	            // scan stops at the first null key.
	            for (int i = 1; ; i++) {
	        		header = connection.getHeaderFieldKey(i);
	                if (header!=null){
	                    if (header.toLowerCase().startsWith("content-length")){
	                        nFileLength = Long.parseLong(connection.getHeaderField(header));
	                        break;
	                    }
	                }else{
	                	break;
	                }
	            }
	            
	            if(nFileLength>0){
	        		break;
	        	}
	            
            } catch (Exception e) { 
            	e.printStackTrace();
            	Logger.logDebugChecked("SiteFileFetch", "getFileSize has a exception."+e.getMessage());
			    this.cancel();
			    if((ScreenManager.getScene()) instanceof UpdateScene){
					((UpdateScene)ScreenManager.getScene()).setReloadPending(true);
				}
            } finally {
            	if (connection!=null) {
            		connection.disconnect();
            	}
            }
        }
        
        Logger.logDebugChecked("SiteFileFetch", "getFileSize.length="+nFileLength);
        
        return nFileLength;
    }
      
    /**
     * Writes a count, then a start and end pair per thread taken from the live fetchers, then the
     * file size, in the order readDownloadInfo expects. The saved starts are the current
     * positions, so a resume skips the bytes already written.
     */
    private void writeDownloadInfo() {
        try {
        	infoOut = new DataOutputStream(new FileOutputStream(infoFile));
        	
        	infoOut.writeInt(nStartPos.length);
        	
        	for(int i = 0; i < nStartPos.length; i++) {
        		infoOut.writeLong(fileSplitterFetch[i].nStartPos);
        		infoOut.writeLong(fileSplitterFetch[i].nEndPos);
        	}
        	
        	infoOut.writeLong(nFileSize);
        	
        	infoOut.close();
        	
        	infoOut = null;
        } catch (IOException e) { 
        	Logger.logInfo("writeFileDownloadInfo has a IOException");
            
        } catch (Exception e) { 
        	Logger.logInfo("writeFileDownloadInfo has a Exception");
        } finally{
        	if(infoOut!=null){
        		try {
					infoOut.close();
				} catch (Exception e) {
				}
        		infoOut = null;
        	}
        }
    }

		/**
		 * Reads the layout that writeDownloadInfo produces. On a short or bad file it logs the
		 * stage letter s had reached and keeps whatever was read so far, which the constructor
		 * then checks.
		 */
		private void readDownloadInfo() {
        DataInputStream infoIn = null;
        String s = "a";
        try {
            infoIn = new DataInputStream(new FileInputStream(infoFile));
            
            s = "b";
            int nCount = infoIn.readInt();
            
            s = "c";
            nStartPos = new long[nCount];
            nEndPos = new long[nCount];
            
            s = "d";
            for(int i = 0; i < nStartPos.length; i++) {
            	nStartPos[i] = infoIn.readLong();
            	nEndPos[i] = infoIn.readLong();
            }
            
            s = "e";
            nFileSize = infoIn.readLong();
            s = "f";
            
            infoIn.close();
            infoIn = null;
            
        } catch (IOException e) { 
        	Logger.logInfo("readFileDownloadInfo has a IOException,"+s+",fl="+nFileSize);
        	
        } catch (Exception e) {
        	Logger.logInfo("readFileDownloadInfo has a Exception,"+s+",fl="+nFileSize);
        } finally{
        	if(infoIn!=null){
        		try {
					infoIn.close();
				} catch (Exception e) {
				}
        	}
        }
	}      
    boolean isFinished(){
    	return finished;
    }
    
    /**
     * Sums the bytes still missing across all ranges and divides by the last range's end, which is
     * the file size. For example, 250 bytes left of 1000 gives 100 - 25 = 75, returned as 0.75.
     */
    float getProgress(){
    	if(!this.progressReady){
    		return 0f;
    	}
    	long nPos = 0;
    	for(int i = 0; i < fileSplitterFetch.length; i++){
    		nPos = nPos+(fileSplitterFetch[i].nEndPos-fileSplitterFetch[i].nStartPos);
    	}
    	float nRate = 100-nPos*100f/fileSplitterFetch[fileSplitterFetch.length-1].nEndPos;
    	nRate = nRate>100?100:nRate;
    	return nRate/100;
    }
    
    long getFileSize(){
    	return nFileSize;
    }
    
    /**
     * May run while run is still creating fetchers, so empty slots are skipped; setting cancelled
     * also ends the size loop in fetchFileSize.
     */
    void cancel(){
    	this.cancelled = true;
    	if(fileSplitterFetch!=null){
            for(int i = 0; i < nStartPos.length; i++) {
            	if (fileSplitterFetch[i] != null) {
                	fileSplitterFetch[i].stopFetch();
                }
            }
        }
    }
    
    @Override
    public void run() {
        try {
        	finished = false;
            
            Logger.logDebugChecked("SiteFileFetch", ">>>>download URL = "+fileInfo.getUrl());
            Logger.logDebugChecked("SiteFileFetch", ">>>>file path = "+fileInfo.getSavePath()+File.separator+fileInfo.getFileName()+",bFirst="+bFirst);
            
            // Only a fresh start fetches the size and splits the file; a resumed download keeps
            // the ranges it loaded.
            if (bFirst) {
		        nFileSize = fetchFileSize();
		        
		        if(nFileSize == -1){
		        	Logger.logDebugChecked("SiteFileFetch", ">>>>> download file size unknow......");
		            return;
		        }else if(nFileSize == -2){
		        	Logger.logDebugChecked("SiteFileFetch", ">>>>>>>>file can not be accessed in the server...... file url = "+fileInfo.getUrl());
		            return;
		        }
         
	            for (int i = 0; i < nStartPos.length; i++){
	            	// Each start is i times the integer share; 1000 bytes over 3 threads gives
	            	// starts of 0, 333 and 666.
	            	nStartPos[i] = (long)(i*(nFileSize/nStartPos.length));
	        	}
	            
	            for (int i = 0; i < nEndPos.length-1; i++){
	            	nEndPos[i] = nStartPos[i+1];
	        	}
	            // Each range ends where the next starts, and the last ends at the file size, so it
	            // also takes the rounding remainder: 666 to 1000 in that example.
	            nEndPos[nEndPos.length - 1] = nFileSize;
        	}
            
            for(int i=0; i<nStartPos.length;i++){
            	Logger.logDebugChecked("SiteFileFetch", "nStartPos["+i+"]="+nStartPos[i]);
            	Logger.logDebugChecked("SiteFileFetch", "nEndPos["+i+"]="+nEndPos[i]);
            }
            
            fileSplitterFetch = new FileSplitterFetch[nStartPos.length]; 
            for(int i = 0; i < nStartPos.length; i++) {
            	// All fetchers write to the same file, each through its own FileAccess positioned
            	// at its range start.
            	fileSplitterFetch[i] = new FileSplitterFetch(fileInfo.getUrl(), fileInfo.getSavePath()+File.separator+fileInfo.getFileName(), nStartPos[i], nEndPos[i], i);

	            fileSplitterFetch[i].setUserAgent(userAgent);
            	
            	((FileSplitterFetch)fileSplitterFetch[i]).start();
        	}
            
            Logger.logDebugChecked("SiteFileFetch", "nStartPos.length="+nStartPos.length);
            
            this.progressReady = true;
            while(!cancelled) {
	            
            	// Positions are saved before every check, and a fetcher advances nStartPos only
            	// after writing, so saved positions never run ahead of the data on disk.
            	writeDownloadInfo();
	            
		           try
		           {
		               Thread.sleep(500);
		           }catch(Exception e){}
		           
		           boolean breakWhile = true;
	    
		           // The loop ends only when every fetcher reports bDownOver, or when the run is
		           // cancelled.
		           for(int i = 0; i < nStartPos.length; i++){
		               if (!fileSplitterFetch[i].bDownOver){
		            	   breakWhile = false;
		                   break;
		               }
		           }    
		           
		           if(breakWhile)
		        	   break;
            }
           
		           // A cancelled run saves the latest positions once more and keeps the .info file
		           // for a later resume.
		           if(cancelled){
		        	   writeDownloadInfo();
		           	   return;
		           }

	           for(int i = 0; i < nStartPos.length; i++){
	        	   Logger.logDebugChecked("SiteFileFetch", "fileSplitter.bDownOver["+i+"]="+fileSplitterFetch[i].bDownOver);
	           }
	        
	           // Only a complete download marks the task finished and removes the resume data.
	           finished = true;
	           
	           infoFile.delete();
        }catch (Exception e){
        	Logger.logError("SiteFileFetch", "down load Error !!", e);
        } 
    } 
}
