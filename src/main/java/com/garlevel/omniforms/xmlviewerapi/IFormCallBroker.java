/*
 * Sends a request XML to a workflow server and returns its response XML. execute looks up the
 * server type that setAppServer registered for the IP and port, and returns an error XML with code
 * -7001 if none is found. Otherwise it routes the call by m_strSocketConnection: "0" or an unknown
 * value goes through the shared NGEjbClient, "1" over a raw socket, and "2" through
 * OFRestCallBroker. The static initializer sets the mode to "0" and obtains the shared client, so
 * setAppServer must run for a server before execute can reach it.
 */
package com.garlevel.omniforms.xmlviewerapi;

import com.garlevel.ofrestclient.OFRestCallBroker;
import com.garlevel.omni.wf.util.app.NGEjbClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class IFormCallBroker
  implements IFormXMLTags
{
  static NGEjbClient ngEjbClient = null;
  private static String strEncoding = "UTF-8";
  private static String m_strSocketConnection = "0";
  
  private static HashMap hmAppServer = new HashMap();
  
  /**
   * Any exception from obtaining the shared client is swallowed, which leaves ngEjbClient null.
   */
  static
  {
    try
    {
      m_strSocketConnection = "0";
      
      if (m_strSocketConnection.equalsIgnoreCase("Y")) {
        m_strSocketConnection = "1";
      }
      else if (m_strSocketConnection.equalsIgnoreCase("N")) {
        m_strSocketConnection = "0";
      }
      
      if (m_strSocketConnection.equalsIgnoreCase("0")) {
        ngEjbClient = NGEjbClient.getSharedInstance();
      }
    }
    catch (Exception localException) {}
  }
  
  public static String execute(String inputXMLString, String jtsIP, int jtsPort)
    throws IOException, Exception
  {
    String recieveBuffer = new String(new byte[0], strEncoding);
    
    long starttime = System.currentTimeMillis();
    
    IFormXmlResponse wf = new IFormXmlResponse(inputXMLString);
    String strCabName = wf.getVal("CabinetName");
    if (strCabName.length() == 0) {
      strCabName = wf.getVal("EngineName");
    }
    boolean bMulti = false;
    
    String tempName = wf.getVal("Option");
    String tempXML = inputXMLString;
    if (((tempName.equals("WMConnect")) || (tempName.equals("NGOChangeUserProperty")) || (tempName.equals("NGOChangeUserPassword"))) && ((inputXMLString.indexOf("<Password>") != -1) || (inputXMLString.indexOf("<OldPassword>") != -1)))
    {
      tempXML = wf.removeTagAndValue("", "Password");
      tempXML = wf.removeTagAndValue(tempXML, "OldPassword");
      tempXML = wf.removeTagAndValue(tempXML, "SAPPassword");
    }
    
    String appserver;
    // The IP is trimmed here but stored untrimmed by setAppServer, so registered IPs must not
    // carry surrounding spaces or the lookup misses.
    synchronized(hmAppServer) { appserver = (String)hmAppServer.get(jtsIP.trim() + jtsPort); }
    if (appserver == null)
    {
      // The error is returned as an ordinary response string, not thrown, so callers must inspect
      // the XML to tell it from a server reply.
      return "<?xml version=\"1.0\"?><WMError_Output><Option>WMError</Option><MainCode>-7001</MainCode><description>Application server type cannot be determined</description></WMError_Output>";
    }
    
    if (m_strSocketConnection.equalsIgnoreCase("0"))
    {
      recieveBuffer = getOutputXML(inputXMLString, jtsIP.trim(), jtsPort + "", appserver);
    }
    else if (m_strSocketConnection.equalsIgnoreCase("1"))
    {
      recieveBuffer = getOutputXMLOnSocket(inputXMLString, jtsIP, jtsPort);
    }
    else if (m_strSocketConnection.equalsIgnoreCase("2"))
    {
      // Unlike the EJB path, REST mode passes the IP untrimmed.
      recieveBuffer = OFRestCallBroker.makeCall(jtsIP, jtsPort + "", appserver, inputXMLString);
    }
    else
    {
      recieveBuffer = getOutputXML(inputXMLString, jtsIP.trim(), jtsPort + "", appserver);
    }
    
    return recieveBuffer;
  }
  
  /**
   * Rethrows ordinary exceptions unchanged and wraps any other Throwable, such as an Error, in an
   * Exception, so callers only need to handle Exception.
   */
  public static String getOutputXML(String inputXML, String appServerIP, String appServerPort, String appServerType)
    throws Exception
  {
    String outputXML = null;
    try
    {
      // A failed call, or a client that the static setup left null, reaches the caller as an
      // exception.
      outputXML = ngEjbClient.makeCall(appServerIP, appServerPort, appServerType, inputXML);
    }
    catch (Exception e) { throw e; }catch (Throwable ex) { throw new Exception(ex); }
    
    return outputXML;
  }
  
  /**
   * Frames the request as a 4-byte big-endian length followed by its UTF-8 bytes, reads a reply in
   * the same framing, and closes the socket in every outcome once connected.
   */
  public static String getOutputXMLOnSocket(String inputXMLString, String jtsIP, int jtsPort) throws IOException, Exception
  {
    byte[] readStream = null;
    byte[] SendStream = null;
    int iLen = 0;
    int i = 0;
    String recieveBuffer = new String(new byte[0], strEncoding);
    Socket sock = null;
    // up to three connection attempts, 100 ms apart
    while (i < 3) {
      try
      {
        sock = new Socket(jtsIP, jtsPort);
        break;
      }
      catch (Exception e)
      {
        // Only the first failure builds the timestamp and stack-trace text.
        if (++i == 1) {
          GregorianCalendar gc = new GregorianCalendar();
          String strDate = gc.get(GregorianCalendar.DAY_OF_MONTH) + "-" + (gc.get(GregorianCalendar.MONTH) + 1) + "-" + gc.get(GregorianCalendar.YEAR) + " " + gc.get(GregorianCalendar.HOUR_OF_DAY) + ":" + gc.get(GregorianCalendar.MINUTE);
          
          ByteArrayOutputStream s = new ByteArrayOutputStream();
          PrintStream ps = new PrintStream(s);
          e.printStackTrace(ps);
        }
        
        // The third failure gives up with "Workflow Server Down"; sleeps follow only the first two
        // failures, so waiting totals at most 200 ms.
        if (i == 3) {
          throw new Exception("Workflow Server Down");
        }
        Thread.sleep(100L);
      }
    }
    
    try
    {
    DataOutputStream oOut = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
    DataInputStream oIn = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
    
    // length-prefixed request and response
    SendStream = inputXMLString.getBytes(strEncoding);
    iLen = SendStream.length;
    // The length counts encoded bytes, not characters; for example, "é" adds 2.
    oOut.writeInt(iLen);
    oOut.write(SendStream, 0, iLen);
    // Without this flush the buffered stream could hold back the request, and the server would
    // never reply.
    oOut.flush();
    
    int length = 0;
    
    // readInt throws EOFException if the server closes before four bytes arrive.
    length = oIn.readInt();
    if (length < 0) {
      throw new IOException("Invalid response length: " + length);
    }
    
    // the buffer grows only as data actually arrives
    ByteArrayOutputStream oResponse = new ByteArrayOutputStream(Math.min(length, 8192));
    byte[] chunk = new byte[8192];
    int remaining = length;
    while (remaining > 0) {
      // read can return fewer bytes than asked, so the loop runs until remaining is 0; a
      // 20000-byte reply takes at least three reads of at most 8192 bytes.
      int read = oIn.read(chunk, 0, Math.min(chunk.length, remaining));
      if (read < 0) {
        throw new EOFException();
      }
      oResponse.write(chunk, 0, read);
      remaining -= read;
    }
    readStream = oResponse.toByteArray();
    recieveBuffer = new String(readStream, strEncoding);
    return recieveBuffer;
    }
    finally
    {
      // This runs only after a connection exists, because failed connects leave the method by
      // throwing.
      sock.close();
    }
  }
  
  /**
   * Registering the same IP and port again replaces the earlier server type.
   */
  public static void setAppServer(String appServer, String strip, String strPort)
  {
    synchronized(hmAppServer) { hmAppServer.put(strip + strPort, appServer); }
  }
}
