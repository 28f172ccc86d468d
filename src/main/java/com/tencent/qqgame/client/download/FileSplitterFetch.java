/*
 * Downloads one byte range of a remote file on its own thread and writes it into the shared local
 * file at that range's position. run repeatedly opens an HTTP connection and asks for at most
 * defaultSize bytes from nStartPos with a Range header. It appends what arrives while advancing
 * nStartPos, until the range is full, stopFetch is called or an error occurs. The controlling
 * thread reads nStartPos, nEndPos and bDownOver to save resume data, show progress and detect
 * completion.
 */
package com.tencent.qqgame.client.download;

import com.tencent.qqgame.client.scene.UpdateScene;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.ApnUtil;
import com.tencent.qqgame.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * FileSplitterFetch 
 * 
 */  
class FileSplitterFetch extends Thread {  
    
    String url;
      
    /**
     * Next byte to fetch; it is advanced as data is written, so it also serves as the resume
     * point.
     */
    long nStartPos = 0;
      
    long nEndPos = 0;
      
    int  nThreadId = 0;
      
    /**
     * Set only when the whole range has been written, or when the range was empty from the start;
     * it stays false after an error or a stop.
     */
    boolean bDownOver = false;
      
    boolean bStop = false;
      
    FileAccess fileAccess = null;
    
    String userAgent = null;
    
    int bufferSize = 5*1024;
    
    /**
     * Largest span requested per connection, 194560 bytes.
     */
    private long defaultSize = 190*1024;
      
    FileSplitterFetch(String sURL, String sName, long nStart, long nEnd, int id) throws IOException {
        url = sURL;
        
        nStartPos = nStart;
        
        nEndPos = nEnd;
        
        nThreadId = id;
        
        bDownOver = false;
        
        bStop = false;
        
        fileAccess = new FileAccess(sName, nStartPos);
    }
      
    public void stopFetch() {
        bStop = true;
    }
    
    void setUserAgent(String sUserAgent){
    	this.userAgent = sUserAgent;
    }
    
    @Override
    public void run() { 
    	// An empty or already reached range, such as a resumed segment whose start has reached its
    	// end, counts as done at once.
    	if(nStartPos<nEndPos){
    		while (!bStop) {
        		HttpURLConnection connection = null;  
                long nPos = 0;  
                InputStream input = null;
                
	            try {
	                if(ApnUtil.isWapNetwork(ScreenManager.getInstance().getContext()))
                    {
	                	// go through the WAP proxy and pass the real host in X-Online-Host
                    	int i = "http://".length();
                    	String proxy = ApnUtil.queryProxy(ScreenManager.getInstance().getContext());
                    	String port = ApnUtil.queryPort(ScreenManager.getInstance().getContext());
                    	int mark = url.indexOf('/', i);
                      	String host;
                      	String uri;
	                      	if(mark<0){
	                      		host = url.substring(i);
	                      		uri = "";
	                      	}else{
	                      		host = url.substring(i,mark);
	                      		uri = url.substring(mark);
	                      	}
                      	Logger.logDebugChecked("FileSplitterFetch", "http://"+proxy+":"+port+uri);
	                    connection = (HttpURLConnection) new URL("http://"+proxy+":"+port+uri).openConnection();
	                      	connection.setRequestProperty("X-Online-Host",host);
		                }else{
		                	connection = (HttpURLConnection) new URL(url).openConnection();
		                }
	                
	                connection.setDoInput(true);
	                // Any supplied agent turns the header on, but the value sent is a fixed
	                // literal, not the supplied string.
	                if(this.userAgent!=null){
	              	connection.setRequestProperty("User-Agent", "QQGame");
	                }
	                String sProperty = "";
	                // the range's end is inclusive, and nEndPos is one past the segment
	                String rpos = nStartPos+defaultSize>nEndPos?Long.toString(nEndPos-1):Long.toString(nStartPos+defaultSize-1);
	                // For example, nStartPos 0 and nEndPos 500000 give bytes=0-194559, and the
	                // next pass starts at 194560.
	                sProperty = "bytes="+nStartPos+"-"+rpos; 
	                connection.setRequestProperty("Range", sProperty);
	                
	                connection.connect(); 
	                
	                input = connection.getInputStream();
	                byte[] b = new byte[bufferSize];
	                int nRead = 0;
	                // Each chunk is written before nStartPos moves, so the file pointer and
	                // nStartPos stay in step; this lets the next outer pass open a new connection
	                // without seeking.
	                while ((nRead = input.read(b, 0, bufferSize)) > 0 && nStartPos < nEndPos && !bStop) {  
	                    nPos = fileAccess.writeBytes(b, 0, nRead);
	                    nStartPos += nPos; 
	                }
	                
	                Logger.logDebugChecked("FileSplitterFetch", "FileSplitterFetch.n="+nRead+",remain="+(nEndPos-nStartPos)+bStop);
	                if(bStop){
	                	return;
	                }
	                // Otherwise the response ended before the range was full, for instance after
	                // one defaultSize span, and the outer loop requests the rest.
	                if(nStartPos==nEndPos){
	                	Logger.logDebugChecked("FileSplitterFetch", "FileSplitterFetch.OK");
	                	bDownOver = true;
	                	return;
	                }
            	} catch (Exception e) { 
            		e.printStackTrace();
            		Logger.logDebugChecked("FileSplitterFetch", "FileSplitterFetch.e="+e.getMessage());
        			// An error ends this range's loop without setting bDownOver, and flags the
        			// update scene, if it is showing, to install later.
        			this.stopFetch();
        			if(ScreenManager.getScene() instanceof UpdateScene){
        				((UpdateScene)ScreenManager.getScene()).setInstallPending(true);
        			}
                } finally {
                	if(input!=null){
                		try {
							input.close();
						} catch (Exception e) { 
						}
                	}
                	if(connection!=null){
                		connection.disconnect();
                	}
            	}
    		}
    	}else{
    		bDownOver = true;
    	}
    } 
}
