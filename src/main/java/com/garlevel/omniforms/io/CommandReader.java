/*
 * Turns a form-definition event string into server commands and browser behaviours for one
 * component. readCommands splits the string on ';' into entries of the form
 * Event,Command[,param...], maps each event name through getEventKey, and dispatches on the
 * command token. Web-service and database blocks are XML: they are re-joined with
 * getCommandString, parsed with XOM and turned into WebServiceCommand and DBCommand objects.
 * 'F'-prefixed names become either behaviours attached under "click" or SystemCommand objects.
 * Commands are grouped per event in an EnumMap handed to the component, web-service details are
 * registered on the current form through FormContext, and exceptions caught here are written to
 * the error log.
 */
package com.garlevel.omniforms.io;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.SelectComponent;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.component.behavior.ExportToPDFBehaviour;
import com.garlevel.omniforms.component.behavior.OpenWindowBehaviour;
import com.garlevel.omniforms.component.behavior.PrintBehaviour;
import com.garlevel.omniforms.component.behavior.PrintContainerBehaviour;
import com.garlevel.omniforms.component.behavior.PrintScreenBehaviour;
import com.garlevel.omniforms.component.behavior.ScriptBehavior;
import com.garlevel.omniforms.component.behavior.SubFormBehaviour;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.DBCommand;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.Parameter;
import com.garlevel.omniforms.event.command.SystemCommand;
import com.garlevel.omniforms.event.command.WebServiceCommand;
import com.garlevel.omniforms.event.command.webservice.Service;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.NGStringTokenizer;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;
import nu.xom.ParsingException;

/**
 * Holds no state; each method works only on its arguments and on the current FormContext.
 */
