/*
 * Describes one web-service call tied to a form: WSDL location, service, port, operation,
 * invocation type, timeout, proxy flag, credentials, input and return parameters, and a fault
 * control. getInputXml combines these settings with process and workitem values from the current
 * FormContext's FormConfig into a WFInvokeWebService_Input request string. ExecuteQuery POSTs any
 * XML string to a URL and returns the raw response body. setOutputXml parses such a response,
 * either reporting a fault into the fault control or handing response data to each return
 * parameter. Every method that builds, sends or reads XML needs FormContext.getCurrentInstance()
 * to return a context.
 */
package com.garlevel.omniforms.event.command.webservice;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.command.Parameter;
import com.garlevel.omniforms.io.SSLSocketFactoryEx;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Nodes;
import nu.xom.ParsingException;

public class Service implements Serializable {
    //~ Instance fields ------------------------------------------------------------------------------------------------

    private String  _strWSDL;
    private String  _strName;
    private String  _strPort;
    private String  _strOpr;
    private String  _strInvoType;
    /**
     * Written into the request as TimeOutInterval; it stays 0 if never set.
     */
    private int     _iTimeout;
    /**
     * Kept in insertion order, and getInputXml serializes the parameters in that same order.
     */
    private List<Parameter> m_lsInParams = new ArrayList<Parameter>();
    /**
     * Each return parameter is used twice: once to add an entry to the request's OutParams, and
     * once to receive data from the response in setOutputXml.
     */
    private List<Parameter> m_lsRetParams = new ArrayList<Parameter>();
    /**
     * Name of the form control that receives fault text; when it is null or blank, setFaultDesc
     * drops every message.
     */
    private String  _strFaultControl;
    private String m_strUser ;
    private String m_strPassWord;
    /**
     * Only sent in the request, and only for OF9 forms; ExecuteQuery always connects with
     * Proxy.NO_PROXY whatever this holds.
     */
    private boolean _bProxy;

    //~ Methods --------------------------------------------------------------------------------------------------------

    public String getWSDL() {
        return _strWSDL;
    }

    public void setWSDL(String pWSDL) {
        this._strWSDL = pWSDL;
    }

    public String getName() {
        return _strName;
    }

    public void setName(String pName) {
        this._strName = pName;
    }

    public String getOperation() {
        return _strOpr;
    }

    public void setOperation(String pOpr) {
        this._strOpr = pOpr;
    }

    public String getPort() {
        return _strPort;
    }

    public void setPort(String pPort) {
        this._strPort = pPort;
    }
    public boolean isProxyEnabled() {
        return _bProxy;
    }

    public void setProxyEnabled(boolean pProxy) {
        this._bProxy = pProxy;
    }

    public int getTimeout() {
        return _iTimeout;
    }

    public void setTimeout(int pTimeout) {
        this._iTimeout = pTimeout;
    }

    public String getInvocationType() {
        return _strInvoType;
    }

    public void setInvocationType(String pInvoType) {
        this._strInvoType = pInvoType;
    }

    public void setFaultControl(String pControl) {
        this._strFaultControl = pControl;
    }

    public String getFaultControl() {
        return _strFaultControl;
    }

    public String getPassWord() {
        return m_strPassWord;
    }

    public void setPassWord(String pPassWord) {
        this.m_strPassWord = pPassWord;
    }

    public String getUser() {
        return m_strUser;
    }

    public void setUser(String pUser) {
        this.m_strUser = pUser;
    }

    public void addInputParameter(Parameter pInput) {
        m_lsInParams.add(pInput);
    }

    public void addReturnParameter(Parameter pInput) {
        m_lsRetParams.add(pInput);
    }

    /**
     * Returns the live list, not a copy, so additions made through it also appear in getInputXml.
     */
    public List<Parameter> getInputParameter() {
        return m_lsInParams;
    }

    public List<Parameter> getReturnParameter() {
        return m_lsRetParams;
    }

