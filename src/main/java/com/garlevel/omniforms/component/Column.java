package com.garlevel.omniforms.component;

import com.garlevel.omniforms.util.Constant.Data_Type;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.Constant.Sorting_Order;
import com.garlevel.omniforms.util.Constant.Text_Align;

import java.io.Serializable;

import javax.el.ValueExpression;
import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlColumn;
import javax.faces.component.html.HtmlOutputLabel;

@FacesComponent("com.garlevel.omniforms.component.Column")
@ResourceDependencies({
	@ResourceDependency(name = "omniforms.css", library = "en_us/css") })
public class Column extends HtmlColumn implements Serializable {
	
	public Column() {
		super();		
	}
	
	// This is the only constructor that creates the HtmlOutputLabel header. With the no-arg
	// constructor, setHeaderValue and getHeaderValue fail unless a label header is set some other
	// way. The wrapped component becomes the first child, which receives all value expressions.
	public Column(UIComponent pComp){
		setHeader(new HtmlOutputLabel());
		getChildren().add(pComp);
	}
	
	public String getName() {
		return (String) getStateHelper().get(PROPERTY.Name);
	}

	public void setName(String pName) {
		getStateHelper().put(PROPERTY.Name, pName);
	}
	
	/**
	 * @return Field to which data will be bound
	 */
	public String getFieldname() {
		return (String)getStateHelper().get(PROPERTY.Field);
	}
	
	/**
	 * @param pFieldName Field to which data will be bound
	 */
	public void setFieldname(String pFieldName) {
		getStateHelper().put(PROPERTY.Field,pFieldName);
	}
	
	/**
	 * @return name of associated field
	 */
	public String getAssociatedField() {
		return (String) getStateHelper().get(PROPERTY.AssociatedField);
	}

	/**
	 * @param pAssociatedField name of associated field
	 */
	public void setAssociatedField(String pAssociatedField) {
		getStateHelper().put(PROPERTY.AssociatedField, pAssociatedField);
	}

	/**
	 * @return name of associated control
	 */
	public String getAssociatedCtrl() {
		return (String) getStateHelper().get(PROPERTY.AssociatedCtrl);
	}
	/**
	 * @param pAssociatedCtrl name of associated control
	 */
	public void setAssociatedCtrl(String pAssociatedCtrl) {
		getStateHelper().put(PROPERTY.AssociatedCtrl, pAssociatedCtrl);
	}
	
	/**
	 * @return true if column values can be duplicate. false if value needs to be unique
	 */
	public boolean isAllowDuplicate() {
		// Unboxing throws if the flag was never set, since no default is applied.
		return (Boolean) getStateHelper().get(PROPERTY.AllowDuplicate);
	}
	/**
	 * @param pAllowDuplicate true if column values can be duplicate. false if value needs to be unique
	 */
	public void setAllowDuplicate(boolean pAllowDuplicate) {
		getStateHelper().put(PROPERTY.AllowDuplicate, pAllowDuplicate);
	}
	/**
	 * @return text alignment of the column
	 */
	public Text_Align getTextAlign() {
		// Null until set; no default alignment is applied.
		return (Text_Align) getStateHelper().get(PROPERTY.TextAlign);
	}
	
	/**
	 * @param pTextAlign text alignment of the column
	 */
	public void setTextAlign(Text_Align pTextAlign) {
		getStateHelper().put(PROPERTY.TextAlign, pTextAlign);
	}
	
	/**
	 * @return data type of the column
	 */
	public Data_Type getColumnDataType() {
		// Null until set; no default data type is applied.
		return (Data_Type) getStateHelper().get(PROPERTY.DataType);
	}
	
	/**
	 * @param pDataType data type of the column
	 */
	public void setColumnDataType(Data_Type pDataType) {
		getStateHelper().put(PROPERTY.DataType, pDataType);
	}
	
	/**
	 * @return true if column allows null value or false if column needs mandatory value
	 */
	public boolean isAllowNull() {
		// Unboxing throws if the flag was never set, since no default is applied.
		return (Boolean) getStateHelper().get(PROPERTY.AllowNull);
	}
	
	/**@param pAllowNull true if column allows null value or false if column needs mandatory value
	 */
	public void setAllowNull(boolean pAllowNull) {
		getStateHelper().put(PROPERTY.AllowNull, pAllowNull);
	}
	
	/**
	 * @return format string of column according to data type selected
	 */
	public String getFormat() {
		return (String) getStateHelper().get(PROPERTY.Format);
	}
	
	/**
	 * @param pFormat format string of coulmn according to datatype selected
	 */
	public void setFormat(String pFormat) {
		getStateHelper().put(PROPERTY.Format, pFormat);
	}
	
