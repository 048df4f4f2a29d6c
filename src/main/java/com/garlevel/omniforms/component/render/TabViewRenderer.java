/*
 * Renders a TabView as an outer div that holds a row of sheet buttons and two scroll arrows, and
 * reads the chosen sheet and scroll state back from the request. decode stores the posted
 * hidden-tab count and arrow flag in the component's attributes and updates the selected and
 * deselected sheet indexes. encodeBegin reads those attributes, lays out one button per TabSheet
 * child according to the tab placement, and hides the first buttons as the count requires. It then
 * writes the leftover count back. The outer div is left open so the children can be encoded before
 * encodeEnd closes it, and the encode start time passes between the two methods through the
 * FacesContext attributes.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGrid;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.PanelGridRow;
import com.garlevel.omniforms.component.TabSheet;
import com.garlevel.omniforms.component.TabView;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.lang.Rule;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.IOException;
import java.util.Map;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;

/**
 * <p>
 * Renderer creates <tt>TabView</tt> control. It renders the control in browser.
 * </p>
 * <p>
 * It renders the html representation of Tab View control in view layer.
 * </p>
 */
@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.TabViewRenderer", componentFamily = "com.garlevel.omniforms.component")
@ResourceDependencies(value = { @ResourceDependency(library = "en_us/css", name = "stylesheet.css") })
public class TabViewRenderer extends Renderer {

	// Suffix added to the client id to name the request parameter that carries the clicked sheet
	// index; the same suffix is passed to the client-side renderSheet call.
	private static final String INDEX = "_index";
	// Id and name suffix of the inner div that holds the tab buttons.
	private static final String TABROW = "_tabRow";
	// Infix of button ids: the client id, then this, then a sheet index or an arrow direction "L"
	// or "R".
	private static final String TAB = "_tab_";
	// Name of the request parameter for the hidden-tab count. It is read without the client id
	// prefix.
	private static final String HIDETABCOUNT = "hideTabCount";
	// The hidden-tab count is carried from decode into encoding in the tab view's attributes under
	// this key. It is -1 until a request sends hideTabCount, and encodeBegin decrements it once per
	// hidden button.
	private static final String HIDETABCOUNT_KEY = TabViewRenderer.class.getName() + "." + HIDETABCOUNT;
	// Component attribute that holds the posted arrow flag; createArrowElement shows the arrows
	// unless this is Boolean.FALSE.
	private static final String ARROWENABLED_KEY = TabViewRenderer.class.getName() + ".arrowEnabled";
	// Prefix of the FacesContext attribute that carries the encode start time; the client id is
	// appended so several tab views in one request keep separate times.
	private static final String ENCODETIME_KEY = TabViewRenderer.class.getName() + ".encodeTime";
	