public class CommandReader {
	/**
	 * Parses the event string into commands and client behaviours and
	 * registers them, grouped by event, on the component.
	 */
	public void readCommands(CommandHolder pComp, String pEvent) {

		// Everything below runs inside one try, so the first exception, for example an empty
		// command token reaching charAt(0) or fewer than three AutoComplete parameters, ends
		// processing of the rest of the string and is only logged.
		try {

			// "&#x0A;" is the XML reference for a line feed; it is turned into a space before the
			// string is split.
			pEvent = pEvent.replaceAll("&#x0A;", " ");
			Constant.EVENT objEvent = null;
			// One command list per event: entries from several ';' segments with the same event,
			// e.g. two Click entries, append to the same list.
			Map<Constant.EVENT, List<ICommand>> objEventMap = new EnumMap<Constant.EVENT, List<ICommand>>(Constant.EVENT.class);
			List<ICommand> lsCommands = null;

			NGStringTokenizer objTokens = new NGStringTokenizer(pEvent, ";");
			String strCMDString;
			String strCommand;
			NGStringTokenizer stCmdTokens;

			while (objTokens.hasMoreTokens()) {

				strCMDString = objTokens.nextToken();

				stCmdTokens = new NGStringTokenizer(strCMDString, ",");
				// Unknown event names map to null and the whole segment is ignored.
				objEvent = getEventKey(stCmdTokens.nextToken());
				if (objEvent == null) {
					continue;
				}
				// On a select component a click is registered as a value change, so Click and
				// Change entries share one list.
				if (objEvent == Constant.EVENT.MOUSE_CLICKED
						&& pComp instanceof SelectComponent) {
					objEvent = Constant.EVENT.VALUE_CHANGED;
				}
				// Drops the event name: "Click,<DB>...</DB>" leaves "<DB>...</DB>", which is the
				// text the XML readers need, commas inside it included.
				strCMDString = strCMDString.substring(strCMDString.indexOf(",") + 1);
				lsCommands = objEventMap.get(objEvent);

				if (lsCommands == null) {
					lsCommands = new ArrayList<ICommand>();
					objEventMap.put(objEvent, lsCommands);
				}

				// Only the start of this second comma token decides the command kind for XML
				// commands; their full text comes from strCMDString.
				strCommand = stCmdTokens.nextToken(); // Web Service Command
				if (strCommand.startsWith("<WS>")) {
					// The closing tag is needed because the ';' split may have cut the XML apart;
					// getCommandString consumes the following segments from objTokens, so they are
					// not read as separate entries.
					readWSCommand(lsCommands, getCommandString(strCMDString, "</WS>", objTokens));
				}// Database Command
				else if (strCommand.charAt(0) == '<') {
					// Any other token starting with '<' is treated as a database block closed by
					// </DB>.
					readDBCommand(lsCommands, getCommandString(strCMDString, "</DB>", objTokens));
				} else if (strCommand.charAt(0) == 'F') { // old command

					// Drops the 'F' marker, e.g. "FNGPrint" becomes "NGPrint".
					strCommand = strCommand.substring(1);
					//Launch Window Behavior
					if (strCommand.equals("NGLaunchURL")) {
						// Every remaining comma token becomes a behaviour parameter, in order.
						List<String> LsParam=new ArrayList<String>();
						while(stCmdTokens.hasMoreTokens()){
							String str=stCmdTokens.nextToken();
							LsParam.add(str);
						}
						
						OpenWindowBehaviour objWindowBhvr = new OpenWindowBehaviour(LsParam);
						// Browser behaviours are bound to "click" whatever event the entry named,
						// and are not put into lsCommands.
						pComp.addClientBehavior("click", objWindowBhvr);
					}
					//PrintScreen Behavior
					else if (strCommand.equals("NGPrintScreen")) {
						PrintScreenBehaviour objPrintBhvr = new PrintScreenBehaviour();
						pComp.addClientBehavior("click", objPrintBhvr);
					}
					//Print Behavior
					else if (strCommand.equals("NGPrint")) {
						PrintBehaviour objPrintBhvr = new PrintBehaviour();
						pComp.addClientBehavior("click", objPrintBhvr);
					}
					//PrintContainer Behavior
					else if (strCommand.equals("NGPrintContainer")) {
						
						List<String> LsParam=new ArrayList<String>();
						while(stCmdTokens.hasMoreTokens()){
							String str=stCmdTokens.nextToken();
							LsParam.add(str);
						}
						
						PrintContainerBehaviour objPrintBhvr = new PrintContainerBehaviour(LsParam);
						pComp.addClientBehavior("click", objPrintBhvr);
					}
					//ExportToPDF Behavior
					else if (strCommand.equals("NGExportToPDF")) {
						ExportToPDFBehaviour objPDFBhvr = new ExportToPDFBehaviour();
						pComp.addClientBehavior("click", objPDFBhvr);
					}
					//Script behzviour call on save and done
					else if (strCommand.equals("WFSave") || strCommand.equals("WFDone")) {
						// Builds a call on the parent window, e.g. WFSave gives
						// window.parent.WFSave().
						ScriptBehavior m_objZoneClearBhvr = new ScriptBehavior("window.parent." + strCommand + "()");
						pComp.addClientBehavior("click", m_objZoneClearBhvr);
					}
					//RefreshInterfaces command
					else if (strCommand.equals("WFRefreshInterfaces")) {
						// Unlike the other behaviours this one uses the entry's own event; if it
						// has no JSF event name the segment is skipped by continue, which also
						// skips the setRegisteredCommands call below for this pass.
						String strEvent = OFUtility.getJSFEvent(objEvent);
						if (strEvent == null) {
							continue;
						}
						AjaxBehavior objAjxBehvr = new AjaxBehavior();
						Collection<String> objExec = new HashSet<String>();
						// "@form" makes the Ajax request process the whole enclosing form.
						objExec.add("@form");
						objAjxBehvr.setExecute(objExec);
						// Server-side handling goes through the form context's event multicaster,
						// and the client runs window.parent.ReloadInterfaces on the Ajax event.
						objAjxBehvr.addAjaxBehaviorListener(((FormContext.getCurrentInstance()).getEventMulticaster()));
						objAjxBehvr.setOnevent("window.parent.ReloadInterfaces");
						pComp.addClientBehavior(strEvent, objAjxBehvr);
					
					}
					//GetNGSubForm command
					else if (strCommand.equals("GetNGSubForm")) {
						OFUtility.getJSFEvent(objEvent);
						// Collects every remaining comma token as a sub-form parameter.
						boolean tokenAvailable = stCmdTokens.hasMoreTokens();
						List<String> params = new ArrayList<String>();
						while (tokenAvailable) {
							params.add(stCmdTokens.nextToken());
							tokenAvailable = false;
							if (stCmdTokens.hasMoreTokens()) {
								tokenAvailable = true;
							}
						}
						SubFormBehaviour m_objSubFormBehav = new SubFormBehaviour(
								params);
						pComp.addClientBehavior("click", m_objSubFormBehav);
					}
					//Common System Command 
					else {
						// Any other name becomes a server-side command queued under the entry's
						// event, carrying the component's name and the remaining tokens as
						// parameters.
						SystemCommand objCommand = new SystemCommand(strCommand);
						// Casts the holder to IComponent, so this branch needs a holder that is
						// also a component.
						objCommand.setComponentName(((IComponent) pComp).getName());
						List<String> lsParams = new ArrayList<String>();
						while (stCmdTokens.hasMoreTokens()) {
							lsParams.add(stCmdTokens.nextToken());
						}
						objCommand.setParameters(lsParams);
						lsCommands.add(objCommand);
						// AutoComplete expects at least three parameters, and the third is read as
						// a boolean.
						if (strCommand.equals("AutoComplete")) {
							// Auto-complete is set up on the current form at read time, passing
							// the component name, the first two parameters as they are and the
							// third through getBooleanData.
							Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
							boolean renderStateholder=true;
							objForm.autoComplete(
									objCommand.getComponentName(),
									objCommand.getParameters().get(0),
									objCommand.getParameters().get(1),
									OFUtility.getBooleanData(objCommand.getParameters().get(2)),
									renderStateholder
										);
						}
					}
				}

			// This call sits inside the loop, so it runs after every segment that reaches it, each
			// time with the same map object.
			pComp.setRegisteredCommands(objEventMap); }
		} catch (Exception ex) {
			// The log entry is filed under the engine name from the current form configuration.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(), ex);

		}

	}