    /**
     * setOutputXml calls this with "" on success, which clears any earlier fault text still shown
     * in the control.
     */
    public void setFaultDesc(String pMsg){
        String strFaultControl = getFaultControl();
        if(null != strFaultControl && strFaultControl.trim().length() >0){
            FormContext.getCurrentInstance().getFormReference().setNGValue(strFaultControl, pMsg);
        }
    }

    /**
     * Builds the tree under WFInvokeWebService_Input. It holds Option, then WSInfo with the
     * process ids, service details, AppServerInfo, the optional ProxySettings, the timeout,
     * InParams and OutParams, and returns it serialized with toXML.
     */
    public String getInputXml(){
        FormConfig config = FormContext.getCurrentInstance().getFormConfig();

        Element nodeRoot = new Element("WFInvokeWebService_Input");

        Element node = new Element("Option");
        node.appendChild("WFInvokeWebService");
        nodeRoot.appendChild(node);

        Element nodeWSInfo = new Element("WSInfo");
        nodeRoot.appendChild(nodeWSInfo);

        node = new Element("debug");
        node.appendChild("false");
        nodeWSInfo.appendChild(node);

        node = new Element("ProcessInstanceId");
        // The four process and workitem ids are copied as text from FormConfig config elements of
        // the same names.
        node.appendChild(config.getConfigElement("ProcessInstanceId"));
        nodeWSInfo.appendChild(node);

        node = new Element("WorkitemId");
        node.appendChild(config.getConfigElement("WorkitemId"));
        nodeWSInfo.appendChild(node);

        node = new Element("ProcessDefId");
        node.appendChild(config.getConfigElement("ProcessDefId"));
        nodeWSInfo.appendChild(node);

        node = new Element("ActivityId");
        node.appendChild(config.getConfigElement("ActivityId"));
        nodeWSInfo.appendChild(node);

        node = new Element("ExtMethodIndex");
        node.appendChild("34");
        nodeWSInfo.appendChild(node);

        node = new Element("ServiceName");
        node.appendChild(getName());
        nodeWSInfo.appendChild(node);

        node = new Element("MethodName");
        node.appendChild(getOperation());
        nodeWSInfo.appendChild(node);

        node = new Element("WSDLLocation");
        node.appendChild(getWSDL());
        nodeWSInfo.appendChild(node);

        node = new Element("InvocationType");
        node.appendChild(getInvocationType());
        nodeWSInfo.appendChild(node);

        node = new Element("MappingFileFlag");
        node.appendChild("N");
        nodeWSInfo.appendChild(node);

        Element nodeAppSrv = new Element("AppServerInfo");
        nodeWSInfo.appendChild(nodeAppSrv);

        node = new Element("EngineName");
        node.appendChild(config.getConfigElement("EngineName"));
        nodeAppSrv.appendChild(node);

        // The JNDI server name and port come from the JTSIP and JTSPORT config entries.
        node = new Element("JNDIServerName");
        node.appendChild(config.getConfigElement("JTSIP"));
        nodeAppSrv.appendChild(node);

        node = new Element("JNDIServerPort");
        node.appendChild(config.getConfigElement("JTSPORT"));
        nodeAppSrv.appendChild(node);

        // ProxySettings is added only for OF9 forms, so requests from other forms have no such
        // element.
        if(FormContext.getCurrentInstance().isOF9Form()) {
            Element nodeProx = new Element("ProxySettings");
            nodeWSInfo.appendChild(nodeProx);

            node = new Element("ProxyEnabled");
            node.appendChild(String.valueOf(isProxyEnabled()));
            nodeProx.appendChild(node);
        }

        node = new Element("TimeOutInterval");
        node.appendChild(String.valueOf(getTimeout()));
        nodeWSInfo.appendChild(node);

        // Each input Parameter writes its own element or elements into InParams through
        // appendParamXml.
        Element nodeParams = new Element("InParams");
        for(int iParamIndex = 0; iParamIndex < getInputParameter().size(); iParamIndex++){
            Parameter objParam = getInputParameter().get(iParamIndex);
            objParam.appendParamXml(nodeParams);
        }
        nodeWSInfo.appendChild(nodeParams);

        Element nodeOutParams = new Element("OutParams");
        nodeWSInfo.appendChild(nodeOutParams);

        // OutParams always starts with FaultDesc/Desc and FaultCode/Code, which hold literal
        // placeholder text. One entry per return parameter then follows, added by appendRetXml.
        Element nodeFaultDesc = new Element("FaultDesc");
        nodeOutParams.appendChild(nodeFaultDesc);
        Element nodeDesc = new Element("Desc");
        nodeDesc.appendChild("Desc");
        nodeFaultDesc.appendChild(nodeDesc);

        Element nodeFaultCode = new Element("FaultCode");
        nodeOutParams.appendChild(nodeFaultCode);
        Element nodeCode = new Element("Code");
        nodeCode.appendChild("Code");
        nodeFaultCode.appendChild(nodeCode);

        for(int iRetIndex = 0; iRetIndex < getReturnParameter().size(); iRetIndex++){
            Parameter objParam = getReturnParameter().get(iRetIndex);
            objParam.appendRetXml(nodeOutParams);
        }

        return nodeRoot.toXML();
    }

