package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.behavior.ZoneBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.Color;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.component.html.HtmlPanelGroup;

/**
 * Form component implementation class.
 */
@FacesComponent(value = "com.garlevel.omniforms.component.Form")
@ResourceDependencies(value = {
	@ResourceDependency(library = "en_us/css", name = "omniforms.css")
})
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource {
	
	@Override
	public void setNGCharCase(String pControl, char pCase) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pControl);
		try {
			// Only text boxes take a character case. Any character other than L, N or U leaves the
			// style unchanged, but the control is still re-rendered.
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objTxtBox = (TextBox) pComp;
				
				switch (pCase) {
				case 'L':
					// The value is stored both as a component attribute and as a style entry.
					objTxtBox.getAttributes().put("text-transform", "lowercase");
					setStyleAttribute(pControl, "text-transform", "lowercase", "lowercase");
					break;
				case 'N':
					objTxtBox.getAttributes().put("text-transform", "none");
					setStyleAttribute(pControl, "text-transform", "none", "none");
					break;
				case 'U':
					objTxtBox.getAttributes().put("text-transform", "uppercase");
					setStyleAttribute(pControl, "text-transform", "uppercase", "uppercase");
					break;
				default:
					break;
				}
				
				OFUtility.render((UIComponent) pComp);
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGTabSelectionColor(String pCtrlName, Color pBackCol, Color pForeCol) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof TabView) {
				TabView objTab = (TabView) pComp;
				
				// The 0xffffff mask drops the alpha byte from getRGB(), which is negative for
				// opaque colours. toHexString then returns no leading zeros, so the value is
				// left-padded to six digits. For example, Color(0,0,255) gives "ff", which becomes
				// "0000ff".
				String strbCol = Integer.toHexString(pBackCol.getRGB() & 0xffffff);
				if (strbCol.length() > 6) {
					strbCol = strbCol.substring(0, 6);
				} else {
					// This pads with "000000" cut to the missing length. A 4-digit value such as
					// "ff00" gets "00" in front and becomes "00ff00".
					strbCol = "000000".substring(0, 6 - strbCol.length()) + strbCol;
				}
				
				// The foreground colour goes through the same mask and padding as the background,
				// so both CSS values are always six hex digits after '#'.
				String strfCol = Integer.toHexString(pForeCol.getRGB() & 0xffffff);
				if (strfCol.length() > 6) {
					strfCol = strfCol.substring(0, 6);
				} else {
					strfCol = "000000".substring(0, 6 - strfCol.length()) + strfCol;
				}
				
				objTab.setSelectedStyle("color:#" + strfCol + ";background-color:#" + strbCol);
				OFUtility.render((UIComponent) getComponent(pCtrlName));
				// After the tab strip is re-rendered, the client is asked to reposition the tab
				// arrow icons.
				OFUtility.updateState(pCtrlName, "adjustArrowIcons", "", "adjustArrowIcons");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void NGRemoveTabSheet(String pCtrlName, String sListofSheetsToHide) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp instanceof TabView) {
				// Sheet numbers are comma-separated, and spaces are trimmed, so "1, 3" hides
				// sheets 1 and 3. A non-numeric token is logged and skipped, and the loop
				// continues. A null list throws and is logged by the outer handler.
				StringTokenizer strTok = new StringTokenizer(sListofSheetsToHide, ",");
				while (strTok.hasMoreTokens()) {
					try {
						setSheetVisible(pCtrlName, Integer.parseInt(strTok.nextToken().trim()), false);
					} catch (NumberFormatException nfe) {
						NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", nfe.getMessage(), nfe);
					}
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setSpecificDateFormat(String controlName, String value) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(controlName);
		try {
			if (pComp != null) {
				if (pComp instanceof DatePicker) {
					DatePicker objDatePicker = (DatePicker) pComp;
					objDatePicker.setFormat(value);
					OFUtility.render((UIComponent) pComp);
				} 
				// These are not else-if checks, so each type check runs on its own. A DatePicker
				// is re-rendered, while a TextBox only sends a state update with the new format.
				if (pComp instanceof TextBox) {
					TextBox objTxtBox = (TextBox) pComp;
					objTxtBox.setFormat(value);
					OFUtility.updateState(objTxtBox.getClientId(), "format", value, "setSpecificDateFormat");
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGTabSelectionColor(String pCtrlName, Color pBackCol) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof TabView) {
				TabView objTab = (TabView) pComp;
				
				String strbCol = Integer.toHexString(pBackCol.getRGB() & 0xffffff);
				if (strbCol.length() > 6) {
					strbCol = strbCol.substring(0, 6);
				} else {
					strbCol = "000000".substring(0, 6 - strbCol.length()) + strbCol;
				}
				
				objTab.setSelectedStyle("background-color:#" + strbCol);
				OFUtility.render((UIComponent) getComponent(pCtrlName));
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public int getNGForeColor(String controlName) {
		@SuppressWarnings("unchecked")
		IComponent objComp = (IComponent) getComponent(controlName);
		if (objComp == null)
			return -1;
		try {
			// The "color" attribute is expected as "#RRGGBB". "#ff0000" parses to 16711680. If the
			// attribute is absent, the toString call throws, the error is logged and -1 comes
			// back, the same as for an unknown control.
			String strColor = objComp.getAttributes().get("color").toString();
			return Integer.parseInt(strColor.replaceFirst("#", ""), 16);
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return -1;
	}
	
	@Override
	public void NGAddBoolItem(String strCtrlName, String[] strListItemArray) {
		try {
			// Items come as label/value pairs, so an odd-length array is ignored without any
			// logging. {"Yes","Y","No","N"} yields two items, labelled Yes and No, with values Y
			// and N.
			if (strListItemArray.length % 2 == 0) {
				
				@SuppressWarnings("unchecked")
				IComponent pComp = (IComponent) getComponent(strCtrlName);
				if (pComp != null) {
					
					// These are two separate checks rather than else-if, so each applies on its
					// own.
					if (pComp instanceof ComboBox) {
						ComboBox objCombo = (ComboBox) pComp;
						objCombo.clear();
						
						int listIndex = 0;
						for (int itemIndex = 0; itemIndex < strListItemArray.length / 2; itemIndex++) {
							
							UISelectItem objSelectItem = new UISelectItem();
							// The id suffix is the list size before the add. Since the list was
							// just cleared, the ids run _0, _1, … in insertion order.
							objSelectItem.setId(OFUtility.processId(strCtrlName) + "_" + objCombo.getItems().size());
							objSelectItem.setItemLabel(strListItemArray[listIndex]);
							objSelectItem.setItemValue(strListItemArray[(listIndex + 1)]);
							objCombo.getItems().add(objSelectItem);
							
							listIndex += 2;
						}
						// The first item is preselected after every reload.
						setSelectedIndices(strCtrlName, new int[]{ 0 });
						OFUtility.render((UIComponent) pComp);
					} 
					
					if (pComp instanceof ListBox) {
						ListBox objLstBox = (ListBox) pComp;
						objLstBox.getItems().clear();
						
						int listIndex = 0;
						for (int itemIndex = 0; itemIndex < strListItemArray.length / 2; itemIndex++) {
							
							UISelectItem objSelectItem = new UISelectItem();
							objSelectItem.setId(OFUtility.processId(strCtrlName) + "_" + objLstBox.getItems().size());
							objSelectItem.setItemLabel(strListItemArray[listIndex]);
							objSelectItem.setItemValue(strListItemArray[(listIndex + 1)]);
							objLstBox.getItems().add(objSelectItem);
							
							listIndex += 2;
						}
						setSelectedIndices(strCtrlName, new int[]{ 0 });
						OFUtility.render((UIComponent) pComp);
					}
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGFormCopyEnable(boolean bValue) {
		
		// Only direct children are visited. Each is handled in its own try, so one failure does
		// not stop the others. The form-level flag is stored afterwards.
		for (UIComponent objChild : getChildren()) {
			try {
				if (objChild != null && objChild instanceof TextBox) {
					setNGCopyEnable(objChild.getClientId(), bValue);
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(),ex);
			}
		}
		
		try {
			getAttributes().put("Copy", bValue);
			OFUtility.updateState("Form","Copy", bValue, "setNGFormCopyEnable");
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		
	}
	
	@Override
	public boolean isNGFormCopyEnable() {
		try {
			// An unset "Copy" attribute unboxes from null and throws. That is logged, and the
			// result is false.
			return (boolean) getAttributes().get("Copy");
			
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return false;
	}
	
	@Override
	public void setNGFormPasteEnable(boolean bValue) {
		for (UIComponent objChild : getChildren()) {
			try {
				if (objChild != null && objChild instanceof TextBox) {
					setNGPasteEnable(objChild.getClientId(), bValue);
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
			}
		}
		
		try {
			getAttributes().put("Paste", bValue);
			OFUtility.updateState("Form","Paste", bValue, "setNGFormPasteEnable");
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public boolean isNGFormPasteEnable() {
		try {
			// An unset "Paste" attribute is reported as false in the same way.
			return (boolean) getAttributes().get("Paste");
			
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return false;
	}
	
	@Override
	public void setNGCopyEnable(String pCtrl, boolean pValue) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrl);
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objBox = (TextBox) pComp;
				objBox.getAttributes().put("Copy", pValue);
				OFUtility.updateState(pCtrl, "Copy", pValue, "setNGCopyEnable");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public boolean isNGCopyEnable(String pCtrl) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrl);
		boolean copyEnable = false;
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objBox = (TextBox) pComp;
				// A missing attribute or a non-TextBox control both leave the result false.
				copyEnable = (boolean) objBox.getAttributes().get("Copy");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return copyEnable;
	}
	
	@Override
	public void setNGPasteEnable(String pCtrl, boolean pValue) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrl);
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objBox = (TextBox) pComp;
				objBox.getAttributes().put("Paste", pValue);
				OFUtility.updateState(pCtrl, "Paste", pValue, "setNGPasteEnable");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public boolean isNGPasteEnable(String pCtrl) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrl);
		boolean pasteEnable = false;
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objBox = (TextBox) pComp;
				// A missing attribute or a non-TextBox control both leave the result false.
				pasteEnable = (boolean) objBox.getAttributes().get("Paste");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return pasteEnable;
	}
	
	@Override
	public void setSpecificTimeFormat(String pCtrlName, String format) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objTxtBox = (TextBox) pComp;
				
				if (objTxtBox.getDataType() == Constant.Data_Type.Time) {
					// For Time-typed text boxes the format is also written into the shared form
					// config under TimeFormat. This changes the time format form-wide, not just
					// for this control. Every TextBox still gets the format set on itself.
					FormContext.getCurrentInstance().getFormConfig().getM_objConfigMap().put(Constant.Config.TimeFormat.getLiteral(), format);
				}
				
				objTxtBox.setFormat(format);
				OFUtility.render((UIComponent) pComp);
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGDateRange(String pCtrlName, Date pMinDate, Date pMaxDate) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof DatePicker) {
				DatePicker objDatePicker = (DatePicker) pComp;
				
				// Both limits are sent as yyyy/MM/dd strings. A null minimum clears the lower
				// bound. A null maximum makes format throw after the minimum has already been set,
				// so the error is logged and no state update is sent.
				DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
				if (pMinDate != null) {
					objDatePicker.setMinDate(df.format(pMinDate));
				} else {
					objDatePicker.setMinDate("");
				}
				objDatePicker.setMaxDate(df.format(pMaxDate));
				OFUtility.updateState(pCtrlName, objDatePicker.getMinDate(),objDatePicker.getMaxDate(), "setNGDateRange");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGDisableRoundOff(boolean pValue) {
		
		// Only direct children are visited. Each text box is re-rendered and then gets a separate
		// "rndof" state update.
		for (UIComponent objChild : getChildren()) {
			try {
				if (objChild != null && objChild instanceof TextBox) {
					TextBox objTxtBox = (TextBox) objChild;
					objTxtBox.setRoundOff(pValue);
					OFUtility.render(objChild);
					OFUtility.updateState(objChild.getClientId(), "rndof", pValue, "setNGDisableRoundOff");
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			}
		}
	}
	
	@Override
	public void NGCreateZone(String pZoneName, String pCords) {
		// pCords is "left,top,width,height". "10,20,100,50" gives right 110 and bottom 70. Fewer
		// than four parts returns without logging, and parts past the fourth are ignored.
		String[] cordinates = pCords.split(",");
		if (cordinates.length < 4)
			return;
		int iHeight;
		try {
			ZoneBehavior objZone = new ZoneBehavior();
			objZone.setZoneName(pZoneName);
			// Every number is parsed before the zone is stored, so one non-numeric part logs an
			// error and leaves the behaviour map unchanged.
			iHeight = Integer.parseInt(cordinates[3]);
			objZone.setLeft(Integer.parseInt(cordinates[0]));
			objZone.setTop(Integer.parseInt(cordinates[1]));
			objZone.setRight(Integer.parseInt(cordinates[2]) + objZone.getLeft());
			objZone.setBottom(objZone.getTop() + iHeight);
			// Reusing a zone name replaces the earlier zone.
			getM_objBhvrMap().put(pZoneName, objZone);
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public void NGCreateZone(String pZoneName, int pLeft, int pTop, int pWidth, int pHeight) {
		try {
			ZoneBehavior objZone = new ZoneBehavior();
			objZone.setZoneName(pZoneName);
			objZone.setLeft(pLeft);
			objZone.setTop(pTop);
			// Right and bottom are absolute edges, derived from the origin plus the size.
			objZone.setRight(pWidth + pLeft);
			objZone.setBottom(pTop + pHeight);
			getM_objBhvrMap().put(pZoneName, objZone);
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void NGLocalFloatFormat(String pCtrlName, int iTotalDigitsInDec, int iDigitAfterDec) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp instanceof TextBox) {
				TextBox objTxtBox = (TextBox) pComp;
				// The formatter returned by the text box is changed directly, and a
				// non-DecimalFormat cast failure is logged. With (5,2), up to 5 integer digits and
				// exactly 2 fraction digits are formatted, and the separator is shown. With (5,0),
				// the separator is hidden. BigDecimal parsing keeps entered decimals exact.
				DecimalFormat objFormatter = (DecimalFormat) objTxtBox.getNumberFormat();
				objFormatter.setParseBigDecimal(true);
				objFormatter.setDecimalSeparatorAlwaysShown((iDigitAfterDec != 0));
				objFormatter.setMaximumIntegerDigits(iTotalDigitsInDec);
				objFormatter.setMaximumFractionDigits(iDigitAfterDec);
				objFormatter.setMinimumFractionDigits(iDigitAfterDec);
				// The input length limit equals the total digit count passed in.
				objTxtBox.setMaxlength(iTotalDigitsInDec);
				OFUtility.updateState(pCtrlName, String.valueOf(iTotalDigitsInDec), iDigitAfterDec, "NGLocalFloatFormat");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void NGGlobalFloatFormat(int iTotalDigitsInDec, int iDigitAfterDec) {
		// Unlike the copy/paste and round-off methods, this walks the whole component map rather
		// than only direct children. It touches only Float text boxes.
		Map<String, UIComponent> componentMap = getComponentMap();
		Set entrySet = componentMap.entrySet();
		Iterator itr = entrySet.iterator();
		while (itr.hasNext()) {
			// Each entry has its own try, so one failing component does not stop the rest.
			try {
				Map.Entry entry = (Map.Entry) itr.next();
				UIComponent objChild = (UIComponent) entry.getValue();
				if (objChild != null && objChild instanceof TextBox) {
					TextBox objTxtBox = (TextBox) objChild;
					if (objTxtBox.getDataType() == Constant.Data_Type.Float) {
						DecimalFormat objFormatter = (DecimalFormat) objTxtBox.getNumberFormat();
						objFormatter.setParseBigDecimal(true);
						objFormatter.setDecimalSeparatorAlwaysShown((iDigitAfterDec != 0));
						objFormatter.setMaximumIntegerDigits(iTotalDigitsInDec);
						objFormatter.setMaximumFractionDigits(iDigitAfterDec);
						objFormatter.setMinimumFractionDigits(iDigitAfterDec);
						objTxtBox.setMaxlength(iTotalDigitsInDec);
						// The client is notified under the same "NGLocalFloatFormat" event as the
						// single-control method, so both share one client-side handler.
						OFUtility.updateState(objTxtBox.getClientId(), String.valueOf(iTotalDigitsInDec), iDigitAfterDec, "NGLocalFloatFormat");
					}
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(),ex);
			}
		}
	}
	
}