	// DB Command
	private void readDBCommand(final List<ICommand> pCmdList, String pCMDString) {
		String strCondition = null;
		int childCount = 0;
		try {
			// Uses the builder that does not load external entities or external DTDs.
			Builder objBuilder = createBuilder();
			pCMDString = pCMDString.replaceAll("&#x0A;", " ");
			// The string must be one well-formed XML document, e.g. <DB><CMD Qry=".." Ctrls="a,b"
			// Cache="1"/></DB>; each CMD child of the root gives one DBCommand.
			Document docFIeldValueBag = objBuilder.build(new StringReader(pCMDString));
			Element rootNode = docFIeldValueBag.getRootElement();
			Elements nodeCMDs = rootNode.getChildElements("CMD");
			Element nodeCMD;
			String strQuery;
			String[] strCtrls;
			int iCache;
			// A Columns element directly under the root only supplies childCount; XOM's
			// getChildCount counts every child node, text between elements included, and the count
			// stays 0 without that element.
			Element nodeColumn = rootNode.getFirstChildElement("Columns");
			if (nodeColumn != null) {
				childCount = nodeColumn.getChildCount();
				strCondition = nodeColumn.toXML().toString();
			}
			for (int i = 0; i < nodeCMDs.size(); i++) {
				nodeCMD = nodeCMDs.get(i);
				// Qry, Ctrls and Cache are required: a missing one throws, which is logged below
				// and stops the remaining CMD elements.
				strQuery = nodeCMD.getAttribute("Qry").getValue();
				// Ctrls is a comma list, e.g. "txtA,txtB" gives two control names.
				strCtrls = nodeCMD.getAttribute("Ctrls").getValue().split(",");
				// Cache is parsed as an integer, and only 1 counts as cached.
				iCache = Integer.parseInt(nodeCMD.getAttribute("Cache").getValue());
				// Each CMD's condition is its own Columns XML, or an empty string when it has
				// none.
				if (nodeCMD.getFirstChildElement("Columns") != null) {
					strCondition = nodeCMD.getFirstChildElement("Columns").toXML().toString();
				} else {
					strCondition = "";
				}
				pCmdList.add(new DBCommand(strQuery, strCtrls, iCache == 1, strCondition, childCount));
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(), ex);

		}
	}