    /**
     * Parses a response. A nonzero main code logs the Exception/Description, puts
     * Response/Attributes/FaultDesc into the fault control and returns without touching the mapped
     * controls. A zero code clears the fault and maps every return parameter.
     */
    public void setOutputXml(String pXml){
        try{
            Builder builder = new Builder();
            Document doc = builder.build(new StringReader(pXml));
            Element nodeRoot = doc.getRootElement();
            Nodes nodeMainCode = nodeRoot.query("Exception/MainCode");
            // Both spellings are accepted. If neither exists, or the value is not an integer,
            // get(0) or parseInt throws, and the final catch reports that exception into the fault
            // control. For example, "0" takes the success path, while "-1" or "15" takes the fault
            // path.
            if(nodeMainCode.size() == 0) nodeMainCode = nodeRoot.query("Exception/Maincode");

            if(Integer.parseInt(nodeMainCode.get(0).getValue()) != 0){
                NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",("Web Service Error:"+ nodeRoot.query("Exception/Description").get(0).getValue()));
                String strFault = ((Element)nodeRoot.query("Response/Attributes/FaultDesc").get(0)).getValue();
                setFaultDesc(strFault);
                return;
            }

            setFaultDesc("");
            Element nodeAttribute = (Element)nodeRoot.query("Response/Attributes").get(0);
            for(int iRetIndex = 0; iRetIndex < getReturnParameter().size(); iRetIndex++){
                Parameter objParam = getReturnParameter().get(iRetIndex);
                // Looks up a direct child of Attributes whose name equals the parameter name. If
                // there is none, the whole Attributes element is passed instead.
                if(nodeAttribute.getFirstChildElement(objParam.getParameterName())!= null){
                    objParam.setDataInMappedControl(nodeAttribute.getFirstChildElement(objParam.getParameterName()));
                } else{
                    objParam.setDataInMappedControl(nodeAttribute);
                }
            }
        }catch (ParsingException ex) {
             // All three handlers log the error and then show the exception's toString text in the
             // fault control.
             NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(), ex);
             setFaultDesc(ex.toString());
        } catch (IOException ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(), ex);
            setFaultDesc(ex.toString());
        } catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(), ex);
            setFaultDesc(ex.toString());
        }
    }

    /**
     * Runs inside AccessController.doPrivileged, so the network access is checked against this
     * code's own permissions rather than the callers'. It POSTs sInputXML as UTF-8 with a
     * JSESSIONID cookie and returns the response body, or "" after any logged exception.
     */
    public String ExecuteQuery(String pUrl, String sInputXML ){
    	String output = (String)AccessController.doPrivileged(new PrivilegedAction()
    	{
    		public Object run()
    		{
		    	String strOutputXML = "";
		        URLConnection urlConnection = null;
		        
		        try {
		        	
		        	URL url = new URL(pUrl);
		        	InputStream is = null;
		            // https URLs get the SSLSocketFactoryEx factory and a hostname verifier set on
		            // this connection only. Any other protocol must yield an HttpURLConnection, so
		            // a file: URL, for example, throws, is logged, and returns "".
		            if (url.getProtocol().equalsIgnoreCase("https")) {
		
		                //create the hostnameverifier and allow all host
		                HostnameVerifier allHostsValid = new HostnameVerifier() {
		                    public boolean verify(String hostname, SSLSession session) {
		                        return true;
		                    }
		                };
		
		                // Proxy.NO_PROXY opens a direct connection and ignores system proxy
		                // settings.
		                HttpsURLConnection objConnection = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
		                urlConnection = objConnection;
		                //set the hostnameverifier on this connection only
		                objConnection.setHostnameVerifier(allHostsValid);
		
		                SSLSocketFactoryEx factory = SSLSocketFactoryEx.getInstance();
		                objConnection.setSSLSocketFactory(factory);
		
		                if (!(objConnection instanceof HttpsURLConnection)) {
		                    throw new Exception("this connection is NOT an HttpUrlConnection connection");
		                }
		
		                
						objConnection.setRequestMethod("POST");
						// Sends the session id stored in FormConfig under JsessionId as a cookie.
						objConnection.setRequestProperty("COOKIE", "JSESSIONID="+FormContext.getCurrentInstance().getFormConfig().getConfigElement("JsessionId"));
						objConnection.setDoInput(true);
		                objConnection.setDoOutput(true);
		                objConnection.setRequestProperty("Content-Type","application/octet-stream");
		                BufferedWriter os = new BufferedWriter(new OutputStreamWriter(objConnection.getOutputStream(),"UTF-8"));
		                // The length is counted in chars, not bytes. Closing the writer flushes
		                // the buffered UTF-8 bytes and completes the request body before the
		                // response is read.
		                os.write(sInputXML, 0, sInputXML.length());
		                os.close();
		                os = null;
		
		                is = objConnection.getInputStream();
		            }
		            else{
		                urlConnection = url.openConnection(Proxy.NO_PROXY);
		                if (!(urlConnection instanceof HttpURLConnection)) {
		                    throw new  Exception("this connection is NOT an HttpUrlConnection connection");
		                }
		                
		                ((HttpURLConnection)urlConnection).setRequestMethod("POST");
		                (((HttpURLConnection)urlConnection)).setRequestProperty("COOKIE","JSESSIONID="+FormContext.getCurrentInstance().getFormConfig().getConfigElement("JsessionId"));
		                urlConnection.setDoInput(true);
		                urlConnection.setDoOutput(true);
		                urlConnection.setRequestProperty("Content-Type","application/octet-stream");
		                BufferedWriter os = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8"));
		                os.write(sInputXML, 0, sInputXML.length());
		                os.close();
		                os = null;
		
		                is = urlConnection.getInputStream();
		            }
		            if (is != null) {
	            		is = new BufferedInputStream(is);
	            		// The body is collected in 1024-byte chunks until read returns -1, and
	            		// then decoded as UTF-8 in one pass, so multi-byte characters split across
	            		// chunk boundaries still decode correctly.
	            		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            		byte[] ba = new byte[1024];
	            		int l_iBytesRead = 0;
	            		while((l_iBytesRead = is.read(ba, 0, ba.length)) != -1) {
	            			baos.write(ba, 0, l_iBytesRead);
	            		}
	            		baos.flush();
	            		is.close();
	            		strOutputXML = new String(baos.toByteArray(), "UTF-8");
	            		is = null;
	            		baos.close();
	            		baos = null;
		            }
		        } catch(EOFException eof){
		            // An EOFException is logged without a message; strOutputXML stays "".
		            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",eof);
		        } catch (Exception e) {
		            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",e.getMessage(), e);
		        } finally {
		            // HttpsURLConnection extends HttpURLConnection, so both branches disconnect
		            // here on success and on failure.
		            if(urlConnection != null){
		                if(urlConnection instanceof HttpURLConnection){
		                    ((HttpURLConnection)urlConnection).disconnect();
		                    urlConnection = null;
		                }
		            }
		        }
		        // Stays "" if any exception occurred before the body was decoded.
		        return strOutputXML;
    		}
    	
    	});
        return output;
    }

}