	/***
	 * @return the time format selected
	 */
	public String getTimeFormat() {
		return (String) getStateHelper().get(PROPERTY.TimeFormat);
	}
	/**
	 * @param pFormat the time format
	 */
	public void setTimeFormat(String pFormat) {
		getStateHelper().put(PROPERTY.TimeFormat, pFormat);
	}
	
	/**
	 * @return the seperator used for date format
	 */
	public String getDateSeperator() {
		return (String) getStateHelper().get(PROPERTY.DateSeperator);
	}
	/**
	 * @param pSeparator the seperator for date format
	 */
	public void setDateSeparator(String pSeparator) {
		// Writes the same key that getDateSeperator reads.
		getStateHelper().put(PROPERTY.DateSeperator, pSeparator);
	}
	
	/**
	 * @return field where total value is displayed
	 */
	public String getTotalControl() {
		return (String) getStateHelper().get(PROPERTY.TotalControl);
	}
	
	/**
	 * @param pControl field where total value is displayed
	 */
	public void setTotalControl(String pControl) {
		// "None" in any case, or an empty string, is stored as null, meaning no total field. A
		// null argument throws before the check.
		if (pControl.equalsIgnoreCase("None") || pControl.equals(""))
			pControl = null;
		getStateHelper().put(PROPERTY.TotalControl, pControl);
	}	
	
	public String getWidth(){
		// Uses the literal key "width" rather than a PROPERTY constant, so the getter and setter
		// must keep the same string.
		return (String)getStateHelper().get("width");		
	}
	
	public void setWidth(String pWidth){
		getStateHelper().put("width", pWidth);
	}
	
	/**
	 * @see javax.faces.component.UIComponentBase#setValueExpression(java.lang.String, javax.el.ValueExpression)
	 */
	@Override
	public void setValueExpression(String pName,ValueExpression pBinding){		
		// Value expressions are never stored on the column itself. Every name, including standard
		// attributes, goes to the first child. With no children, a set is dropped and a get
		// returns null.
		if(getChildren().isEmpty())
			return;
		getChildren().get(0).setValueExpression(pName, pBinding);
	}
	
	/**
	 * @see javax.faces.component.UIComponentBase#getValueExpression(java.lang.String)
	 */
	@Override
	public ValueExpression getValueExpression(String pName){
		if(getChildren().isEmpty())
			return null;
		return getChildren().get(0).getValueExpression(pName);
	}
	
	/**
	 * @param pValue Set's header value label for column header
	 */
	public void setHeaderValue(String pValue){
		((HtmlOutputLabel)getHeader()).setValue(pValue);
	}
	
	/**
	 * @return the value of header label for column header
	 */
	public String getHeaderValue(){
		return (String)((HtmlOutputLabel)getHeader()).getValue();
	}
	
	/**
	 * @see javax.faces.component.UIComponentBase#getRendersChildren()
	 */
	@Override
	public boolean getRendersChildren(){
		// The renderer must encode the children itself; JSF will not render them separately.
		return true;
	}
	
	/**
	 * @param pSortingOrder - Set the sorting order
	 */
	public void setSortingOrder(Sorting_Order pSortingOrder){
		getStateHelper().put(PROPERTY.Sorting,pSortingOrder);
	}
	
	/**
	 * @return the sorting order. Default is None
	 */
	public Sorting_Order getSortingOrder(){
		Sorting_Order objSortOrder = (Sorting_Order) getStateHelper().get(PROPERTY.Sorting);
		// An unset order reads as None, so callers never get null here.
		return objSortOrder == null ? Sorting_Order.None : objSortOrder;
	}
	
	/**
	 * @param pColor Set the back ground color of header text
	 */
	public void setHeaderBackColor(String pColor){
		getStateHelper().put(PROPERTY.columnHeaderBGColor,pColor);
	}
	
	/**
	 * @return get the back ground color of header text
	 */
	public String getHeaderBackColor(){
		return (String)getStateHelper().get(PROPERTY.columnHeaderBGColor);
	}
	
	/**
	 * @param pColor Set the fore ground color of header text
	 */
	public void setHeaderForeColor(String pColor){
		getStateHelper().put(PROPERTY.columnHeaderFGColor,pColor);
	}
	
	/**
	 * @return get the fore ground color of header text
	 */
	public String getHeaderForeColor(){
		return (String)getStateHelper().get(PROPERTY.columnHeaderFGColor);
	}
	
	public String getToolTip() {
		return (String) getStateHelper().get(PROPERTY.Title);
	}

	public void setToolTip(String pName) {
		getStateHelper().put(PROPERTY.Title, pName);
	}
}