	// Maps an event name from the form definition to its omniforms event

	private Constant.EVENT getEventKey(String pEvent) {
		// Names are matched exactly and case-sensitively; a null or unknown name returns null,
		// which readCommands treats as a segment to skip.
		if ("Load".equals(pEvent)){
			return Constant.EVENT.FORM_LOADED;
		}
		else if ("FieldValueBagSet".equals(pEvent)){
			return Constant.EVENT.FORM_POPULATED;
			}
		else if ("GotFocus".equals(pEvent)){
			return Constant.EVENT.FOCUS_GAINED;
			}
		else if ("LostFocus".equals(pEvent)){
			return Constant.EVENT.FOCUS_LOST;
			}
		else if ("Change".equals(pEvent)){
			return Constant.EVENT.VALUE_CHANGED;
			}
		else if ("Click".equals(pEvent)){
			return Constant.EVENT.MOUSE_CLICKED;
			}
		else if ("DblClick".equals(pEvent)){
			return Constant.EVENT.MOUSE_DBL_CLICKED;
			}
		else if ("KeyDown".equals(pEvent)){
			return Constant.EVENT.KEY_DOWN;
			}
		else if ("Collapse".equals(pEvent)){
			return Constant.EVENT.FRAME_COLLAPSED;
			}
		else if ("Expand".equals(pEvent)){
			return Constant.EVENT.FRAME_EXPANDED;
			}
		else if (pEvent != null && pEvent.startsWith("KeyPress")) {
			// The text after "KeyPress" is the key: "KeyPress(F5)" gives "(F5)", then VK_F5 and
			// KEY_PRESSEDF5; any other suffix gives code 0 and plain KEY_PRESSED.
			int keycode = getKeyCode(pEvent.substring(8));
			Constant.EVENT objEvent = getEvent(keycode);
			// The key code is stored on the returned enum constant itself.
			objEvent.setEventCode(keycode);
			return objEvent;
		}

		return null;
	}

	// Re-joins the ';'-split tokens until the command's closing tag is reached
	private String getCommandString(String pCommand, String pEndToken, NGStringTokenizer pTokens) {
		StringBuilder sbCommand = new StringBuilder(512);
		sbCommand.append(pCommand);
		// Puts back the ';' the tokenizer removed, e.g. "<DB><CMD Qry='a" plus "b'/></DB>" becomes
		// "<DB><CMD Qry='a;b'/></DB>"; if the tag never appears, all remaining segments are
		// consumed.
		while (!sbCommand.toString().endsWith(pEndToken) && pTokens.hasMoreTokens()) {
			sbCommand.append(";").append(pTokens.nextToken());
		}
		return sbCommand.toString();
	}

