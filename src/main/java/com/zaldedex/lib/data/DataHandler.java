package com.zaldedex.lib.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.ByteArrayBuffer;

/*
 * DataHandler
 * This is an all-in-one Internet library
 * required by Android apps.
 * 
 * If run, it will automatically connect to the server and
 * return the specified result type.
 *  
 * DataHandler are used for:
 *   Obtaining integers, strings and boolean results
 *   Downloading files
 */

public class DataHandler {
	
	private URL url;
	HttpURLConnection urlConnection;
	InputStream inStream;
	/**
	 * Holds the response being built. Each getResponse replaces it, so one handler serves one
	 * request at a time.
	 */
	private DataResponse dr;
	private String server = "https://www.games.example/";
	private String serverName = "Sample network";
	private int connectHTTPTimeout = 10000;
	private int connectSOTimeout = 10000;	

	
	
	//States available to DataHandler
	public final int STATE_NOTHING = 0;
	public final int STATE_WAITING = 1;
	public final int STATE_READY = 2;
	public final int STATE_ERROR = 3;
	/**
	 * Current state of the DataHandler<br>
	 * <b>STATE_NOTHING</b><br>
	 * This is the default state if no connection has yet been attempted<br>
	 * <br>
	 * <b>STATE_WAITING</b><br>
	 * This state will remain as long as the connection to the web page has not been completed
	 * <br>
	 * <b>STATE_READY</b><br>
	 * The DataHandler connection has been processed and is ready to return data <br>
	 * <br>
	 * <b>STATE_ERROR</b><br>
	 * There was an error and the data was not retrieved successfully
	 */
	public int state  = STATE_NOTHING;
	
	//Used for getData(type).  So it knows how to process the data.
	public final int TYPE_INTEGER = 0;
	public final int TYPE_INTEGER_ARRAY = 1;
	public final int TYPE_STRING = 2;
	public final int TYPE_STRING_ARRAY = 3;
	public final int TYPE_DOUBLE = 4;
	public final int TYPE_DOUBLE_ARRAY = 5;
	public final int TYPE_BOOLEAN = 6;

	/**
	 * DataHandler Function<br>
	 * initialiseInternet(String server, String serverName)<br>
	 * This initialises a DataHandler for internet use assuming default connect timeouts<br><br>
	 * <b>Input Variables</b><br>
	 * String <i>server</i> - The server name to use as the root of all server calls<br>
	 * String <i>serverName</i> - The name of the server to be printed when displaying error messages<br>
	 */
	public void initialiseInternet(String server, String serverName){
		// This is a process-wide property, so it turns off keep-alive for every HttpURLConnection
		// in the app, not just this handler.
		System.setProperty("http.keepAlive", "false");
		this.server = server;
		// getResponse(page, ...) appends the page directly to this server, so a server given
		// without a trailing slash gets one here.
		if (!this.server.endsWith("/")) this.server = this.server + "/";
		this.serverName = serverName;
	}
	
	/**
	 * DataHandler Function<br>
	 * initialiseInternet(String server, String serverName, int timeOut, int socketTimeOut)<br>
	 * This initialises a DataHandler for internet use<br><br>
	 * <b>Input Variables</b><br>
	 * String <i>server</i> - The server name to use as the root of all server calls<br>
	 * String <i>serverName</i> - The name of the server to be printed when displaying error messages<br>
	 * int <i>timeOut</i> - The HTTP connection time out for creating a connection to the server<br>
	 * int <i>socketTimeOut</i> - The socket time out<br>
	 */
	public void initialiseInternet(String server, String serverName, int timeOut, int socketTimeOut){
		System.setProperty("http.keepAlive", "false");
		// timeOut is in milliseconds as passed to setConnectTimeout, and 0 means wait
		// indefinitely.
		connectHTTPTimeout = timeOut;
		connectSOTimeout = socketTimeOut;
		this.server = server;
		if (!this.server.endsWith("/")) this.server = this.server + "/";
		this.serverName = serverName;
	}
	
