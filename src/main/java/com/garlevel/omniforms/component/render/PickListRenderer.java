/*
 * Renders a pick list as a floating, draggable panel with a title bar and a fields area, and
 * handles the paging, search, OK and Cancel requests posted back from it. decode reads the "btn"
 * request parameter and either moves the component's first/last row window through the model,
 * clears or sets the selection of its ListView children, copies the chosen cell into the
 * associated text box, or hides the panel. encodeBegin computes the panel width, height and button
 * width into instance fields, then walks the children in order: it styles the search box, fills
 * each ListView with the current rows through setListViewData, and styles and enables or disables
 * the buttons. The framework renders the children itself, because getRendersChildren returns
 * false, and encodeEnd then closes the two divs that encodeBegin leaves open. setListViewData
 * reads the size fields set earlier in the same encodeBegin call.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Button;
import com.garlevel.omniforms.component.Column;
import com.garlevel.omniforms.component.Label;
import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;

@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.PickListRenderer", componentFamily = "com.garlevel.omniforms.component")
public class PickListRenderer extends Renderer {

	/**
	 * Whole values of the "btn" request parameter that jump to the first or last batch; decode
	 * compares the entire parameter to them.
	 */
	private static final String FIRST = "_first";
	private static final String LAST = "_last";
	/**
	 * Set true by a search request and false by Next or Previous; read back only through isFilter.
	 */
	private boolean filter = false;
	/**
	 * Computed by encodeBegin from the pick list width. A null button width means buttons and the
	 * search box keep their own widths.
	 */
	private Integer m_iBtnWidth, m_margin;
	/**
	 * Panel size after defaults and clamping; setListViewData derives the list height from the
	 * height field.
	 */
	private Integer m_iPicklistWidth, m_iPicklistHeight;

	@Override
	public void decode(FacesContext pContext, UIComponent pComponent) {
		Map<String, String> requestParams = pContext.getExternalContext().getRequestParameterMap();
		PickList objPickList = (PickList) pComponent;
		String strClientID = objPickList.getClientId();

		// Without a "btn" parameter, the component's paging, selection and visibility are left
		// unchanged.
		if (requestParams.containsKey("btn")) {
			// first and last bound the rows shown; a Next window starts where the current one
			// ends. A batch size of zero makes the % operations below throw ArithmeticException.
			int iBatch = objPickList.getBatchSize();
			int iFirst = objPickList.getFirst();
			int iLast = objPickList.getLast();
			if (requestParams.get("btn").equals("_NextButton")) {
				iFirst = iLast;
				filter = false;
				for (UIComponent objChild : objPickList.getChildren()) {
					if (objChild instanceof ListView) {
						ListView objLstView = (ListView) objChild;
						objLstView.setSelectedRowIndex(-1);
					}
				}

				// A short final batch ends at the row count. With 25 rows and batch 10, last 20
				// gives 25, since 25 % 10 = 5 and 30 >= 25. Last 10 gives 20. With 30 rows, last
				// 20 gives 30 through the else branch.
				if (objPickList.getModel().getRowCount() % iBatch != 0 && iLast + iBatch >= objPickList.getModel().getRowCount()) {
					iLast = objPickList.getModel().getRowCount();
				} else {
					iLast = iLast + iBatch;
				}

				objPickList.setFirst(iFirst);
				objPickList.setLast(iLast);
				// Each Next adds one batch's fetched count, and each Previous subtracts it.
				objPickList.setM_iTotalRecordsFetched(objPickList.getM_iTotalRecordsFetched() + objPickList.getRecordFetchedInBatch());
				OFUtility.updateState(objPickList.getAssociatedTxtCtrl(), "NGPicklist", objPickList.getVisible(), "NGPicklist");

			} else if (requestParams.get("btn").equals("_PrevButton")) {
				for (UIComponent objChild : objPickList.getChildren()) {
					if (objChild instanceof ListView) {
						ListView objLstView = (ListView) objChild;
						objLstView.setSelectedRowIndex(-1);
					}
				}

				objPickList.setM_iTotalRecordsFetched(objPickList.getM_iTotalRecordsFetched() - objPickList.getRecordFetchedInBatch());

				// Reverses Next. With 25 rows, batch 10 and window 20..25, the short tail of 5 is
				// removed, giving 10..20. From 10..20 it gives 0..10.
				iFirst = iFirst - iBatch;
				filter = false;
				if (iLast == objPickList.getModel().getRowCount() && objPickList.getModel().getRowCount() % iBatch != 0) {
					iLast = iLast - (objPickList.getModel().getRowCount() % iBatch);
				} else {
					iLast = iLast - iBatch;
				}
				objPickList.setFirst(iFirst);
				objPickList.setLast(iLast);

				OFUtility.updateState(objPickList.getAssociatedTxtCtrl(), "NGPicklist", objPickList.getVisible(), "NGPicklist");
			} else if (requestParams.get("btn").equals(FIRST)) {
				// Always resets to rows 0..batch, whatever the row count.
				iFirst = 0;
				iLast = iBatch;
				objPickList.setFirst(iFirst);
				objPickList.setLast(iLast);
			} else if (requestParams.get("btn").equals(LAST)) {
				// The last window holds the short tail when there is one. 25 rows with batch 10
				// gives 20..25, and 30 rows gives 20..30.
				iLast = objPickList.getModel().getRowCount();
				if (iLast % iBatch != 0) {
					iFirst = iLast - (iLast % iBatch);
				} else {
					iFirst = iLast - iBatch;
				}
				objPickList.setFirst(iFirst);
				objPickList.setLast(iLast);
			}

			else if (requestParams.get("btn").equals("_SearchButton")) {
				// A search restarts paging at the first batch, except in custom-code mode, where
				// the window is left as it is.
				if (!objPickList.isM_bCustomCode()) {
					objPickList.setFirst(0);
					objPickList.setLast(iBatch);
				}
				filter = true;
				OFUtility.updateState(objPickList.getAssociatedTxtCtrl(), "NGPicklist", objPickList.getVisible(), "NGPicklist");
			} else if (requestParams.get("btn").equals("_OKButton")) {

				// The posted selectedIndex selects that row and column 0. If it cannot be parsed,
				// the error is logged and the ListView's earlier selection is used.
				if (!objPickList.isM_bCustomCode()) {
					for (UIComponent objChild : objPickList.getChildren()) {
						if (objChild instanceof ListView) {
							ListView objLstView = (ListView) objChild;
							if (requestParams.containsKey("selectedIndex") && requestParams.get("selectedIndex") != null) {
								try {
									int selectedIndex = Integer.parseInt(requestParams.get("selectedIndex"));
									objLstView.setSelectedRowIndex(selectedIndex);
									objLstView.setSelectedColumnIndex(0);
								} catch (NumberFormatException nfe) {
									NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
											"OmniformsViewer", nfe.getMessage(), nfe);
								}
							}
							if (objLstView.getSelectedRowIndex() > -1 && objLstView.getSelectedColumnIndex() > -1) {
								String strVal = objLstView.getValueAt(objLstView.getSelectedRowIndex(), objLstView.getSelectedColumnIndex());
								// The cast to TextBox assumes the associated control is a TextBox;
								// a null lookup result only skips the copy.
								if (!strVal.equalsIgnoreCase("")) {
									TextBox objComp = (TextBox) FormContext.getCurrentInstance().getFormReference()
											.getComponent(objPickList.getAssociatedTxtCtrl());
									if (objComp != null) {
										FormContext.getCurrentInstance().getFormReference().setNGValue(objComp.getClientId(), strVal);
										OFUtility.render(objComp);
									}
									// Stops at the first ListView that yielded a non-empty value.
									break;
								}
							}
						}
					}
				} else {
					// In custom-code mode, only the row selection is recorded; no value is copied
					// into the text box.
					for (UIComponent objChild : objPickList.getChildren()) {
						if (objChild instanceof ListView) {
							ListView objLstView = (ListView) objChild;
							if (requestParams.containsKey("selectedIndex") && requestParams.get("selectedIndex") != null) {
								try {
									int selectedIndex = Integer.parseInt(requestParams.get("selectedIndex"));
									objLstView.setSelectedRowIndex(selectedIndex);
								} catch (NumberFormatException nfe) {
									NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
											"OmniformsViewer", nfe.getMessage(), nfe);
								}
							}
						}
					}
				}
				// After OK, and after Cancel below, the next render writes display:none.
				objPickList.setVisible(false);
			} else if (requestParams.get("btn").equals("_CancelButton")) {
				objPickList.setVisible(false);
			}
		}

		else if (requestParams.containsKey(strClientID)) {
			String strVal = requestParams.get(strClientID);
		} else {
			String strVal = "";

		}

	}

	private void encodeHeader(FacesContext pContext, String pClientID, PickList pComponent, ResponseWriter pWriter) throws IOException {
		renderTableStart(pWriter, pComponent);
		if (pComponent.getFirst() != 0) {
			renderCommandLink(pClientID, pWriter, pClientID + FIRST, "FIRST");
			renderCommandLink(pClientID, pWriter, pClientID + "_PrevButton", "PREVIOUS");
		}
		renderTableEnd(pWriter, pComponent);
	}

	private void encodeFooter(FacesContext pContext, String pClientID, PickList pComponent, ResponseWriter pWriter) throws IOException {
		renderTableStart(pWriter, pComponent);
		if (pComponent.getLast() < pComponent.getModel().getRowCount()) {
			renderCommandLink(pClientID, pWriter, pClientID + "_NextButton", "NEXT");
			renderCommandLink(pClientID, pWriter, pClientID + LAST, "LAST");
		}
		renderTableEnd(pWriter, pComponent);
	}

	@Override
	public boolean getRendersChildren() {
		return false;
	}

	public void encodeChildren(FacesContext context, UIComponent component) throws IOException {
	}

	@SuppressWarnings("unchecked")
	public synchronized void encodeBegin(FacesContext pContext, UIComponent pComponent) throws IOException {
		if (!pComponent.isRendered()) {
			return;
		}
		PickList objPickList = (PickList) pComponent;
		ResponseWriter writer = pContext.getResponseWriter();
		String strPckLstId = objPickList.getClientId();
		String strStyle = objPickList.getStyle();
		// The outer div uses the component name as its id, not the client id. It stays open until
		// encodeEnd.
		writer.startElement("div", objPickList);
		writer.writeAttribute("id", objPickList.getName(), null);

		m_iPicklistWidth = objPickList.getWidth();
		// Set below only for a pick list with a width; an earlier render's value must not remain.
		m_iBtnWidth = null;

		// Widths below 360 are raised to 360. At 360, without a button colour, the button width is
		// (360-16)/4 = 86 with margin 2; with a colour it is (360-40)/4 = 80 with margin 3.
		if (m_iPicklistWidth != null) {
			if (m_iPicklistWidth < 360) {
				m_iPicklistWidth = 360;
			}

			if (objPickList.getPicklistButtonBGColor() == null) {
				m_iBtnWidth = (m_iPicklistWidth - 16) / 4;
				m_margin = 2;
			} else {
				m_iBtnWidth = (m_iPicklistWidth - 40) / 4;
				m_margin = 3;
			}
		} else if ((objPickList.getAttributes().get("min-width") != null)) {
			String strMinWidth = objPickList.getAttributes().get("min-width").toString();
			strMinWidth = strMinWidth.substring(0, strMinWidth.indexOf("px"));
			m_iPicklistWidth = Integer.parseInt(strMinWidth);
		} else if (m_iPicklistWidth == null) {
			m_iPicklistWidth = 360;
		}

		m_iPicklistHeight = objPickList.getHeight();

		// The height defaults to 280 and is raised to 280 when below it. Otherwise a min-height
		// attribute replaces it: height 300 with "350px" gives 350, and with "250px" gives 250.
		if (m_iPicklistHeight == null) {
			m_iPicklistHeight = 280;
		}

		if ((m_iPicklistHeight != null) && (m_iPicklistHeight < 280)) {
			m_iPicklistHeight = 280;

		} else if ((objPickList.getAttributes().get("min-height") != null)) {
			String strMinHeight = objPickList.getAttributes().get("min-height").toString();
			strMinHeight = strMinHeight.substring(0, strMinHeight.indexOf("px"));
			m_iPicklistHeight = Integer.parseInt(strMinHeight);
		}

		// Visibility comes from the component flag, which decode clears on OK and Cancel.
		writer.writeAttribute("style",
				strStyle + ";min-width:" + m_iPicklistWidth + "px;min-height:" + m_iPicklistHeight
						+ "px;background-color:white;z-index:9999;border:1px solid;display:" + (objPickList.getVisible() ? "inline" : "none"),
				null);
		writer.startElement("div", objPickList);
		writer.writeAttribute("id", "picklist_title", null);
		// Pressing on the title bar starts a client-side drag of the outer div, its parent node.
		writer.writeAttribute("onmousedown", "com.garlevel.omniforms.formviewer.drag_init_PickList(this.parentNode); return false;", null);
		// Missing header colours are written back onto the component, so later renders see them as
		// set.
		if (objPickList.getPicklistHeaderBGColor() == null) {
			objPickList.setPicklistHeaderBGColor(Color.LIGHT_GRAY);
		}

		if (objPickList.getPicklistHeaderFGColor() == null) {
			objPickList.setPicklistHeaderFGColor(Color.BLACK);
		}

		// Each colour is passed to OFUtility.getColorAsHex as the decimal string of its packed
		// ARGB int.
		String strHeaderStyle = "position:absolute;min-height:20px;border-bottom:1px solid;width:100%;text-align:left;background-color:"
				+ OFUtility.getColorAsHex(Integer.toString(objPickList.getPicklistHeaderBGColor().getRGB()), false) + ";Color:"
				+ OFUtility.getColorAsHex(Integer.toString(objPickList.getPicklistHeaderFGColor().getRGB()), false);
		writer.writeAttribute("style", strHeaderStyle, null);
		writer.startElement("img", null);
		writer.writeAttribute("id", "picklist_title_img_", null);
		writer.writeAttribute("style", "vertical-align:middle;cursor: pointer;width:17px;height:17px;", null);
		writer.writeAttribute("src", pContext.getApplication().evaluateExpressionGet(pContext, "#{resource['images/editorIcon.png']}", String.class),
				null);
		writer.writeAttribute("name", "piclistImg", null);
		writer.endElement("img");
		writer.startElement("label", objPickList);
		// getFontStyle must not return null here; an empty style leaves only the margin.
		if (!objPickList.getFontStyle().equalsIgnoreCase("")) {
			writer.writeAttribute("style", "margin-left:5px;" + objPickList.getFontStyle(), null);
		} else {
			writer.writeAttribute("style", "margin-left:5px;", null);
		}
		if (objPickList.getWindowTitle() == null) {
			writer.writeText("Picklist", null, "");
		} else {
			writer.writeText(objPickList.getWindowTitle(), null, "");
		}

		writer.endElement("label");
		writer.endElement("div");

		writer.startElement("div", objPickList);
		writer.writeAttribute("id", "picklist_fields", null);
		// The fields area starts 23px down, below the title bar, and is fixed to the computed
		// panel size.
		writer.writeAttribute("style",
				"position:absolute;text-align:left;margin-top:23px;" + ";min-width:" + m_iPicklistWidth + "px;width:" + m_iPicklistWidth
						+ "px;min-height:" + m_iPicklistHeight + "px;height:" + m_iPicklistHeight + "px;",
				null);

		int iLast = objPickList.getLast();
		int iFirst = objPickList.getFirst();

		// Stays empty when there is no TextBox child or search is disabled. Because the children
		// are walked in order, the search box must come before the ListView for its text to filter
		// the rows.
		String searchText = "";
		List<List<String>> objDatalist = null;

		for (int i = 0; i < objPickList.getChildren().size(); i++) {
			UIComponent objComp = objPickList.getChildren().get(i);
			String compId = objComp.getId();
			if (objComp instanceof TextBox) {
				objComp.setRendered(true);
				if (!objPickList.isSearchEnabled()) {
					objComp.setRendered(false);
					continue;
				}

				TextBox txtFilter = (TextBox) objComp;
				// On the first render, the placeholder is shown in the box but cleared from
				// searchText, so it does not act as a filter.
				if (objPickList.isM_bInit() && objPickList.getSearchPlaceHolder() != null) {
					txtFilter.setValue(objPickList.getSearchPlaceHolder());
				}

				searchText = (String) txtFilter.getValue();
				if (objPickList.isM_bInit()) {
					searchText = "";
				}

				// The search box takes the width left beside one button: 360 - 86 - 55 = 219px in
				// the default case.
				int searchBtnWidth = 0;
				if (m_iBtnWidth != null) {
					searchBtnWidth = m_iPicklistWidth - m_iBtnWidth - 55;
					String searchStyle = txtFilter.getStyle();
					txtFilter.setStyle(searchStyle + ";min-width:" + searchBtnWidth + "px");
				}

			}
			if (objComp instanceof ListView) {
				ListView objLvw = (ListView) objComp;
				if (m_iPicklistWidth != null) {
					String strLVWStyle = objLvw.getStyle();
					objLvw.setStyle(strLVWStyle + ";width:" + m_iPicklistWidth + "px");
				}
				if (m_iPicklistHeight != null) {
					int LVHeight = m_iPicklistHeight - 110;
					String strLVHStyle = objLvw.getStyle();
					objLvw.setStyle(strLVHStyle + ";height:" + LVHeight + "px;");
				}

				// Paging applies only when batching is on and the data holds more rows than one
				// batch. Search narrows the page unless in custom-code mode.
				if (objPickList.isBatchRequired() && !objPickList.getModel().getWrappedData().isEmpty()
						&& objPickList.getModel().getWrappedData().size() > objPickList.getBatchSize()) {
					if (!objPickList.isM_bCustomCode() && searchText != null && !"".equalsIgnoreCase(searchText))
						objDatalist = objPickList.getModel().getCurrentPageListSearch(iFirst, iLast, searchText);
					else
						objDatalist = objPickList.getModel().getCurrentPageList(iFirst, iLast);
					// On the first page, the running fetched count restarts at one batch's count.
					if (iFirst == 0) {
						objPickList.setM_iTotalRecordsFetched(objPickList.getRecordFetchedInBatch());
					}
				} else {
					// Without batching, a search fetches the matching page; otherwise every
					// wrapped row is shown.
					if (searchText != null && !"".equalsIgnoreCase(searchText) && !objPickList.isM_bCustomCode()) {
						objDatalist = objPickList.getModel().getCurrentPageListSearch(iFirst, iLast, searchText);
					} else {
						objDatalist = objPickList.getModel().getWrappedData();
					}
				}

				setListViewData(objDatalist, objLvw, objPickList);
			}

			if (objComp instanceof Button) {

				// Buttons are made visible again on each render before the search button is
				// hidden. Children are matched by id against the client id plus a suffix, ignoring
				// case.
				objComp.setRendered(true);

				if ((compId.equalsIgnoreCase(strPckLstId + "_SearchButton")) && !(objPickList.isSearchEnabled())) {
					objComp.setRendered(false);
				}
				Button prevNext = (Button) objComp;
				String buttonStyle = prevNext.getStyle();

				// Appended on each render to whatever style the button already holds.
				if (m_iBtnWidth != null) {
					buttonStyle += ";margin-left:" + m_margin + "px;min-width:" + m_iBtnWidth + "px;";
					prevNext.setStyle(buttonStyle);
				}

				if (objPickList.getPicklistButtonBGColor() != null) {
					if (buttonStyle.indexOf("background-color") != -1) {
						// Replaces an existing background-color declaration, up to its next ';',
						// with the configured colour, matched literally. That declaration must be
						// followed by ';', or indexOf returns -1 and substring throws.
						buttonStyle = buttonStyle.replace(
								buttonStyle.substring(buttonStyle.indexOf("background-color"),
										buttonStyle.indexOf(";", buttonStyle.indexOf("background-color"))),
								"background-color:"
										+ OFUtility.getColorAsHex(
												Integer.toString(objPickList.getPicklistButtonBGColor().getRGB()), false));
					} else {
						buttonStyle += ";background-color:" + OFUtility
								.getColorAsHex(Integer.toString(objPickList.getPicklistButtonBGColor().getRGB()), false) + ";";
					}
					prevNext.setStyle(buttonStyle);
				}

				// Appended to buttonStyle, so the style set here also keeps the margin and
				// background changes made above.
				if (objPickList.getPicklistButtonFGColor() != null) {
					buttonStyle += ";color:"
							+ OFUtility.getColorAsHex(Integer.toString(objPickList.getPicklistButtonFGColor().getRGB()), false) + ";";
					prevNext.setStyle(buttonStyle);
				}

				// Previous is disabled when the window starts at row 0. Each such setting is then
				// followed by a call that sets the flag from getButtonDisabled; any exception from
				// it is ignored.
				if (compId.equalsIgnoreCase(strPckLstId + "_PrevButton")) {
					if (iFirst == 0) {
						prevNext.setDisabled(true);
						try {
							prevNext.setDisabled(prevNext.getButtonDisabled());
						} catch (Exception ex) {
						}
					} else {
						prevNext.setDisabled(false);
						try {
							prevNext.setDisabled(prevNext.getButtonDisabled());
						} catch (Exception ex) {
						}
					}
				} else if (compId.equalsIgnoreCase(strPckLstId + "_NextButton")) {

					// Next is disabled at the end of the data, when a search list fits in one
					// batch or ends at last, or when the page holds fewer rows than a batch.
					if ((objPickList.getModel().getWrappedData().size() == iLast)) {

						prevNext.setDisabled(true);
						try {
							prevNext.setDisabled(prevNext.getButtonDisabled());
						} catch (Exception ex) {
						}
					} else {
						prevNext.setDisabled(false);
						try {
							prevNext.setDisabled(prevNext.getButtonDisabled());
						} catch (Exception ex) {
						}
					}

					if ((objPickList.getModel().getM_lSearchList() != null)) {
						if (objPickList.getModel().getM_lSearchList().size() <= objPickList.getBatchSize()) {
							prevNext.setDisabled(true);
							try {
								prevNext.setDisabled(prevNext.getButtonDisabled());
							} catch (Exception ex) {
							}
						} else if (objPickList.getModel().getM_lSearchList().size() == objPickList.getLast()) {
							prevNext.setDisabled(true);
							try {
								prevNext.setDisabled(prevNext.getButtonDisabled());
							} catch (Exception ex) {
							}
						}
					}


					// objDatalist is assigned only while handling a ListView, so a ListView child
					// must precede the Next button. With batch 10, a page of 7 rows disables Next.
					if (objDatalist.size() < objPickList.getBatchSize()) {
						prevNext.setDisabled(true);
						try {
							prevNext.setDisabled(prevNext.getButtonDisabled());
						} catch (Exception ex) {
						}
					}

				}
			}
		}
	}

	@Override
	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {

		ResponseWriter writer = context.getResponseWriter();
		// Closes the fields div and then the outer div opened in encodeBegin.
		writer.endElement("div");
		writer.endElement("div");

	}

	/**
	 * Emits a table cell holding an anchor whose click sends an Ajax request. The request executes
	 * and re-renders the pick list, passing the link id as "btn". Returning false keeps the
	 * browser from following "#".
	 */
	private void renderCommandLink(String pClientID, ResponseWriter pWriter, String pLinkID, String pLinkValue) throws IOException {
		pWriter.startElement("td", null);
		pWriter.startElement("a", null);
		pWriter.writeAttribute("id", pLinkID, null);
		pWriter.writeAttribute("href", "#", null);
		pWriter.writeAttribute("onclick", "jsf.ajax.request(this,event,{'execute':'" + pClientID + "','render':'" + pClientID + "','btn':'" + pLinkID
				+ "'});return false;", null);
		pWriter.writeText(pLinkValue, null);
		pWriter.endElement("a");
		pWriter.endElement("td");
	}

	/**
	 * Closes the row, body and table that renderTableStart opens, and must be paired with it.
	 */
	private void renderTableEnd(ResponseWriter pWriter, UIComponent pComponent) throws IOException {
		pWriter.endElement("tr");
		pWriter.endElement("tbody");
		pWriter.endElement("table");
		pWriter.writeText("\n", pComponent, null);
	}

	private void renderTableStart(ResponseWriter pWriter, UIComponent pComponent) throws IOException {
		pWriter.startElement("table", pComponent);
		pWriter.startElement("tbody", null);
		pWriter.startElement("tr", null);
	}

	private List<List<String>> getFilteredItems(List<List<String>> pDataList, String searchText, ListView plistview) {
		if (!"".equalsIgnoreCase(searchText)) {
			String preSearch = "";
			String postSearch = "";
			if (searchText.length() > 1) {
				preSearch = searchText.substring(1);
				postSearch = searchText.substring(0, searchText.length() - 1);
			}
			for (int irows = 0; irows < pDataList.size(); irows++) {
				List<String> lrow = pDataList.get(irows);
				for (int icols = 0; icols < lrow.size(); icols++) {
					if (searchText.startsWith("*") && !"".equalsIgnoreCase(preSearch)) {
						if (!lrow.get(icols).endsWith(preSearch)) {
							plistview.setRowStyleClass(irows, "display:none");
						} else {
							plistview.setRowStyleClass(irows, null);
						}
					} else if (searchText.endsWith("*") && !"".equalsIgnoreCase(postSearch)) {
						if (!lrow.get(icols).startsWith(postSearch)) {
							plistview.setRowStyleClass(irows, "display:none");
						} else {
							plistview.setRowStyleClass(irows, null);
						}
					} else if (!lrow.get(icols).equalsIgnoreCase(searchText) && !"*".equalsIgnoreCase(searchText)) {
						plistview.setRowStyleClass(irows, "display:none");
					} else {
						plistview.setRowStyleClass(irows, null);
					}
				}
			}
		}
		return pDataList;
	}

	@SuppressWarnings("unchecked")
	private void setListViewData(List<List<String>> pDatalist, ListView pLstView, PickList objPcklist) {

		String style = "min-width:" + m_iPicklistWidth + "px;margin-top:10px;overflow:auto;max-width:" + m_iPicklistWidth + "px;";
		// With search on, the list is 110px shorter than the panel (280 gives 170); otherwise it
		// is 80px shorter (280 gives 200). It never drops below 170px.
		if (objPcklist.isSearchEnabled()) {
			int height = m_iPicklistHeight - 110;
			style += "height:" + height + "px;max-height:" + height + "px;" + "min-height:170px;";

		} else {
			int height = m_iPicklistHeight - 80;
			style += "height:" + height + "px;max-height:" + height + "px;" + "min-height:170px;";

		}

		pLstView.setStyle(style);
		int columnCount = -1;
		String[] columnHeaders = null;

		// The column count is taken from the first row, or 1 when there is no data.
		if (pDatalist == null || pDatalist.isEmpty() || pDatalist.get(0) == null || pDatalist.get(0).isEmpty()) {
			columnCount = 1;
		} else {
			columnCount = pDatalist.get(0).size();
		}

		List<List<LvwCell>> objDataCells = new ArrayList<List<LvwCell>>();

		for (int i = 0; i < pDatalist.size(); i++) {
			List<LvwCell> objRows = new ArrayList<LvwCell>();
			for (int j = 0; j < pDatalist.get(i).size(); j++) {
				LvwCell obj = new LvwCell();
				obj.setM_strValue(pDatalist.get(i).get(j));
				objRows.add(obj);
			}
			objDataCells.add(objRows);
		}

		NGListDataModel<List<LvwCell>> nglModel = new NGListDataModel<List<LvwCell>>(new ArrayList<List<LvwCell>>(objDataCells));
		pLstView.setValue(nglModel);

		// Comma-separated headers set the column count: "Code,Name" gives 2 columns even when rows
		// have 3 cells.
		if (objPcklist.getM_strColumnHeaders() != null && !"".equals(objPcklist.getM_strColumnHeaders())) {
			columnHeaders = objPcklist.getM_strColumnHeaders().split(",");
			columnCount = columnHeaders.length;
		}
		// Clearing the children first means columns are rebuilt, not added again, on each render.
		pLstView.getChildren().clear();

		if (objPcklist.isM_bInit()) {
			pLstView.setSelectedRowIndex(-1);
		}

		// Columns are at least 120px wide and widen to fill the panel. At a width of 360, 2
		// columns give 360/2 = 180; 4 columns would need 480, so they stay at 120.
		int columnWidth = 120;
		if (columnWidth * columnCount < m_iPicklistWidth) {
			columnWidth = m_iPicklistWidth / columnCount;
		}
		String strHeaderBackColor = null;
		String strHeaderForeColor = null;
		Color columnHeaderBGColor = objPcklist.getColumnHeaderBackColor();
		Color columnHeaderFGColor = objPcklist.getColumnHeaderForeColor();

		if (columnHeaderBGColor != null) {
			strHeaderBackColor = OFUtility.getColorAsHex(Integer.toString(columnHeaderBGColor.getRGB()), false);
		}
		if (columnHeaderFGColor != null) {
			strHeaderForeColor = OFUtility.getColorAsHex(Integer.toString(columnHeaderFGColor.getRGB()), false);
		}
		// row back color and row selection color
		Color rowBackColor = objPcklist.getRowBackColor();
		if (rowBackColor != null) {
			pLstView.setRowBackColor(OFUtility.getColorAsHex(Integer.toString(rowBackColor.getRGB()), false));
		}

		Color rowSelectionColor = objPcklist.getRowSelectionColor();
		if (rowSelectionColor != null) {
			pLstView.setRowSelectionColor(OFUtility.getColorAsHex(Integer.toString(rowSelectionColor.getRGB()), false));
		}

		for (int icols = 0; icols < columnCount; icols++) {
			Column objColumn = OFUtility.createComponent("com.garlevel.omniforms.component.Column", Column.class);
			Label objHeadLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
			Label objContLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
			objHeadLabel.setLink(false);
			objContLabel.setLink(false);
			objContLabel.getAttributes().put("multiline", true);

			objColumn.getChildren().add(objContLabel);
			objColumn.setHeader(objHeadLabel);
			objColumn.setHeaderBackColor(strHeaderBackColor);
			objColumn.setHeaderForeColor(strHeaderForeColor);

			objHeadLabel.setName("Col" + (icols + 1) + "_HeadLbl");
			objContLabel.setName("Col" + (icols + 1) + "_ContLbl");
			// A single column prefers the condition column name as its header, then the first
			// configured header, then "Col1".
			if (columnCount == 1) {
				if (objPcklist.getConditionColName() != null && !objPcklist.getConditionColName().equalsIgnoreCase("")) {
					objColumn.setHeaderValue(objPcklist.getConditionColName());
				} else if (columnHeaders != null && columnHeaders.length > 0) {

					objColumn.setHeaderValue(columnHeaders[icols]);
				} else {
					objColumn.setHeaderValue("Col" + (icols + 1));
				}
			} else {
				if (columnHeaders != null && columnHeaders.length > 0) {
					objColumn.setHeaderValue(columnHeaders[icols]);
				} else {
					objColumn.setHeaderValue("Col" + (icols + 1));
				}
			}

			// The width map is keyed by header text and read through columnHeaders[icols], so a
			// non-empty map requires column headers to be set.
			if (objPcklist.getColumnHeaderWidthMap() != null && !objPcklist.getColumnHeaderWidthMap().isEmpty()) {

				if (objPcklist.getColumnHeaderWidthMap().containsKey(columnHeaders[icols])) {
					objColumn.setWidth(String.valueOf(objPcklist.getColumnHeaderWidthMap().get(columnHeaders[icols])));
				} else {
					objColumn.setWidth(String.valueOf(columnWidth));
				}
			} else {
				objColumn.setWidth(String.valueOf(columnWidth));
			}

			objColumn.setColumnDataType(Constant.Data_Type.Text);
			objColumn.setTextAlign(Constant.Text_Align.Left);
			// The children were cleared, so the child count equals icols here, and column i binds
			// to cell i of each row.
			objColumn.setValueExpression("value", pLstView.getColumnExpression(pLstView.getChildren().size()));
			if (pLstView != null && pLstView.getChildren() != null) {
				pLstView.getChildren().add(objColumn);
			}
		}

	}

	/**
	 * Returns true after a search request and false after Next or Previous, as set in decode.
	 */
	public boolean isFilter() {
		return filter;
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
	}

}
