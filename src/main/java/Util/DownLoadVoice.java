/*
 * Downloads the body of an HTTP URL into a file on external storage. The one method checks that
 * storage is mounted, creates the target directory and file, connects, and then copies the
 * response stream into the file in 4096-byte chunks. Errors from building the URL, connecting or
 * opening the response stream are not caught and leave the method as an IOException instead of a
 * false result.
 */
package Util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into path/fileName on external storage, returning false when no card is mounted,
 * no stream is obtained or the copy fails.
 */
public class DownLoadVoice {

	public boolean downLoad(String urlStr, String path, String fileName) throws IOException {  
		
	    InputStream inputStream = null;  
	    // Any storage state other than MEDIA_MOUNTED, including the read-only mounted state, ends
	    // the download before any file is touched.
	    boolean sdCardExist = Environment.getExternalStorageState().equals(  
	            android.os.Environment.MEDIA_MOUNTED); //判断sd卡是否存在
	    if (!sdCardExist) {
			return false;
		}
	    
        File file = new File(path);
	    if (!file.exists()) {
			  // mkdirs also creates any missing parent directories of path.
			  file.mkdirs();
		}
	    
        // An existing file with this name is overwritten, because the FileOutputStream below opens
        // it without append mode.
        file = new File(path + "/" + fileName);   
          
        if(!file.exists()) {   
             try{   
                      file.createNewFile();   
                  }catch(Exception e) {   
                         // 创建失败时忽略，后续写入时再处理
             }   
         }  
        
        URL url = new URL(urlStr);   
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();      
        urlConn.connect();   
        // For HTTP error status codes getInputStream throws rather than returning, so such
        // responses surface as IOException.
        inputStream = urlConn.getInputStream();  
           
            if(inputStream == null) { 
            	 return false; 
            } 
           
            
            int bufSize = 4096;         
            FileOutputStream fos = null;   
        	byte[] buffer = new byte[bufSize];   
            int curr_size = 0;   
            
            try {   
            	        fos = new FileOutputStream(file);   
                        // read returns -1 at end of stream, and each pass writes only curr_size
                        // bytes, so a short final read never writes stale buffer contents.
                        while((curr_size = inputStream.read(buffer)) != -1) {   
                                 fos.write(buffer, 0, curr_size);  
                         }
                        fos.flush();
            }catch(Exception e){   
                 e.printStackTrace();   
                 return false;
            }
            finally  
        	{  
        	    // Releasing runs on both the success and the failure path, and any exception
        	    // raised here is printed without changing the returned value.
        	    try   
        	    {  
        	        inputStream.close();
        	        urlConn.disconnect();    
        	        fos.close();  
        	    }   
        	    catch (Exception ex)   
        	    {  
        	        ex.printStackTrace();  
        	    }  
        	}  
		return true;   
	} 
}
