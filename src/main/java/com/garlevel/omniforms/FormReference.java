/*
 * Declares the operations a form offers to code acting on it. Nearly every method takes a control
 * name as its first String and reads or changes that control's value, items, rows, cells, sheets,
 * geometry, colours, fonts, focus, visibility, or enabled, locked and mandatory states. Other
 * methods act on the whole form, such as read-only mode, default fonts, copy and paste switches
 * and float formats. A further set returns session and workflow details and takes no arguments.
 * Nothing here holds state or fixes a call order; an implementing class decides how names map to
 * controls and what an unknown name does.
 */
package com.garlevel.omniforms;

import com.garlevel.omniforms.component.IRepeater;
import com.garlevel.omniforms.component.PickList;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Every member is implicitly public and abstract whether or not the modifiers are written, so
 * adding a method here forces a change in each implementing class unless it is given a default
 * body.
 */
public interface FormReference
	{
		/**
		 * Takes no control name, so it targets the form as a whole.
		 */
		public abstract void setFormReadOnly(boolean formReadOnly);

		/**
		 * The type E is inferred from the caller's assignment target, so the caller chooses it,
		 * and a wrong choice fails with a ClassCastException at the call site rather than inside
		 * the implementation.
		 */
		public abstract <E> E getComponent(String p0);

		/**
		 * Returns the whole FormConfig object, whereas getConfig returns a single String for one
		 * key.
		 */
		public abstract FormConfig getFormConfig( );

		public abstract String getNGValue(String p0);

		/**
		 * The geometry setters and getters pair up by name and pass plain ints; the interface
		 * fixes no unit.
		 */
		public abstract void setLeft(String p0, int p1);

		public abstract int getLeft(String p0);

		public abstract void setTop(String p0, int p1);

		public abstract int getTop(String p0);

		public abstract void setWidth(String p0, int p1);

		public abstract int getWidth(String p0);

		public abstract void setHeight(String p0, int p1);

		public abstract int getHeight(String p0);

		public abstract void setColor(String p0, Color p1);

		public abstract Color getColor(String p0);

		public abstract void setBackcolor(String p0, Color p1);

		public abstract Color getBackcolor(String p0);

		public abstract boolean isVisible(String p0);

		public abstract void setVisible(String p0, boolean p1);

		public abstract boolean isEnabled(String p0);

		public abstract void setEnabled(String p0, boolean p1);

		public abstract void setFont(String p0, Font p1);

		public abstract String getConfig(String p0);

		/**
		 * The sheet methods add an int sheet position after the control name; whether it counts
		 * from zero is left to the implementation.
		 */
		public abstract void setSheetCaption(String p0, String p1, int p2);

		public abstract String getSheetCaption(String p0, int p1);

		public abstract void setSelectedSheet(String p0, int p1);

		public abstract int getSelectedSheet(String p0);

		public abstract void setToolTip(String p0, String p1);

		public abstract String getToolTip(String p0);

		public abstract void setSheetEnable(String p0, int p1, boolean p2);

		public abstract boolean isSheetEnable(String p0, int p1);

		public abstract void setSheetVisible(String p0, int p1, boolean p2);

		public abstract boolean isSheetVisible(String p0, int p1);

		public abstract void setTextAlignment(String p0, String p1);

		public abstract String getTextAlignment(String p0);

		/**
		 * getSelectedIndex returns one int, while getSelectedIndices returns an array for controls
		 * that allow several selected items.
		 */
		public abstract void setSelectedIndex(String p0, int p1);

		public abstract int getSelectedIndex(String p0);

		public abstract void setSelectedIndices(String p0, int[] p1);

		public abstract int[] getSelectedIndices(String p0);

		public abstract void setLocked(String p0, boolean p1);

		public abstract boolean isLocked(String p0);

		public abstract void setCaption(String p0, String p1);

		public abstract String getCaption(String p0);

		public abstract void setMandatory(String p0, boolean p1);

		public abstract boolean isMandatory(String p0);

		/**
		 * getValueAt, getNGValueAt and getNGValueLVWAT all take a name and one int and return a
		 * String, so callers pick among them by name, not by signature.
		 */
		public abstract String getValueAt(String p0, int p1);

		public abstract void setNGFrameFocusTraversal(String p0, List p1);

		public abstract void clear(String p0);

		/**
		 * removeItem and modifyItem are the only members that declare a checked Exception, so
		 * every caller of these two must catch or rethrow it.
		 */
		public abstract void removeItem(String p0, int p1) throws Exception;

		public abstract int getItemCount(String p0);

		/**
		 * The addItem overloads take one String, two Strings, or a List; addItemFromList has the
		 * same parameter types as the List form, so the two can only coexist under different
		 * names.
		 */
		public abstract void addItem(String p0, String p1);

		public abstract void addItem(String p0, String p1, String p2);

		public abstract void addItem(String p0, List<String> p1);

		public abstract void addItemFromList(String p0, List<String> p1);

		/**
		 * The List is raw, so the compiler checks no element type for the item data.
		 */
		public abstract void modifyItem(String p0, int p1, List p2) throws Exception;

		public abstract void setFormat(String p0, String p1);

		public abstract String getFormat(String p0);

		/**
		 * There are three setNGValue forms: a control value, the same value with a render flag,
		 * and a row-and-column cell write further down that returns a String.
		 */
		public abstract void setNGValue(String p0, Object p1);

		public abstract void setNGValue(String controlName, Object value, boolean toRender);

		/**
		 * getDataFromDataSource has three forms: one String returning rows as lists of Strings, a
		 * String plus a List returning nothing, and two Strings returning rows.
		 */
		public abstract List<List<String>> getDataFromDataSource(String p0);

		public abstract int saveDataIntoDataSource(String p0);

		/**
		 * No abstract modifier is written here, yet the method is abstract like every other
		 * member.
		 */
		public void setLabelLink(String controlName, String strURL);

		public abstract IRepeater getRepeaterControl(String controlName);

		/**
		 * No public modifier is written, but interface members are public regardless.
		 */
		void getDataFromDataSource(String p0, List<String> p1);

		void fetchFragment(String p0, String p1, String p2);

		public String getAttributeXmlSubForm(String p0);

		public void setAttributeXmlSubForm(String p0, String p1);

		public void executeWebservice(String controlName, String eventName, String serviceName, String operation);

		public void setNGAssociatedControl(String listViewName, String columnName, String controlName);

		/**
		 * setNGAssociatedControl identifies the column either by String name or by int index with
		 * a caption; setNGAssociatedControls takes either an array or a raw Map of captions.
		 */
		public void setNGAssociatedControl(String baseControl, int nColumn, String strCaption);

		public void setNGAssociatedControls(String baseControl, String[] arrCaptions);

		public void setNGAssociatedControls(String baseControl, Map objCaptionMap);

		public List<String> getNGColumnHeaderCaption(String p0);

		public String getNGColumnHeaderCaption(String p0, int p1);

		/**
		 * Both sortNGListview forms take the boolean last and differ only in naming the column by
		 * int or by String.
		 */
		public void sortNGListview(String p0, int p1, boolean p2);

		public void sortNGListview(String p0, String p1, boolean p2);

		/**
		 * The selection mode is a single char; the accepted chars are left to the implementation.
		 */
		public void setNGSelectionMode(String controlName, char selectionMode);

		public void setNGColumnWidth(String controlName, int columnIdx, int columnWidth);

		public String[] getNGSelectedValues(String p0);

		public void setNGColumnHeaderCaption(String controlName, String columnName, String caption);

		public void NGAddDefaultItem(String controlName, String strDefaultItem);

		public void NGClearSelection(String controlName);

		/**
		 * The setNGFont forms, with one, two or four arguments, take no control name, whereas
		 * setNGControlFont takes the control name first.
		 */
		public void setNGFont(String fontName, int fontSize);

		public void setNGFont(String fontName, int fontSize, boolean boldType, boolean italicType);

		public void setNGControlFont(String ControlName, String fontName, int size);

		public void setNGControlFont(String ControlName, String fontName, int size, boolean boldType, boolean italicType);

		public void setNGLVWRowHeight(String p0, int p1);

		public int getNGLVWRowHeight(String p0);

		/**
		 * The cell-level setters address a cell by row and column ints after the control name.
		 */
		public void setNGCellBackColor(String controlName, int row, int col, Color bc);

		public void setNGCellForeColor(String controlName, int row, int col, Color fc);

		public void setNGCellFont(String controlName, int row, int col, Font font);

		public void setNGLVWBackColor(String controlName, Color color);

		public void setNGColumnHeaderColor(String p0, int p1, Color p2);

		public String[] getNGControlNames();

		public void setNGToolTip(String p0, int p1, int p2, String p3);

		public String getNGListView(String p0);

		public boolean isNGFragContainer(String p0);

		public void setNGDateRange(String ctrlName, Date fromDate, Date toDate);

		public void setNGLockFrameState(String p0, boolean p1);

		public boolean isNGLockFrameState(String p0);

		/**
		 * The copy and paste switches exist form-wide, with no control name, and per control; how
		 * the two levels combine is up to the implementation.
		 */
		public void setNGFormCopyEnable(boolean copyEnable);

		public boolean isNGFormCopyEnable();

		public void setNGCopyEnable(String controlName, boolean copyEnable);

		public boolean isNGCopyEnable(String controlName);

		public void setNGFormPasteEnable(boolean pasteEnable);

		public boolean isNGFormPasteEnable();

		public void setNGPasteEnable(String controlName, boolean pasteEnable);

		public boolean isNGPasteEnable(String controlName);

		public void setNGMaxLength(String p0, int p1);

		public void setNGFrameState(String controlName, int state);

		public String getSpecificDateFormat(String controlName);

		public void setNGLVWAutoSort(String p0, boolean p1);

		/**
		 * The image arrives as raw bytes; this signature fixes no format.
		 */
		public void ShowImage(String ctrlName, byte[] imageArray);

		public void setNGInputPattern(String p0, String p1);

		public void setNGSelectedIndices(String p0, int[] p1);

		public String getNGItemText(String p0, int p1);

		public String getNGSelectedItemText(String p0);

		public void setGlobalDateFormat(String dateFormat);

		public void setNGTabReadOnly(String ctrlName, int tabno, boolean mode);

		public void setNGForeColor(String ctrlName, Color color);

		public void setNGBackColor(String ctrlName, Color color);

		public void setNGCharCase(String ctrlName, char charCase);

		public void setNGDisableRoundOff(boolean disableRound);

		public void removeNGTooltip();

		public void setNGTabSelectionColor(String ctrlName, Color backcolor, Color forecolor);

		public void setNGTabSelectionColor(String ctrlName, Color backcolor);

		public void NGRemoveTabSheet(String p0, String p1);

		public void NGMapZones(String p0, String p1);

		public void NGCreateZone(String p0, String p1);

		/**
		 * NGCreateZone takes either two Strings or a name plus four ints.
		 */
		public void NGCreateZone(String p0, int p1, int p2, int p3, int p4);

		public void setNGListIndex(String ctrlName, int index);

		public void NGAddColumnHeader(String p0, String p1);

		public void NGAddColumnHeader(String p0, String p1, int p2);

		public void NGAddColumnHeader(String p0, String p1, int p2, int p3);

		/**
		 * getNGDataFromDataCache returns rows only in its one-argument form; the forms with two
		 * and three Strings return nothing.
		 */
		public List<List<String>> getNGDataFromDataCache(String dataKey);

		public void getNGDataFromDataCache(String p0, String p1);

		public void setNGFont(String fontName);

		public int getNGListIndex(String ctrlName);

		public String getNGValueAt(String p0, int p1);

		public void setNGMultilineTab(String p0, boolean p1);

		public void setNGAutoClear(boolean autoClear);

		public void ExecuteExternalCommand(String commandName, String controlName);

		public void NGModifyColumnHeader(String p0, int p1, String p2);

		public void SetNGTextHorizontalAlignment(String p0, String p1);

		public void NGApplyDigitGrouping(String p0, boolean p1);

		public int[] getNGLVWSelectedRows(String p0);

		public void setNGLVWSelectedRows(String p0, int[] p1);

		public void NGModifyListViewAt(String p0, int p1, String p2);

		public void NGLocalFloatFormat(String p0, int p1, int p2);

		public void NGGlobalFloatFormat(int p0, int p1);

		public void setSpecificDateFormat(String p0, String p1);

		public void getNGDataFromDataCache(String p0, String p1, String p2);

		/**
		 * These int overloads sit beside the Color setters of the same names, and the
		 * getNGBackColor and getNGForeColor getters return int, not Color.
		 */
		public void setNGBackColor(String p0, int p1);

		public int getNGBackColor(String p0);

		public void setNGForeColor(String p0, int p1);

		public int getNGForeColor(String p0);

		/**
		 * Returns a raw Vector, so callers must cast each element themselves.
		 */
		public Vector getNGColumnHeaderNames(String p0);

		/**
		 * getNGPickList has three forms; the five-argument form with a String query differs from
		 * the HashMap form further down only in the type of its second parameter.
		 */
		public PickList getNGPickList(String controlName, String query, boolean showEmptyPickList, int maxRows);

		public PickList getNGPickList(String controlName, String query, boolean isListViewPicklist, int maxRows, boolean caseSensitive);

		/**
		 * These getters take no arguments; getUserId and getWFFolderId return int and the rest
		 * return String.
		 */
		public String getUserName();

		public String getWindowTitle();

		public int getUserId();

		public String getWFProcessName();

		public String getWFSessionId();

		public String getWFWorkitemName();

		public String getWFEngineName();

		public String getWFActivityName();

		public String getWFGeneralData();

		public String getDateFormat();

		public void setSpecificTimeFormat(String p0, String p1);

		public int getWFFolderId();

		public void NGAddBoolItem(String p0, String[] p1);

		public String getValue();

		public void setNGColumnTotal(String p0, String p1, String p2);

		public void setNGFocus(String p0);

		public void NGAddListItem(String p0, String p1);

		/**
		 * RaiseEvent has a one-argument form and a form with an added boolean.
		 */
		public void RaiseEvent(String p0);

		public void RaiseEvent(String p0, boolean p1);

		public String getNGValueLVWAT(String p0, int p1);

		public String getNGValue(String controlName, int rowIndex, int columnIndex);

		public String setNGValue(String controlName, int rowIndex, int columnIndex, String value);

		/**
		 * Both stored-procedure calls take raw Lists; the two-argument form returns rows of
		 * Strings, and the three-argument form returns a List of Objects.
		 */
		List<List<String>> getDataFromStoredProcedure(String p0, List p1);

		List<Object> getDataFromStoredProcedure(String p0, List p1, List p2);

		public int getLVWRowCount(String p0);
		public void setComboAlignment(String strControlName, int align);
		public void setFrameLockedWithCollapsed(String strControlName, boolean bLocked, int iCollapsedState);
		public void renderControl(String ctrlName);
		public void setSheetHeaderBackColor(String strControlName, Color color);
		public void setDefaultDotFormatting(String strControlName, boolean flag);

		public void setRadioButton(String strControlName, boolean flag);
		public void setDotAsThousandSeparator(String strControlName, boolean flag);

		/**
		 * The row-level setters take an int array of row positions and one boolean that applies to
		 * all of them.
		 */
		public void setLVWRowsDisabled(String strControlName, int[] arIndexes, boolean flag);

		public void setLVWHyperLink(String strControlName, int row, int col, String URL);
		
		public void setDisabledGray(boolean value);

		public void setLVWSortBorderColor(String strControlName, String strColor);

		public String getLVWSortBorderColor(String strControlName);

		public void addComboItem(String strControlName, String strLabel, String strValue);

		public void setPictureInPictureBox(String strControlName, String strLocation, String strFileName);

		public void setLVWRowColor(String strControlName, int row, Color color);

		public void setLVWRowsHidden(String strControlName, int[] arIndexes, boolean bValue);

		public void setIFrameSrc(String strControlName, String strSourceURL);

		/**
		 * The values map is a raw HashMap, so its key and value types go unchecked.
		 */
		public void printTemplate(String strTemplateName, HashMap objValuesMap);

		public void setM_bClearAllControls(boolean bValue);

		public void exportToPDF(String strFileName, String strFrameName);
		
		public void lostPicklistOnBlur(boolean bValue);

		/**
		 * autoComplete has four forms; this one and the four-parameter form below differ only in
		 * the third parameter, a String here versus a boolean, so a boolean third argument selects
		 * the other form.
		 */
		public void autoComplete(String strControlName, String strColumns, String strWhereClause, boolean isUniqueValues );
		
		public abstract void autoComplete(String name, String dataSetName,String columnName, boolean isUniqueValues, boolean caseSensitive);
		
		public abstract void autoComplete(String name , String whereClauseWithCount, boolean isUniqueValues);
		
		public abstract void autoComplete(String name , String whereClauseWithCount, boolean isUniqueValues, boolean caseSensitive);
		
		public String getDMSSessionId();
		
		public void removeSavedItemFromList();
		
		public boolean isFormLoadChange();
		
		public String[] saveFragment(String strControlName);
		
		public int getPreviousSelectedSheetIndex(String strControlName);

		public int getNGFrameState(String strControlName);
		
		public void alignTabChildren(String strControlName, int align);
		
		/**
		 * Columns come as a raw HashMap rather than a query String, with the same trailing maxRows
		 * and caseSensitive as the five-argument String form.
		 */
		public abstract PickList getNGPickList(String name, HashMap columnsMap, boolean isListViewPicklist, int maxRows, boolean caseSensitive);

		public abstract void setFragmentVisible(String strControlName, boolean visibility);
		
		public void formatNumberWithSymbol(String strControlName, int formatType);
		
		public void setTabIndex(String strControlName, String strTabIndexList);
		
		public void setBorderColor(String strControlName, Color color);
		
		public String executeXML(String xmlString);
		
		/**
		 * Takes a boxed Boolean, so a null argument compiles, and its handling is up to the
		 * implementation.
		 */
		public void setLVWHeaderVisible(String strControlName,Boolean bValue);
		
		public void setSelectedAllIndices(String strcontrolName);
		
		public void removeSelectedRows( String strcontrolName );
		
		public void adjustLVWWithFixedHeaders( String strControlName );
		
		/**
		 * Sets a colour with no control name, unlike setBorderColor above, which takes one.
		 */
		public void setEnabledColor( Color color );
		
		public void setCSSClass( String strControlName, String strClass );
		
		public void clearAutocomplete(String strControlName);
		
		/**
		 * The last getDataFromDataSource form takes two Strings and returns rows as lists of
		 * Strings.
		 */
		public abstract List<List<String>> getDataFromDataSource(String arg0, String arg1);

	}