	/**
	 * Accepts only "(F1)" to "(F12)" exactly, parentheses included; anything else returns 0.
	 */
	private int getKeyCode(String pKey) {
		if (pKey.equals("(F1)")) {
			return KeyEvent.VK_F1;
		} else if (pKey.equals("(F2)")) {
			return KeyEvent.VK_F2;
		} else if (pKey.equals("(F3)")) {
			return KeyEvent.VK_F3;
		} else if (pKey.equals("(F4)")) {
			return KeyEvent.VK_F4;
		} else if (pKey.equals("(F5)")) {
			return KeyEvent.VK_F5;
		} else if (pKey.equals("(F6)")) {
			return KeyEvent.VK_F6;
		} else if (pKey.equals("(F7)")) {
			return KeyEvent.VK_F7;
		} else if (pKey.equals("(F8)")) {
			return KeyEvent.VK_F8;
		} else if (pKey.equals("(F9)")) {
			return KeyEvent.VK_F9;
		} else if (pKey.equals("(F10)")) {
			return KeyEvent.VK_F10;
		} else if (pKey.equals("(F11)")) {
			return KeyEvent.VK_F11;
		} else if (pKey.equals("(F12)")) {
			return KeyEvent.VK_F12;
		}

		return 0;
	}

	/**
	 * Reverses getKeyCode's table; 0 or any other code falls through to the generic KEY_PRESSED.
	 */
	private Constant.EVENT getEvent(int keyCode) {
		switch (keyCode) {
		case KeyEvent.VK_F1:
			return Constant.EVENT.KEY_PRESSEDF1;
		case KeyEvent.VK_F2:
			return Constant.EVENT.KEY_PRESSEDF2;
		case KeyEvent.VK_F3:
			return Constant.EVENT.KEY_PRESSEDF3;
		case KeyEvent.VK_F4:
			return Constant.EVENT.KEY_PRESSEDF4;
		case KeyEvent.VK_F5:
			return Constant.EVENT.KEY_PRESSEDF5;
		case KeyEvent.VK_F6:
			return Constant.EVENT.KEY_PRESSEDF6;
		case KeyEvent.VK_F7:
			return Constant.EVENT.KEY_PRESSEDF7;
		case KeyEvent.VK_F8:
			return Constant.EVENT.KEY_PRESSEDF8;
		case KeyEvent.VK_F9:
			return Constant.EVENT.KEY_PRESSEDF9;
		case KeyEvent.VK_F10:
			return Constant.EVENT.KEY_PRESSEDF10;
		case KeyEvent.VK_F11:
			return Constant.EVENT.KEY_PRESSEDF11;
		case KeyEvent.VK_F12:
			return Constant.EVENT.KEY_PRESSEDF12;
		}

		return Constant.EVENT.KEY_PRESSED;
	}