	// Decodes the scroll state and the clicked sheet, optionally fires the tab-click Ajax
	// behavior, and always queues an ActionEvent.
	@Override
	public void decode(FacesContext context, UIComponent component) {
		long iTime = System.currentTimeMillis();
		final Map<String, String> requestParams = context.getExternalContext().getRequestParameterMap();
		final String clientId = component.getClientId(context);
		final String content = requestParams.get(clientId + INDEX);

		try {
			// Both parameters have fixed names, so every tab view decoded in the same request
			// stores the same values.
			if (requestParams.get(HIDETABCOUNT) != null) {
				component.getAttributes().put(HIDETABCOUNT_KEY, Integer.parseInt(requestParams.get(HIDETABCOUNT)));
			}
			if (requestParams.get("arrowEnabled") != null) {
				component.getAttributes().put(ARROWENABLED_KEY, Boolean.parseBoolean(requestParams.get("arrowEnabled")));
			}
		} catch (Exception e) {
			// A non-numeric hideTabCount makes parseInt throw, so the count becomes 0 and
			// arrowEnabled is not read for this request.
			component.getAttributes().put(HIDETABCOUNT_KEY, 0);
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", e.getMessage(), e);
		}

		// A missing or empty index leaves the current selection unchanged.
		if (content != null && !content.equals("")) {
			TabView tabbedPane = (TabView) component;

			// The old selection is saved before it is overwritten. For example, if sheet 1 is
			// selected and "3" is posted, the deselected index becomes 1 and the selected index
			// becomes 3.
			tabbedPane.setDeselectedSheetIndex(tabbedPane.getSelectedSheet());
			tabbedPane.setSelectedSheet(Integer.parseInt(content));

			// A selection change alone fires nothing; the TAB_CLICKED behavior goes to the event
			// multicaster only when ExecuteEvent is "Y".
			if ("Y".equals(requestParams.get("ExecuteEvent"))) {
				AjaxBehavior objBehavior = new AjaxBehavior(Constant.EVENT.TAB_CLICKED);

				FormContext.getCurrentInstance().getEventMulticaster()
						.processAjaxBehavior(new AjaxBehaviorEvent(component, objBehavior));
			}
		}

		// Always Do generate a ActionEvent at decode phase, in
		// order to process action attribute.
		component.queueEvent(new ActionEvent(component));
		NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
				"OmniformsViewer", "**Time Taken in decoding TabViewRenderer******" + (System.currentTimeMillis() - iTime));
	}

	// Writes the outer div without closing it, then the tab row div with all sheet buttons and the
	// two arrows. Along the way it may move the selection off hidden sheets and updates the stored
	// hidden-tab count.
	public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
		// The flag stays false when the form has no CurvedBorder
		// attribute.
		boolean m_CurvedBorder = false;
		// Reads the count posted in decode, or -1 when none was stored; the loop below consumes
		// it.
		int ihideTabCount = getHideTabCount(component);
		if (((Form) FormContext.getCurrentInstance().getFormReference()).getAttributes() != null) {
			if (((Form) FormContext.getCurrentInstance().getFormReference()).getAttributes().get("CurvedBorder") != null) {
				m_CurvedBorder = (Boolean) ((Form) FormContext.getCurrentInstance().getFormReference()).getAttributes().get("CurvedBorder");
			}
		}
		long iTimeEncode = System.currentTimeMillis();
		// The start time is stored before the rendered check, so encodeEnd finds a time even when
		// nothing is written.
		context.getAttributes().put(ENCODETIME_KEY + component.getClientId(context), iTimeEncode);
		if (component.isRendered() == false) {
			return;
		}

		TabView tabView = (TabView) component;
		
		try {
			// The localized "LEFT" text reading "Right" marks a right-to-left layout. The style is
			// mirrored only on full page requests.
			if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
				FacesContext objCtx = FacesContext.getCurrentInstance();
				if (objCtx != null && !objCtx.getPartialViewContext().isAjaxRequest()) {
					// put returns null only when the flag was absent, so the style is mirrored
					// once and not mirrored again on later renders.
					if (tabView.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) tabView.setStyle(OFUtility.modifyStyleForRTL(component));
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		ResponseWriter writer = context.getResponseWriter();

		writer.startElement("div", component);
		String id = component.getClientId(context);
		writer.writeAttribute("id", id, null);
		writer.writeAttribute("name", id, null);
		writer.writeAttribute("type", "Tab", null);

		TabView objTab = (TabView) component;
		if (m_CurvedBorder) {
			writer.writeAttribute("class", "oforms_tabPanel curved_border", null);
		} else {
			writer.writeAttribute("class", "oforms_tabPanel", null);
		}
		// setRelativeDimension can change the style and the disabled flag, so it must run before
		// those attributes are written.
		if (tabView.getParent() != null && tabView.getParent() instanceof PanelGridColumn) {
			setRelativeDimension(tabView);
		}
		if(objTab.getStyle() != null){
			writer.writeAttribute("style", objTab.getStyle(), null);
		}
		if (tabView.isDisabled()) {
			writer.writeAttribute("disabled", "disabled", null);
		}
		writer.write("\n");
		writer.startElement("div", null);
		writer.writeAttribute("id", id + TABROW, null);
		writer.writeAttribute("name", id + TABROW, null);
		writer.writeAttribute("class", ("oforms_tabRow"), null);

		// Tab placement: 1 = top, 2 = left, 3 = bottom, 4 = right
		int iAlignAdjustmentTop = 0;
		if (!objTab.isMultiLine()) {
			String topPos = "";
			String maxWidth = "";
			String leftPos = "";
			if (objTab.getTabPlacement() != 1) {
				switch (objTab.getTabPlacement()) {
				case 3:
					// For a bottom row the row is pushed down to the tab view's bottom edge; with
					// TabHeight 300 this gives top:282px.
					topPos += "top:" + (Integer.parseInt(objTab.getAttributes().get("TabHeight") + "") - 18) + "px;";
					topPos += "Height:0px";

					break;
				case 2:
					maxWidth += "max-width:5px;";
					topPos += "Height:0px";
					// For side placements each button steps down 80px per slot, and the loop uses
					// this step.
					iAlignAdjustmentTop = 80;

					break;
				case 4:
					// A right-side row starts 16px inside the tab width, so a width of 120 gives
					// left:104px.
					leftPos += "left:" + (objTab.getTabWidth() - 16) + "px;";
					maxWidth += "max-width:5px;";
					topPos += "Height:0px";
					iAlignAdjustmentTop = 80;

					break;
				default:
					break;
				}
			}
			UIComponent tabParent = objTab.getParent();
			String bcgColor = objTab.getSheetHeaderBackColor();
			String styleText = "";
			Style compStyle = new Style();		
			// The header background color is the sheet header back color. When none is set, it
			// comes from the enclosing container's style when that style sets one.
			if (tabParent instanceof Form) {
				styleText = ((Form) tabParent).getStyle();
			}
			if (tabParent instanceof TabSheet) {
				styleText = ((TabSheet) tabParent).getStyle();
			}
			if (tabParent instanceof Panel) {
				styleText = ((Panel) tabParent).getStyle();
			}
			if (tabParent instanceof PanelGridColumn) {
				// A PanelGridColumn sits in a row inside a PanelGrid, so the grid two levels up
				// supplies the style.
				styleText = ((PanelGrid) tabParent.getParent().getParent()).getStyle();
			}

			// The parent's background-color is used only when no sheet header back color is set.
			if (bcgColor == null && !styleText.equalsIgnoreCase("")) {
				compStyle.setStyle(styleText);		
				if (compStyle.get("background-color",false) != null) {
					bcgColor = compStyle.get("background-color",false);
				}
			}
			// Top and bottom rows get a minimum width of tab width times child count; 4 children
			// at width 120 give min-width:480px.
			String strStyle = leftPos + maxWidth + topPos + ((objTab.getTabPlacement() % 2 != 0) ? ("min-width:" + objTab.getTabWidth() * tabView.getChildCount() + "px") : "");

			writer.writeAttribute("style", strStyle + ";" + "background-color:" + bcgColor, null);

		} else {
			String topPos = "";
			String maxWidth = "";
			String leftPos = "";
			if (objTab.getTabPlacement() != 1) {
				switch (objTab.getTabPlacement()) {

				case 3:
					// Estimates buttons per line at 80px each after a 30px margin. For width 500
					// this is round(470/80) = 6, so 8 children make 8/6 + 1 = 2 lines, and the row
					// sits 36px above TabHeight.
					int divid = Math.round((objTab.getTabWidth() - 30) / 80F);
					int lineCount = (tabView.getChildCount() / divid + 1);
					topPos += "top:" + (Integer.parseInt(objTab.getAttributes().get("TabHeight") + "") - lineCount * 18) + "px;";
					topPos += "Height:0px";
					break;
				case 2:
					maxWidth += "max-width:5px;";
					topPos += "Height:0px";
					iAlignAdjustmentTop = 80;

					break;

				case 4:
					leftPos += "left:" + (objTab.getTabWidth() - 16) + "px;";
					maxWidth += "max-width:5px;";
					topPos += "Height:0px";
					iAlignAdjustmentTop = 80;

					break;
				default:
					break;
				}
			}

			writer.writeAttribute("style", leftPos + maxWidth + topPos, null);
		}
		int iIndex = 0;
		int iSel = objTab.getSelectedSheet();

		// Rules run before any button is written, so visibility or disabled changes they make show
		// up in this render.
		if (tabView.getRules() != null) {
			for (Rule tabRule : tabView.getRules()) {
				tabRule.execute();
			}
		}

		StringBuilder sbBtnStyle = new StringBuilder(128);
		// The float side follows the localized "LEFT" text, so buttons float right in a
		// right-to-left layout.
		sbBtnStyle.append("cursor:pointer;overflow:hidden;float:").append(MessageFactory.getMessage("LEFT")).append(";").append("width:auto;min-width:70px;");
		sbBtnStyle.append("padding-left: 5px;padding-right: 5px;");

		sbBtnStyle.append(tabView.getAttributes().get("btnstyle"));
		// Disabled sheets use this snapshot, which is taken before the position and the per-button
		// left and top offsets are added.
		String strDisBtnStyle = sbBtnStyle.toString();
		String displayNoneStyle = "display:none;";
		int iloop = -1;
		
		final Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
		final boolean isIE8 = objForm.getM_strBrowserType().indexOf("MSIE 8.0") > 0;
		
		// Side placements start 16px in, top and bottom placements start at 0, and IE8 always
		// starts at 0.
		String leftPos = ((isIE8) ? "left:" + 0 + "px;": ((objTab.getTabPlacement() % 2 == 0) ? ("left:" + 16 + "px;") : ("left:" + 0 + "px;")));
		// sideBar is pre-incremented at each column wrap and scales the offset of the next column.
		int sideBar =  ((objTab.getTabPlacement() == 2) ? 1 : -1);
		if (isIE8) {
			sideBar = 0;
		}
		if (objTab.getTabPlacement() % 2 != 0) {
			sbBtnStyle.append("position:relative;");
		} else {
			sbBtnStyle.append("position:absolute;");
		}
		
		// Number of 80px buttons that fit in one column; TabHeight 250 gives 3.
		final int noOfChildInLen = (Integer.valueOf(objTab.getAttributes().get("TabHeight") + "") / 80);

		for (final UIComponent objComp : tabView.getChildren()) {
			boolean styleAdded = false;
			iloop++;
			boolean isInvisible = false;

			// Each button starts from the shared base, so the offsets added below do not build up
			// across buttons.
			String enableButtonStyle = sbBtnStyle.toString();

			if (noOfChildInLen > 0 && objTab.isMultiLine() && iloop != 0) {
				// In multi-line mode, every noOfChildInLen-th button starts a new column at top 0,
				// and iloop restarts. Because iloop equals noOfChildInLen here, the quotient is 1,
				// so a left row's first wrap gives (1+1)*15 = 30px.
				if (iloop % noOfChildInLen == 0) {
					if (objTab.getTabPlacement() == 2) {
						leftPos = "left:" + (++sideBar * 15 * (iloop / noOfChildInLen)) + "px;";
					}
					else if (objTab.getTabPlacement() == 4) {						
						leftPos = "left:-" + (++sideBar * 16 * (iloop / noOfChildInLen)) + "px;";
					}
					enableButtonStyle = enableButtonStyle + "top:" + 0 + "px;";	
					iloop = 0;
				}
			}

			enableButtonStyle = enableButtonStyle + leftPos;

			if (objTab.getTabPlacement() % 2 == 0) {
				// A button that opened a new column already has top:0px and keeps it.
				if (enableButtonStyle.indexOf("top:0px;") < 0) {
					if (!objTab.isMultiLine() && (noOfChildInLen < objTab.getChildCount())) {
						// A single-line side row with more buttons than fit starts 37px down and
						// shifts up 80px per hidden button. Slot 2 with one hidden button gives 37
						// + 160 - 80 = 117px.
						enableButtonStyle += "top:" + (37 + (iloop * iAlignAdjustmentTop) - ((ihideTabCount > 0) ? ihideTabCount * 80 : 0)) + "px;";
					} else {
						enableButtonStyle += "top:" + (iloop * iAlignAdjustmentTop) + "px;";
					}
				}
			}

			if (objComp instanceof TabSheet) {
				TabSheet objSheet = (TabSheet) objComp;

				// An invisible sheet still gets a button, but with display:none and a sheetHidden
				// marker.
				if (objSheet.isVisible() == false) {
					objSheet.setRendered(true);
					enableButtonStyle += ";" + displayNoneStyle;
					// If the selected sheet is hidden, selection moves to the next index, or to 0
					// from the last child. If that sheet is hidden too, it moves on again when the
					// loop reaches it.
					if (iIndex == iSel) {
						if (iIndex + 1 >= tabView.getChildCount()) {
							objTab.setSelectedSheet(0);
							iSel = 0;
						} else {
							objTab.setSelectedSheet(iIndex + 1);
							iSel = iIndex + 1;
						}
					}
				}
				// The two arrows are written just before the first TabSheet button.
				if (iIndex == 0) {
					createArrowElement(context, tabView, writer, "L");
					createArrowElement(context, tabView, writer, "R");
				}
				writer.startElement("div", null);
				writer.writeAttribute("id", id + TAB + iIndex, null);
				writer.writeAttribute("name", id + TAB + iIndex, null);
				if (objSheet.isVisible() == false) {
					writer.writeAttribute("sheetHidden", "true", null);
				}
				// The selected button gets an "On" class for its placement and the tab view's
				// tabindex.
				if (iIndex == iSel) {
					objSheet.setRendered(true);
					switch (objTab.getTabPlacement()) {
					case 1:
						if (m_CurvedBorder) {
							writer.writeAttribute("class", "oforms_tabOn curved_border", null);
						} else {
							writer.writeAttribute("class", "oforms_tabOn", null);
						}
						writer.writeAttribute("tabIndex", objTab.getTabindex(), null);
						break;
					case 2:
						writer.writeAttribute("class", "oforms_tabOnLeft", null);
						writer.writeAttribute("tabIndex", objTab.getTabindex(), null);
						break;

					case 3:
						writer.writeAttribute("class", "oforms_tabOnBottom", null);
						writer.writeAttribute("tabIndex", objTab.getTabindex(), null);
						break;
					case 4:
						writer.writeAttribute("class", "oforms_tabOnRight", null);
						writer.writeAttribute("tabIndex", objTab.getTabindex(), null);
						break;
					default:
						break;
					}
					if (objTab.getSelectedStyle() != null) {
						// While hidden-tab count remains, the next buttons are written with
						// display:none in front. isInvisible keeps a button from consuming the
						// count twice.
						if (ihideTabCount > 0 && isInvisible == false) {
							if (styleAdded == false) {
								styleAdded = true;
								writer.writeAttribute("style", displayNoneStyle + enableButtonStyle + objTab.getSelectedStyle(), id);
							}

							isInvisible = true;
							ihideTabCount--;
							// Decrementing iloop stops a hidden button from taking a vertical
							// slot, so the next visible button moves up.
							iloop--;
						} else {
							if (styleAdded == false) {
								styleAdded = true;
								writer.writeAttribute("style", enableButtonStyle + objTab.getSelectedStyle(), id);
							}
						}
					}
				} else {
					objSheet.setRendered(true);
					switch (objTab.getTabPlacement()) {
					case 1:
						if (m_CurvedBorder) {
							writer.writeAttribute("class", "oforms_tabOff curved_border", null);
						} else {
							writer.writeAttribute("class", "oforms_tabOff", null);
						}
						break;
					case 2:
						writer.writeAttribute("class", "oforms_tabOffLeft", null);
						break;

					case 3:
						writer.writeAttribute("class", ("oforms_tabOffBottom"), null);

						break;
					case 4:
						writer.writeAttribute("class", "oforms_tabOffRight", null);
						break;
					default:
						break;
					}
					if (ihideTabCount > 0 && isInvisible == false) {
						if (styleAdded == false) {
							styleAdded = true;
							// A hidden unselected button carries the sheet header colors as color
							// and background-color declarations.
							writer.writeAttribute("style", displayNoneStyle + enableButtonStyle + ";" + "color:" + objTab.getSheetHeaderColor() + ";" + "background-color:" + objTab.getSheetHeaderBackColor(), id);
						}

						ihideTabCount--;
						iloop--;
						isInvisible = true;
					} else {
						if (styleAdded == false) {
							styleAdded = true;
							// The tab-off font color and background values are appended as they
							// are, so they must hold complete CSS declarations.
							writer.writeAttribute("style", enableButtonStyle + ";" + objTab.getTabOffFontColor() + ";" + objTab.getTabOffBGColor(), id);
						}
					}
				}
				if (objSheet.isDisabled() == false) {
					// Writes the plain enabled style only when no earlier branch wrote a style;
					// styleAdded keeps each button to one style attribute.
					if (styleAdded == false && ihideTabCount <= 0) {
						writer.writeAttribute("style", enableButtonStyle, null);
						styleAdded = true;
					}

					if (ihideTabCount > 0 && isInvisible == false) {
						if (styleAdded == false) {
							writer.writeAttribute("style", displayNoneStyle + enableButtonStyle, null);
							styleAdded = true;
						}
						ihideTabCount--;
						iloop--;
						isInvisible = true;
					} else {
						if (styleAdded == false) {
							writer.writeAttribute("style", enableButtonStyle, null);
							styleAdded = true;
						}
					}
					// Only enabled sheets are clickable; the handler receives the client id, the
					// index suffix that decode reads, and this sheet's index.
					writer.writeAttribute("onClick", "renderSheet('" + id + "' , '" + INDEX + "', '" + iIndex + "' );", null);

				} else {

					// Disabled sheets use the snapshot style without position or offsets and get
					// no click handler.
					if (ihideTabCount > 0 && isInvisible == false) {
						if (styleAdded == false) {
							writer.writeAttribute("style", displayNoneStyle + strDisBtnStyle, null);
							styleAdded = true;
						}
						ihideTabCount--;
						iloop--;
						isInvisible = true;
					} else {
						if (styleAdded == false) {
							writer.writeAttribute("style", strDisBtnStyle, null);
							styleAdded = true;
						}
					}
				}
				writer.writeAttribute("title", objSheet.getSheetCaption(), null);

				// The caption is shown both as the tooltip and as the button text.
				writer.writeText(objSheet.getSheetCaption(), objSheet, "title");
				writer.endElement("div");
				iIndex++;
			}
		}

		// The count left after hiding replaces the stored one, so once it is consumed 0 is kept
		// until a request sends a new count.
		tabView.getAttributes().put(HIDETABCOUNT_KEY, ihideTabCount);
		// Only the tab row closes here; the outer div stays open for the children and encodeEnd.
		writer.endElement("div");
		NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
				"OmniformsViewer",
				"**Time Taken in encode begin TabViewRenderer******" + (System.currentTimeMillis() - iTimeEncode));
	}

	// Closes the outer div that encodeBegin opened and logs the time measured from the stored
	// start.
	@Override
	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
		ResponseWriter writer = context.getResponseWriter();

		Object started = context.getAttributes().get(ENCODETIME_KEY + component.getClientId(context));
		// Falls back to -1 when encodeBegin stored no Long for this client id.
		long iTimeEncode = (started instanceof Long) ? (Long) started : -1;
		writer.endElement("div");
		NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
				"OmniformsViewer",
				"**Time Taken in encode begin TabViewRenderer******" + (System.currentTimeMillis() - iTimeEncode));
	}

	private void createArrowElement(FacesContext context, TabView objView, ResponseWriter writer, String dir) throws IOException {
		String strImgUrl = "";
		String tabId = objView.getClientId();
		boolean m_CurvedBorder = isCurvedBorder();
		// Arrows are shown unless decode stored Boolean.FALSE, so a missing flag means shown.
		boolean arrowEnabled = !Boolean.FALSE.equals(objView.getAttributes().get(ARROWENABLED_KEY));
		// The arrows are written before the loop stores its leftover count, so this is the count
		// from decode.
		int ihideTabCount = getHideTabCount(objView);
		writer.startElement("div", null);
		writer.writeAttribute("id", tabId + TAB + dir, null);
		writer.writeAttribute("name", tabId + TAB + dir, null);
		if (m_CurvedBorder) {
			writer.writeAttribute("class", "oforms_tabOff curved_border", null);
		} else {
			writer.writeAttribute("class", "oforms_tabOff", null);
		}
		
		writer.writeAttribute("style", (arrowEnabled?"display:block;":"display:none;") + "overflow:hidden;" + ((objView.getTabPlacement() == 4) ? "left:-3px;" : "") + 
				"position:relative;float:" + MessageFactory.getMessage("LEFT") + ";top:0px;width:auto;min-width:10px;" + ((objView.getTabPlacement() % 2 == 0) ? "" : " padding-left: 0px;padding-right: 0px;"), null);
		
		// The client-side MoveSheet call receives the button id prefix, the direction and the tab
		// placement.
		writer.writeAttribute("onClick", "MoveSheet('" + tabId + TAB + "','" + dir + "','" + objView.getTabPlacement() + "')", null);
		if (dir.equalsIgnoreCase("L")) {
			writer.writeAttribute("title", "Shift Left", null);
			// The left arrow gets its dimmed image when all but one child are hidden, for example
			// 4 hidden out of 5 children. Side placements use up images and top or bottom
			// placements use prev images.
			if (ihideTabCount == objView.getChildren().size() - 1) {
				if (objView.getTabPlacement() % 2 == 0) {
					strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/Button_up_1.png']}", String.class);
				} else {
					strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/prevDis.png']}", String.class);
				}
			}

			else {
				if (objView.getTabPlacement() % 2 == 0) {
					strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/Button_up.png']}", String.class);
				} else {
					strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/prev.png']}", String.class);
				}
			}
		} else {
			writer.writeAttribute("title", "Shift Right", null);
			// The right arrow gets its active image only while buttons are hidden; for a count of
			// 0 or -1 it uses the dimmed image.
			if (ihideTabCount > 0) {
				if (objView.getTabPlacement() % 2 == 0) {
					strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/Button_down.png']}", String.class);
				} else {
					strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/next.png']}", String.class);
				}
			} else {
				if (objView.getTabPlacement() % 2 == 0) {
					strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/Button_down_1.png']}", String.class);
				} else {
					strImgUrl = context.getApplication().evaluateExpressionGet(context, "#{resource['images/nextDis.png']}", String.class);
				}
			}
		}

		writer.startElement("img", null);
		writer.writeAttribute("id", tabId + "_img_" + dir, null);
		writer.writeAttribute("style", "cursor: pointer;width:17px;height:17px;margin-top:2px;", null);

		writer.writeAttribute("src", strImgUrl, null);
		writer.writeAttribute("name", "img" + dir, null);
		writer.endElement("img");
		writer.endElement("div");
	}

	@Override
	public boolean getRendersChildren() {
		// Returning false lets the framework encode the children itself between encodeBegin and
		// encodeEnd.
		return false;
	}

	private boolean isCurvedBorder() {
		Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
		// Anything other than Boolean.TRUE, including a missing attribute, means no curved border.
		return objForm.getAttributes() != null && Boolean.TRUE.equals(objForm.getAttributes().get("CurvedBorder"));
	}

	private int getHideTabCount(UIComponent component) {
		Object count = component.getAttributes().get(HIDETABCOUNT_KEY);
		// Returns -1 when no Integer count is stored.
		return (count instanceof Integer) ? (Integer) count : -1;
	}

	// Copies the enclosing grid's disabled flag, forces absolute positioning, and scales the
	// stored position by the form's aspect ratios.
	protected void setRelativeDimension(TabView comp) {

		String strClientId = comp.getClientId();
		// Casts the grandparent directly; a grandparent of another type throws ClassCastException
		// before the check below.
		PanelGridRow tempRowObject = (PanelGridRow) comp.getParent().getParent();
		if (tempRowObject != null && tempRowObject instanceof PanelGridRow && tempRowObject.getParent() != null
				&& tempRowObject.getParent() instanceof PanelGrid) {
			comp.setDisabled(((PanelGrid) tempRowObject.getParent()).isDisabled());
		}

		Form objForm = ((Form) FormContext.getCurrentInstance().getFormReference());
		String strStyle = (comp.getStyle() == null) ? "" : comp.getStyle();
		if (strStyle.indexOf("position:absolute") < 0) {
			comp.setStyle(strStyle + "position:absolute");
		}
		// put returns null only the first time, so the position is scaled once per component and
		// not again on later renders.
		if (comp.getAttributes().put("relativeDimensionScaled", Boolean.TRUE) == null) {
			// Scaled values are truncated by intValue; a left of 101 with ratio 1.33 becomes 134.
			Float newLeft = (objForm.getLeft(strClientId) * objForm.getM_fAspectRatioW());
			objForm.setLeft(strClientId, newLeft.intValue());
			Float newTop = (objForm.getTop(strClientId) * objForm.getM_fAspectRatioH());
			objForm.setTop(strClientId, newTop.intValue());
		}
	}
}