	/**
	 * DataHandler Function<br>
	 * isConnected(Context c)<br>
	 * This checks to see whether the app is currently connected to the internet.<br><br>
	 * <b>Input Variables</b><br>
	 * Context <i>c</i> - The context of the app<br><br>
	 * <b>Returns</b><br>
	 * Boolean TRUE - The app is currently connected to the internet<br>
	 * FALSE - The app is not connected to the internet
	 */
	public boolean isConnected(Context c){
		ConnectivityManager cm =
								 (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = false;
		try{
			// getActiveNetworkInfo returns null when there is no active network. The caught
			// NullPointerException turns that case into false.
			result = cm.getActiveNetworkInfo().isConnectedOrConnecting();
		}catch(NullPointerException npe){}
		return result;
	}	
	
	/**
	 * DataHandler Function<br>
	 * getResponse(String domain, String page, int type, boolean debug)<br>
	 * This connects to the specified page and returns a result as a DataResponse class.<br><br>
	 * <b>Input Variables</b><br>
	 * String <i>domain</i> - The website address of the server<br>
	 * String <i>page</i> - The page of the server where the PHP script used to get the details.<br> 
	 * int <i>type</i> - The type of result expected (see DataResponse class and DataHandler for details)<br>
	 * boolean <i>debug</i> - Indicates whether this function will provide debugging in the logging console.<br><br>
	 * <b>Returns</b><br>
	 * DataResponse A response that contains the information requested from the server.  
	 * If good, this will return an object with a status of 2.  It can then be queried through
	 * the DataResponse's class parameters.<br><br>
	 * If an error occurs, it will return null or a class with a status of 3 (error).
	 */
	public DataResponse getResponse(String domain, String page, int type, boolean debug){
		
		//Create a new DataResponse
		dr = new DataResponse();
		// DataResponse.state takes the STATE_ values of this class.
		dr.state = STATE_WAITING; //Waiting
		
		//Don't bother connecting if there is no page
		if (domain.length() == 0 && page.length() == 0){
			dr.state = STATE_ERROR; 
			return dr;
		}

		if(debug) Log.e("Internet String:", domain + page);
		if(debug) Log.e("Internet", "DataResponse: Created");
		
		try {
			// domain and page are joined as given, so one of them must supply the separating
			// slash. A malformed URL is an IOException and lands in that branch.
			url = local(domain + page);				
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(connectHTTPTimeout);
			urlConnection.setReadTimeout(connectSOTimeout);
			inStream = new BufferedInputStream(urlConnection.getInputStream());	
	        // ISO-8859-1 maps every byte to one char, so decoding cannot fail. Multibyte UTF-8
	        // text arrives as several chars.
	        dr.dataString = IOUtils.toString(inStream, "ISO-8859-1");
		} catch(SocketTimeoutException ste){
			dr.info = "There was a problem connecting to the " + serverName + ". Please try again later.";
			dr.state = STATE_ERROR;
			return dr;
		} catch (ClientProtocolException e) {
			dr.info = "There was a problem connecting to the " + serverName + ". Please try again later.";
			dr.state = STATE_ERROR;
			return dr;
		} catch (IOException e) {
			try{
				dr.info = "There was a problem connecting to the " + serverName + ". Please try again later.";
				dr.state = STATE_ERROR;
				return dr;
			} catch(NullPointerException npe){return null;}
		} catch(NullPointerException npe){return null;}
		finally {cancelConnection();}
		
		if(debug) Log.e("Internet", "Response Received");
		
		if(debug) Log.e("Internet", "String: " + dr.dataString);
		if (dr.dataString != null && !dr.dataString.equals("")){
			
			// This is a plain substring match on the whole body, run before parsing. Any reply
			// containing text such as "404 -" or "MySQL" counts as an error even when it is valid
			// data.
			if (error_check(dr.dataString)){ //Check for server error
				dr.state = STATE_ERROR;
				dr.info = "Game server error. Please try again.";
				return dr;
			}
			
			//Extract the data into the appropriate data type for use
			getData(type);
			
			if(debug) Log.e("Internet", "Data Processed");
			
			//Check for errors
			if (dr.state != STATE_ERROR) dr.state = STATE_READY; //Ready
			
			return dr;
		
		} else {
			dr.state = STATE_ERROR;
			return dr;
		}
	}

	public DataResponse getResponse(String page, int type, boolean debug){
		
		//Create a new DataResponse
		dr = new DataResponse();
		dr.state = STATE_WAITING; //Waiting
		
		//Don't bother connecting if there is no page
		if (page.length() == 0){
			dr.state = STATE_ERROR; 
			return dr;
		}

		if(debug) Log.e("Internet String:", server + page);
		if(debug) Log.e("Internet", "DataResponse: Created");
		
		try {
			// The URL is built on the server set by initialiseInternet. After emptyVariables the
			// server is null, so the URL starts with "null" and ends in the error branch.
			url = local(server + page);				
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(connectHTTPTimeout);
			urlConnection.setReadTimeout(connectSOTimeout);
			inStream = new BufferedInputStream(urlConnection.getInputStream());	
	        dr.dataString = IOUtils.toString(inStream, "ISO-8859-1");
		} catch(SocketTimeoutException ste){
			if(debug) Log.e("Internet", ste.getMessage()!=null?ste.getMessage():"");
			dr.info = "There was a problem connecting to the " + serverName + ". Please try again later.";
			dr.state = STATE_ERROR;
			return dr;
		} catch (ClientProtocolException e) {
			if(debug) Log.e("Internet", e.getMessage()!=null?e.getMessage():"");
			dr.state = STATE_ERROR;
			return dr;
		} catch (IOException e) {
			if(debug) Log.e("Internet", e.getMessage()!=null?e.getMessage():"");
			try{
				dr.info = "There was a problem connecting to the " + serverName + ". Please try again later.";
				dr.state = STATE_ERROR;
				return dr;
			} catch(NullPointerException npe){if(debug) Log.e("Internet", e.getMessage()!=null?e.getMessage():""); return null;}
		} catch(NullPointerException npe){if(debug) Log.e("Internet", npe.getMessage()!=null?npe.getMessage():""); return null;}
		finally {cancelConnection();}
		
		if(debug) Log.e("Internet", "Response Received");
		
		if(debug) Log.e("Internet", "String: " + dr.dataString);
		if(debug) Log.e("Internet", "String Length: " + dr.dataString.length());
		if (dr.dataString != null && dr.dataString != "" && dr.dataString.length() != 0){
			
			if (error_check(dr.dataString)){ //Check for general error
				dr.state = STATE_ERROR;
				dr.info = "Game server error. Please try again.";
				return dr;
			}
			
			//Extract the data into the appropriate data type for use
			getData(type);
			
			if(debug) Log.e("Internet", "Data Processed");
			
			//Check for errors
			if (dr.state != STATE_ERROR) dr.state = STATE_READY; //Ready
			
			return dr;
		
		} else {
			dr.state = STATE_ERROR;
			return dr;
		}
	}
	
	/**
	 * Internal Function for converting the input String to the appropriate data type.
	 */
	private void getData(int type){
		
		//Nothing to convert
		if(dr.dataString == null) return;
		
		//Process Integers
		if(type == TYPE_INTEGER){
			// parseInt does not trim whitespace, so a body with a trailing newline fails and sets
			// state 3.
			try{ dr.dataInteger = Integer.parseInt(dr.dataString);
			}catch(Exception e){ dr.state = STATE_ERROR;}
			
		//Process Integer Arrays	
		}else if (type == TYPE_INTEGER_ARRAY){
			try{
				// split drops trailing empty entries, so "1,2," gives two values. "1,,2" or "1, 2"
				// yields an entry that fails to parse.
				dr.dataStringArray = dr.dataString.split(",");
				dr.dataIntegerArray = new int[dr.dataStringArray.length];
				for (int i = 0; i < dr.dataStringArray.length; i++){
					dr.dataIntegerArray[i] = Integer.parseInt(dr.dataStringArray[i]);
				}
			} catch(Exception e){ dr.state = STATE_ERROR;}
		
		//Process Doubles
		}else if(type == TYPE_DOUBLE){
			try{ dr.dataDouble = Double.parseDouble(dr.dataString);
			}catch(Exception e){ dr.state = STATE_ERROR;}
		
		//Process Double Arrays
		}else if (type == TYPE_DOUBLE_ARRAY){
			try{
				dr.dataStringArray = dr.dataString.split(",");
				dr.dataDoubleArray = new double[dr.dataStringArray.length];
				for (int i = 0; i < dr.dataStringArray.length; i++){
					// parseDouble trims whitespace, so "1.5, 2" parses where the integer path
					// would fail.
					dr.dataDoubleArray[i] = Double.parseDouble(dr.dataStringArray[i]);
				}
			} catch(Exception e){ dr.state = STATE_ERROR;}
			
		//Process String - Already stored
		}else if (type == TYPE_STRING){
			
		//Process String Arrays
		}else if (type == TYPE_STRING_ARRAY){
			try{
				dr.dataStringArray = dr.dataString.split(",");
			} catch(Exception e){ dr.state = STATE_ERROR;}
		
		//Process Booleans
		}else if (type == TYPE_BOOLEAN){
			try{
				// parseBoolean never throws. Only "true" in any case gives true, and every other
				// body gives false.
				dr.dataBoolean = Boolean.parseBoolean(dr.dataString);
			} catch(Exception e){ dr.state = STATE_ERROR;}
		}
	}

	/**
	 * maxAge is in milliseconds and is compared with the file's last-modified time; 0 or less
	 * keeps any existing copy. path is concatenated directly, so it must end with a separator.
	 * Returns localFile on success or when a copy exists, and an empty string on IOException.
	 */
	public String DownloadFileFromURL(Context c, String path, String fileURL, String remoteFile, String localFile, boolean singleUse, long maxAge, boolean debug){
		
		try {
		    
		    URL url = local(fileURL + remoteFile);
		    File file = new File(localFile);

			//Discard the local copy if it is older than maxAge
			File fileCheck = new File(path + localFile);
			boolean fileExists = fileCheck.exists();
			if (fileExists == true && maxAge > 0){
				if ( (System.currentTimeMillis() - fileCheck.lastModified()) > maxAge){
					if (debug) Log.e("Delete File", "Too old get new instance: " + (System.currentTimeMillis() - fileCheck.lastModified()));
					fileExists = false;
					fileCheck.delete();
				}
			}
			if (fileExists == false) {
				if(debug) Log.e("Download File", "Url: " + url);
				long fileDate = System.currentTimeMillis();
				URLConnection ucon = url.openConnection();
				ucon.setReadTimeout(connectSOTimeout);
			    if(debug) Log.e("Download File", "Connection opened");

			    /*
			     * Define InputStreams to read from the URLConnection.
			     */
			    InputStream is = ucon.getInputStream();
			    if(debug) Log.e("Download File", "Input Stream opened");			    
			    BufferedInputStream bis = new BufferedInputStream(is);
			    if(debug) Log.e("Download File", "Buffered Input Stream opened");

			    /*
			     * Read bytes to the Buffer until there is nothing more to read(-1).
			     */
			    ByteArrayBuffer baf = new ByteArrayBuffer(50);
			    int current = 0;
			    while ((current = bis.read()) != -1) {
			       baf.append((byte) current);
			    }
			    if(debug) Log.e("Download File", "Stream complete");			    
			    if(debug) Log.e("Download File", "File size: " + Integer.toString(baf.length()) + " bytes");
			    if(debug) Log.e("Download File", "File path: " + path + file.getAbsolutePath());

			    /* Write the bytes read to the file. */
			    FileOutputStream fos;
			    // A single-use download goes to path + temp.file, which each such download
			    // replaces. The localFile copy is never created, so the next call downloads again,
			    // yet localFile is still returned.
			    if (singleUse == true){
			    	fos = new FileOutputStream(path + "temp.file");
			    }else{
			    	fos = new FileOutputStream(path + localFile);		    	
			    }
			    if(debug) Log.e("Download File", "File Output stream opened");
			    fos.write(baf.toByteArray());
			    if(debug) Log.e("Download File", "File written");
			    fos.close();
			    bis.close();
			    baf.clear();
			    is.close();
			} else {
				if(debug) Log.e("Download File", "File already exists!");
			}
			return localFile;			
			
		} catch (IOException e) {
			if(debug) Log.e("Error", e.toString()!=null?e.toString():"");
			return "";
		}	    
	    
	}

	public void cancelConnection(){
		try{
			// Exceptions are swallowed, so calling this with nothing connected, or more than once,
			// has no effect.
			if (urlConnection != null) urlConnection.disconnect();
		} catch (Exception e){
		}
	}
	
	/**
	 * Releases the connection and clears all references
	 */
	public void emptyVariables(){
		cancelConnection();
		url = null;
		urlConnection = null;
		inStream = null;
		dr = null;
		// With server null, getResponse(page, ...) fails until initialiseInternet runs again.
		server = null;
	}

	//With the wordbrain.server property set, the address keeps its path and query but takes that server's scheme, host and port
	private URL local(String address) throws IOException {
		URL u = new URL(address);
		String s = System.getProperty("wordbrain.server");
		if (s == null) return u;
		URL l = new URL(s);
		return new URL(l.getProtocol(), l.getHost(), l.getPort(), u.getFile());
	}

	//Simple error checker that looks for HTTP error pages and database errors
	private boolean error_check(String reply){
		
		// These codes match anywhere in the text, not just on a status line.
		if (reply.contains("400 -")){return true;}
		if (reply.contains("401 -")){return true;}
		if (reply.contains("403 -")){return true;}
		if (reply.contains("404 -")){return true;}
		if (reply.contains("405 -")){return true;}
		if (reply.contains("500 -")){return true;}
		if (reply.contains("MySQL")){return true;}
		
		//If no errors found
		return false;	
	}
}