	// WebService Command
	private void readWSCommand(final List<ICommand> pCmdList, String pCMDString) {

		try {
			Builder builder = createBuilder();
			// The block must be one XML document whose root is WS; each Service child produces one
			// registered service and one command.
			Document doc = builder.build(new StringReader(pCMDString));
			Nodes xList = doc.query("WS/Service");
			if (xList.size() == 0){
				return;
			}
			for (int iNode = 0; iNode < xList.size(); ++iNode) {
				Element nodeService = (Element) xList.get(iNode);
				Service service = new Service();
				// The WSDL, Parameters and Return children are required; a missing one raises a
				// NullPointerException that this method does not catch.
				service.setWSDL(nodeService.getFirstChildElement("WSDL").getValue());
				service.setName(nodeService.getAttributeValue("Name"));
				service.setPort(nodeService.getAttributeValue("Port"));
				service.setOperation(nodeService.getAttributeValue("Oprn"));
				// The invocation type is always "S" here.
				service.setInvocationType("S");
				// TOI must be an integer string, otherwise NumberFormatException escapes to
				// readCommands.
				service.setTimeout(Integer.parseInt(nodeService.getAttributeValue("TOI")));

				OFUtility.getINIProperty("IsOF9Form");

				// Proxy use is set only for forms the context marks as OF9; there an absent Proxy
				// attribute means false.
				if (FormContext.getCurrentInstance().isOF9Form()) {
					if (nodeService.getAttributeValue("Proxy") != null) {
						service.setProxyEnabled(Boolean.valueOf(nodeService.getAttributeValue("Proxy")));
					} else {
						service.setProxyEnabled(false);
					}
				}
				// The command carries only the service name and operation; the WSDL and parameters
				// go on the Service registered with the form below.
				WebServiceCommand WSCommand = new WebServiceCommand();
				WSCommand.setName(nodeService.getAttributeValue("Name"));
				WSCommand.setOperation(nodeService.getAttributeValue("Oprn"));
				Elements nodeChildren = nodeService.getFirstChildElement("Parameters").getChildElements();
				int iChildren = nodeChildren.size();
				Element nodeChild;
				// reading every input parameter of web service
				for (int iChildIndex = 0; iChildIndex < iChildren; ++iChildIndex) {
					nodeChild = nodeChildren.get(iChildIndex);
					service.addInputParameter(readParam(nodeChild));
				}

				// reading every output field of web service
				nodeChildren = nodeService.getFirstChildElement("Return").getChildElements();
				iChildren = nodeChildren.size();

				for (int iChildIndex = 0; iChildIndex < iChildren; ++iChildIndex) {
					nodeChild = nodeChildren.get(iChildIndex);

					// A FaultDesc child, matched case-insensitively, names the control for fault
					// text instead of being a return value.
					if (nodeChild.getLocalName().equalsIgnoreCase("FaultDesc")) {
						service.setFaultControl(nodeChild.getValue());
					} else {
						service.addReturnParameter(readParam(nodeChild));
					}

				}

				// registering web service to form

				((Form) (FormContext.getCurrentInstance().getFormReference())).registerWebService(service);
				pCmdList.add(WSCommand);
			}
		} catch (ParsingException ex) {
			// Only parse and I/O errors are logged here; runtime errors from missing elements or
			// attributes reach the catch in readCommands, which abandons the remaining entries.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(), ex);

		} catch (IOException ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(), ex);

		}

	}

	// builder that does not resolve external entities; falls back to the default builder
	private Builder createBuilder() {
		try {
			// Features are set on the factory before newSAXParser is called, since they only apply
			// to parsers created afterwards.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return new Builder(factory.newSAXParser().getXMLReader());
		} catch (Exception ex) {
			// If the parser does not recognise one of these features, setFeature throws and the
			// plain XOM builder is returned instead.
			return new Builder();
		}
	}

	// reads a web service parameter object
	private Parameter readParam(Element nodeChild) {
		// The element's local name becomes the parameter name.
		Parameter objParam = new Parameter(nodeChild.getLocalName());
		Attribute attrib = nodeChild.getAttribute("Unbounded");
		// Unbounded="Y", in any case, marks an array mapped to the control in CTRL, which must
		// then be present.
		if (attrib != null && (attrib.getValue()).equalsIgnoreCase("Y")) {
			objParam.setArray(true);
			objParam.setMappedControl(nodeChild.getAttribute("CTRL").getValue());
		}

		// A leaf that is not an array maps to the control named by its text; an element with
		// children becomes a subtree, e.g. <Order Unbounded="Y" CTRL="grid"><Id>txtId</Id></Order>
		// gives array Order on grid with child Id on txtId.
		if (nodeChild.getChildElements().size() == 0) {
			if (!objParam.isArray()) {
				objParam.setMappedControl(nodeChild.getValue());
			}
		} else {
			// Recurses through addParameter, which calls readParam again for each child.
			addParameter(objParam, nodeChild.getChildElements());
		}
		return objParam;
	}

	// recurses on Parameter hierarchy and stores it in tree format
	private void addParameter(final Parameter pRoot, Elements nodeChildren) {
		int iChildren = nodeChildren.size();
		Element nodeChild;
		for (int iChildIndex = 0; iChildIndex < iChildren; ++iChildIndex) {
			nodeChild = nodeChildren.get(iChildIndex);
			Parameter objParam = readParam(nodeChild);
			// Links both ways: the child knows its parent, and the parent lists its children in
			// document order.
			objParam.setParent(pRoot);
			pRoot.addChild(objParam);
		}
	}
}
