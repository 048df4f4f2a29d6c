/*
 * Provides a JSF text input whose settings and typed value live in the component's StateHelper, so
 * they survive view state saving. The data type chosen by setDataType drives the rest: it installs
 * a converter and number formatting, and it decides how setText parses text and how getText
 * renders it. Form data, database rows and web service maps all enter through setText or setValue,
 * and only changes that pass the fireChangeEvent filter trigger a VALUE_CHANGED ajax event. Every
 * value assignment runs processUpdates, which re-evaluates the expressions of the components
 * registered as observers.
 */
package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.component.behavior.FilterNumberBehavior;
import com.garlevel.omniforms.component.behavior.MaskBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.convert.DateTimeConverter;
import com.garlevel.omniforms.convert.GenericConverter;
import com.garlevel.omniforms.convert.NumberConverter;
import com.garlevel.omniforms.event.ChangeEventHolder;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.webservice.WSDataHolder;
import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.ExpressionContext;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.html.HtmlInputText;
import javax.faces.context.FacesContext;
import javax.faces.convert.BooleanConverter;
import javax.faces.convert.Converter;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.validator.Validator;
import javax.swing.text.MaskFormatter;

import nu.xom.Element;
import nu.xom.IllegalCharacterDataException;
import nu.xom.Nodes;

/**
 * Outer JSF Wrapper for TextBox JSF component
 */
@FacesComponent(value = "com.garlevel.omniforms.component.TextBox")
@ResourceDependencies({
    @ResourceDependency(library = "en_us/css", name = "omniforms.css"),
    @ResourceDependency(library = "scripts/jquery", name = "jquery-1.7.2.min.js"),
    @ResourceDependency(library = "scripts/jquery", name = "jquery-ui-1.8.21.custom.min.js"),
    @ResourceDependency(library = "scripts", name = "jquery.mask.js")})
public class TextBox
        extends HtmlInputText
        implements IComponent, FieldHolder, DBDataHolder, DateHolder, CommandHolder, EventSource,
        ExpressionHolder, ExpressionUpdater, Serializable, WSDataHolder, NumberHolder, ChangeEventHolder,
        RepeaterChild {

    // Commands to run, keyed by event. The field is transient, so plain serialization skips it,
    // but saveState and restoreState carry it as the second slot of the state array.
    private transient Map<Constant.EVENT, List<ICommand>> m_objCommandMap;
    // Fixed event names reported by getEventNames. The collection is unmodifiable because this one
    // static instance is handed to every caller.
    private static final Collection<String> EVENT_NAMES =
            Collections.unmodifiableCollection(Arrays.asList("blur", "change", "valueChange", "focus", "keydown",
            "keypress", "mouseover"));
    // Fallback value for getCustomCSS. setCustomCSS keeps it equal to the state entry.
    private String customCSS = "";

    public TextBox() {
        // Default single-line renderer. setMultiline(true) replaces it with the text-area
        // renderer.
        setRendererType("com.garlevel.omniforms.component.render.TextBoxRenderer");
    }

    /**
     * Method returns the client side Identifier of the JSF component
     */
    @Override
    public String getClientId(FacesContext pContext) {
        // The client id is the bare Name property, with no naming-container prefix. setValue
        // compares this id with the javax.faces.source request parameter, so the name must match
        // what the browser posts.
        return getName();
    }

    /**
     * Method returns the Name of the JSF component
     */
    @Override
    public String getName() {
        return (String) getStateHelper().get(Constant.PROPERTY.Name);
    }

    /**
     * Method sets the input Name to the component method.
     */
    @Override
    public void setName(String pName) {
        getStateHelper().put(Constant.PROPERTY.Name, pName);
        // Setting the id to the same name keeps getId and getClientId in agreement.
        // evaluateExpression relies on this when it adds getId() to the partial render ids.
        setId(pName);
    }

    /**
     * Method returns the Input Pattern of the JSF component
     */
    public String getInputPattern() {
        return (String) getStateHelper().get(Constant.PROPERTY.InputPattern);
    }

    /**
     * Method sets the input Pattern to the component method.
     */
    public void setInputPattern(String pInputPattern) {
        getStateHelper().put(Constant.PROPERTY.InputPattern, pInputPattern);
    }

    /**
     * Method returns the Disabled TextStyle of the JSF component
     */
    public String getDisabledTextStyle() {
        return (String) getStateHelper().get(Constant.PROPERTY.DisabledTextStyle);
    }

    /**
     * Method sets the input Disabled TextStyle to the component method.
     */
    public void setDisabledTextStyle(String pDisabledTextStyle) {
        getStateHelper().put(Constant.PROPERTY.DisabledTextStyle, pDisabledTextStyle);
    }

    /**
     * Method returns the Format of the JSF component
     */
    @Override
    public String getFormat() {
        // A stored format wins. A blank one falls back to the form configuration.
        String strFormat = (String) getStateHelper().get(Constant.PROPERTY.Format);
        if (null == strFormat || strFormat.trim().length() == 0) {
            // Date and Short_Date use the configured date format and Time uses the configured time
            // format. Every other type, including an unset one, returns the stored value as it is,
            // which may be null or blank.
            if (getDataType() == Constant.Data_Type.Date ||
                    getDataType() == Constant.Data_Type.Short_Date) {
                strFormat = FormContext.getCurrentInstance().getFormConfig().
                        getConfigElement(Constant.Config.DateFormat.getLiteral());
            } else if (getDataType() == Constant.Data_Type.Time) {
                strFormat = FormContext.getCurrentInstance().getFormConfig().
                        getConfigElement(Constant.Config.TimeFormat.getLiteral());
            }
        }
        return strFormat;
    }

    /**
     * Method sets the input Format to the component method .
     */
    @Override
    public void setFormat(String pFormat) {
        getStateHelper().put(Constant.PROPERTY.Format, pFormat);
    }

    /**
     * Method returns the Name of the Field associated with the JSF component.
     */
    @Override
    public String getFieldName() {
        return (String) getStateHelper().get(Constant.PROPERTY.Field);
    }

    /**
     * Method sets the input field Name to the component.
     */
    @Override
    public void setFieldName(String pName) {
        getStateHelper().put(Constant.PROPERTY.Field, pName);
    }

    /**
     * Method Returns the Value of the zone.
     */
    public String getZone() {
        return (String) getStateHelper().get(Constant.PROPERTY.Zone);
    }

    /**
     * Method sets the Zone Name to the component.
     */
    public void setZone(String pZone) {
        getStateHelper().put(Constant.PROPERTY.Zone, pZone);
    }

    /**
     * Method sets the ICommand Interface to the component
     */
    @Override
    public void setRegisteredCommands(Map<Constant.EVENT, List<ICommand>> pMap) {
        // Replaces the whole map. Events missing from it have no commands.
        m_objCommandMap = pMap;
    }

    /**
     * Method returns the Commands registered for the specific event.
     */
    @Override
    public List<ICommand> getRegisteredCommands(Constant.EVENT pEvent) {
        // Returns null both when no map was registered and when the event has no entry, so callers
        // must check for null.
        if (m_objCommandMap == null) {
            return null;
        }

        return m_objCommandMap.get(pEvent);
    }

    /**
     * Method returns the Mask Name of the JSF component
     */
    public String getMask() {
        return (String) getStateHelper().get(Constant.PROPERTY.Mask);
    }

    /**
     * Method sets the Mask Name to the JSF component.
     */
    public void setMask(String pMask) {
        // The mask is always stored. Only a non-blank mask also attaches a client-side
        // MaskBehavior to the mouseover event.
        if (null != pMask && pMask.trim().length() > 0) {
            ClientBehavior objBehavior = new MaskBehavior(pMask);
            addClientBehavior("mouseover", objBehavior);
        }
        getStateHelper().put(Constant.PROPERTY.Mask, pMask);
    }

    /**
     * Method returns the Null Text of the JSF component
     */
    public String getNullText() {
        return (String) getStateHelper().get(Constant.PROPERTY.Null_Text);
    }

    /**
     * Method sets the input Null Text to the component method.
     */
    public void setNullText(String pText) {
        getStateHelper().put(Constant.PROPERTY.Null_Text, pText);
    }

    /**
     * Method returns MultiLine Attribute of the Text Area
     */
    public Boolean getMultiline() {
        // Returns null until setMultiline has been called.
        return (Boolean) getStateHelper().get(Constant.PROPERTY.MultiLine);
    }

    public void setMultiline(boolean pValue) {
        // Only true switches the renderer. False leaves whichever renderer is already set.
        if (pValue) {
            setRendererType("com.garlevel.omniforms.component.render.TextAreaRenderer");
        }
        getStateHelper().put(Constant.PROPERTY.MultiLine, pValue);
    }

    /**
     * Method sets the interface Field data to the component method.
     */
    @Override
    public void setFieldData(Nodes pNodes) {
        // Does nothing for an empty node list, or for a component that
        // processExpressionHolderUpdates has marked with the ExpressionField attribute. Such a
        // component keeps the value its expression computed instead of taking form data.
        if (pNodes.size() == 0 || "".equals(this.getAttributes().get("ExpressionField"))) {
            return;
        }
        // Only the first node is read. Any further nodes are ignored.
        String strValue = pNodes.get(0).getValue();
        Object objOldValue = getValue();
        // setText replaces the value without firing an event. The event fires afterwards from the
        // captured old value to the new one, and fireChangeEvent drops it when the two are equal.
        setText(strValue);
        Object value = getValue();
        fireChangeEvent(objOldValue, value);
    }

    /**
     * Method returns the interface Field data to the component method.
     */
    @Override
    public Nodes getFieldData() {
        // The element is named after the last dot-separated segment of the field name. For
        // example, "order.customer.city" produces an element called "city". The field name must be
        // set before this is called.
        StringTokenizer strNodes = new StringTokenizer(getFieldName(), ".");
        String strToken = null;
        while (strNodes.hasMoreTokens()) {
            strToken = strNodes.nextToken();
        }
        Element objElm = new Element(strToken);
        String strValue = getText();
        if (isDigitGouping()) {
            strValue = strValue.replaceAll("", "");
        }
        // Mask unformatting is off by default. It turns on only when the form's cached "iniMap"
        // holds a MaskFormat entry with the expected setting.
        boolean maskFormat = false;
        Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();

        Map<String, String> map = (Map) Form.getJcsCache().get("iniMap");
        if (null != map) {
            String iniProperty = map.get("MaskFormat");
            if (null != iniProperty) {
                maskFormat = "".equalsIgnoreCase(iniProperty);
            }
        }
        if (getMask() != null && maskFormat) {
            try {
                // With literal characters excluded from the value, stringToValue strips the mask's
                // literals. For example, mask "(###) ###-####" turns "(555) 123-4567" into
                // "5551234567". If the text does not fit the mask, the error is logged and the
                // displayed text is kept.
                MaskFormatter mf = new MaskFormatter(String.valueOf(getMask()));
                mf.setValueContainsLiteralCharacters(false);
                strValue = String.valueOf(mf.stringToValue(strValue));
            } catch (Exception ex) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().
                        getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            }
        }

        // XOM rejects characters that XML forbids. The retry replaces each character of
        // cIllegalCharSet with a space. If the second append also fails, the exception propagates
        // to the caller.
        try {
            objElm.appendChild(strValue);
        } catch (IllegalCharacterDataException ex) {
            char cIllegalCharSet[] = {};
            for (int i = 0; i < cIllegalCharSet.length; i++) {
                strValue = strValue.replace(cIllegalCharSet[i], ' ');
            }
            objElm.appendChild(strValue);
        }

        Nodes pNodes = new Nodes();
        pNodes.append(objElm);
        return pNodes;
    }

    // Builds the same single-element node from a caller-supplied value. There is no digit-grouping
    // or mask handling here, only the same element naming and the same illegal-character retry.
    public Nodes getFieldData(String strValue) {
        StringTokenizer strNodes = new StringTokenizer(getFieldName(), ".");
        String strToken = null;
        while (strNodes.hasMoreTokens()) {
            strToken = strNodes.nextToken();
        }
        Element objElm = new Element(strToken);
        try {
            objElm.appendChild(strValue);
        } catch (IllegalCharacterDataException ex) {
            char cIllegalCharSet[] = {};
            for (int i = 0; i < cIllegalCharSet.length; i++) {
                strValue = strValue.replace(cIllegalCharSet[i], ' ');
            }
            objElm.appendChild(strValue);
        }

        Nodes pNodes = new Nodes();
        pNodes.append(objElm);
        return pNodes;
    }

    /**
     * Method returns the family Name of the JSF component.
     */
    @Override
    public String getFamily() {
        // The family shared by the omniforms components.
        return "com.garlevel.omniforms.component";
    }

    /**
     * Method sets the Data Type to the JSF component.
     */
    public void setDataType(Constant.Data_Type pType) {
        // The type is stored first because getText, setText and setValue all switch on it. pType
        // must not be null, since the switch below would throw.
        getStateHelper().put(Constant.PROPERTY.DataType, pType);

        Validator objValidator = null;
        Object objConverter = null;
        // This is the formatter instance cached in state, so the changes below persist in later
        // getNumberFormat calls.
        DecimalFormat objFormatter = (DecimalFormat) getNumberFormat();

        switch (pType) {
            case Integer:
            case Long:
                objConverter = new NumberConverter();
                // Integer types parse only the integer part. For example, "12.7" parses as 12.
                getNumberFormat().setParseIntegerOnly(true);
                // FilterNumberBehavior is attached to keypress for the numeric types only.
                addClientBehavior("keypress", FilterNumberBehavior.getCurrentInstance());
                break;

            case Float:
                objConverter = new NumberConverter();
                // Float parses to BigDecimal and displays exactly two decimals with at least one
                // integer digit. For example, 0.5 shows as "0.50" and 3 shows as "3.00".
                objFormatter.setParseBigDecimal(true);
                objFormatter.setDecimalSeparatorAlwaysShown(true);
                objFormatter.setMinimumFractionDigits(2);
                objFormatter.setMaximumFractionDigits(2);
                objFormatter.setMinimumIntegerDigits(1);
                addClientBehavior("keypress", FilterNumberBehavior.getCurrentInstance());
                break;

            case Date:
            case Short_Date:
            case Time:
                objConverter = new DateTimeConverter();
                break;

            // Types not listed here get no converter, so any converter set earlier stays in place.
            case Boolean:
                objConverter = new BooleanConverter();
                break;
        }

        if (objValidator != null) {
            addValidator(objValidator);
        }

        if (objConverter != null) {
            // The converter is wrapped in GenericConverter before it is installed.
            setConverter(new GenericConverter((Converter) objConverter));
        }
    }

    /**
     * Method gets the Data Type to the component.
     */
    @Override
    public Constant.Data_Type getDataType() {
        // Returns null until setDataType has run. Callers that switch on the result need a type to
        // be set.
        return (Constant.Data_Type) getStateHelper().get(Constant.PROPERTY.DataType);
    }

    /**
     * Method sets the Database Data to the Component.
     */
    @Override
    public int setDBData(List<List<String>> pRows, int pColIndex) {
        // With no rows, the column index is returned unchanged, so the next holder reads the same
        // column.
        if (pRows.isEmpty()) {
            return pColIndex;
        }
        // Only the first row is used. Each holder takes one column and returns the next index, so
        // several holders can read successive columns of the same row. For example, index 2 on a
        // five-column row reads column 2 and returns 3. An index past the row's end is returned
        // unchanged and the value is left untouched.
        List<String> objRow = pRows.get(0);
        if (pColIndex < objRow.size()) {
            String strValue = objRow.get(pColIndex);
            Object objOldValue = getValue();
            setText(strValue);
            Object value = getValue();
            fireChangeEvent(objOldValue, value);
            pColIndex++;
        }
        return pColIndex;
    }

    /**
     * Method sets the Interpreter Interface Expression to the component.
     */
    @Override
    public void setExpression(Expression pExp) {
        getStateHelper().put(Constant.PROPERTY.Expression, pExp);
    }

    /**
     * Method sets and evaluate the user defined Expression to the component.
     */
    @Override
    public void evaluateExpression() {
        // The expression must have been set with setExpression.
        Expression objExp = (Expression) getStateHelper().get(Constant.PROPERTY.Expression);

        ExpressionContext objContext = new ExpressionContext();
        // Each evaluation uses a fresh context. The result goes through setValue, so it may fire a
        // change event and re-evaluate this component's own observers in turn.
        objExp.interpret(objContext);
        setValue(objContext.lookup(objExp));

        // Adding the id to the partial render ids makes the ajax response re-render this
        // component.
        FacesContext.getCurrentInstance().getPartialViewContext().getRenderIds().add(getId());
    }

    @Override
    public void addExpressionHolder(String pHolder) {
        // Observers are component names held in state. Adding the same name twice makes it
        // evaluate twice per update.
        List<String> objExpHolder = (List<String>) getStateHelper().get(Constant.PROPERTY.Observers);
        if (objExpHolder == null) {
            objExpHolder = new ArrayList<String>();
            getStateHelper().put(Constant.PROPERTY.Observers, objExpHolder);
        }
        objExpHolder.add(pHolder);
    }

    protected void processExpressionHolderUpdates() {
        List<String> objExpHolders = (List<String>) getStateHelper().get(Constant.PROPERTY.Observers);
        if (objExpHolders == null) {
            return;
        }

        // Each name is resolved to a component through the current form, then re-evaluated.
        for (String strHolder : objExpHolders) {
            ExpressionHolder objHolder = (ExpressionHolder) FormContext.getCurrentInstance().
                    getFormReference().getComponent(strHolder);
            // Mark dependent text boxes as expression fields before re-evaluating
            if (objHolder instanceof TextBox) {
                // TextBox observers are flagged so that setFieldData later leaves their computed
                // value alone.
                TextBox objExpHolder = (TextBox) objHolder;
                objExpHolder.getAttributes().put("ExpressionField", "");
            }
            objHolder.evaluateExpression();
        }
    }

    @Override
    public void processUpdates(FacesContext pCtx) {
        // The standard JSF model update runs first, then dependent expressions are refreshed.
        // setValue also calls this method directly, so every assignment refreshes dependents.
        super.processUpdates(pCtx);
        processExpressionHolderUpdates();
    }

    /**
     * Method clears the value of the component.
     */
    @Override
    public void clear() {
        // Clearing goes through setValue, so it follows the same transform and event rules as any
        // other assignment.
        setValue("");
    }

    /**
     * Method sets the List of Web Service Parameter value .
     */
    @Override
    public void setWSParamValues(List<Map<String, Object>> pList) {
        // Only the first map is read. The value is looked up by component name, and a missing key
        // sets the value to null.
        if (pList.isEmpty()) {
            return;
        }
        Map<String, Object> paramValueMap = pList.get(0);
        Object value = paramValueMap.get(getName());
        setValue(value);
    }

    /**
     * Method gets the Web serivice parameter value .
     */
    @Override
    public List<Map<String, Object>> getWSParamValues() {
        // Returns one single-entry map keyed by component name, which is the shape
        // setWSParamValues reads.
        List<Map<String, Object>> objParamNode = new LinkedList<Map<String, Object>>();
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put(getName(), getValue());
        objParamNode.add(paramValueMap);
        return objParamNode;
    }

    /**
     * Method saves the state of the TextBox Component
     */
    @Override
    public Object saveState(FacesContext pContext) {
        // The state layout is [parent state, command map]. restoreState reads the slots in the
        // same order, so the two methods must change together.
        Object objState[] = new Object[2];
        objState[0] = super.saveState(pContext);
        objState[1] = m_objCommandMap;
        return (Object) objState;
    }

    /**
     * Method Restores the state of the TextBox Component
     */
    @Override
    public void restoreState(FacesContext pContext, Object pState) {
        Object objState[] = (Object[]) pState;
        super.restoreState(pContext, objState[0]);
        m_objCommandMap = (Map<Constant.EVENT, List<ICommand>>) objState[1];
    }

    /**
     * Method sets the Text Value to the JSF component. It fires no change event: setDBData and
     * setFieldData fire one, from the old value to the new.
     */
    public void setText(String pText) {
        // The value is cleared first, so blank or unparsable text leaves null rather than the
        // previous value. For example, an Integer type given "abc" throws NumberFormatException,
        // which is logged, and the value stays null.
        setValue(null, true);

        if ((pText == null) || (pText.trim().length() == 0)) {
            return;
        }

        try {
            Object objValue = null;
            Constant.Data_Type objDataType = getDataType();
            switch (objDataType) {
                case Integer:
                    objValue = Integer.valueOf(pText);
                    break;

                case Long:
                    objValue = Long.valueOf(pText);
                    break;

                case Float:
                    objValue = new BigDecimal(pText);
                    break;

                case Date:
                    if (pText.indexOf(".") < 0) {
                        pText += ".000";
                    }
                    objValue = new SimpleDateFormat("", Locale.ENGLISH).parse(pText);
                    break;

                case Short_Date:
                    // Short_Date text is always parsed as yyyy-MM-dd in the English locale,
                    // whatever getFormat returns.
                    objValue = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(pText);
                    break;

                case Time:
                    objValue = new SimpleDateFormat("", Locale.ENGLISH).parse(pText);
                    break;

                case Boolean:
                    // Any text other than "true", compared ignoring case, becomes false. For
                    // example, "yes" becomes false.
                    objValue = Boolean.valueOf(pText);
                    break;

                default:
                    objValue = pText;
                    break;
            }

            // The silent overload is used here, so setText itself fires no change event.
            setValue(objValue, true);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().
                    getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    /**
     * Method returns the Text Value to the JSF component.
     */
    public String getText() {
        Object objValue = getValue();
        if (objValue == null) {
            // A null value renders as an empty string.
            return "";
        }

        try {
            Constant.Data_Type objDataType = getDataType();
            switch (objDataType) {
                case Integer:
                    // The value is narrowed through Number. A non-Number value raises
                    // ClassCastException and falls back to its toString.
                    return Integer.toString(((Number) objValue).intValue());

                case Long:
                    return Long.toString(((Number) objValue).longValue());

                case Float:
                    return objValue.toString();

                case Date:
                    return new SimpleDateFormat("", Locale.ENGLISH).format(objValue);

                case Short_Date:
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(objValue);

                case Time:
                    return new SimpleDateFormat("", Locale.ENGLISH).format(objValue);

                case Boolean:
                    // Only the strings true and false, compared ignoring case, are shown. Anything
                    // else renders as blank.
                    if (objValue.toString().equalsIgnoreCase("true")
                            || objValue.toString().equalsIgnoreCase("false")) {
                        return objValue.toString();
                    } else {
                        return "";
                    }
                default:
                    return objValue.toString();
            }
        } catch (ClassCastException ex) {
            return objValue.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Method returns the Number Format of the JSF component
     */
    @Override
    public NumberFormat getNumberFormat() {
        // The formatter is created lazily and cached under "NumberFormat". The same instance comes
        // back on later calls, so the setters below change it in place, and applyFormatting swaps
        // it out.
        NumberFormat objFormatter
                = (NumberFormat) getStateHelper().get("NumberFormat");

        if (objFormatter == null) {
            Locale objLoc = new Locale("", "");
            objFormatter = NumberFormat.getInstance(objLoc);
            getStateHelper().put("NumberFormat", objFormatter);
        }

        return objFormatter;
    }

    /**
     * Method sets the Digit Grouping value to the JSF component
     */
    public void setDigitGrouping(boolean pValue) {
        // Changes the shared formatter. getFieldData checks this flag when it builds node output.
        getNumberFormat().setGroupingUsed(pValue);
    }

    /**
     * Method returns the Digit Grouping value to the JSF component
     */
    public boolean isDigitGouping() {
        return getNumberFormat().isGroupingUsed();
    }

    /**
     * Method sets the Integer Digits to the JSF component
     */
    public void setIntegerDigits(int pDigits) {
        // Zero or negative counts are ignored, and the previous limit stays.
        if (pDigits <= 0) {
            return;
        }
        getNumberFormat().setMaximumIntegerDigits(pDigits);
    }

    /**
     * Method returns the Fraction Digits to the JSF component
     */
    @Override
    public int getFractionDigits() {
        // Reports the minimum fraction digits. setFractionDigits sets minimum and maximum to the
        // same count, so 3 means exactly three decimals.
        return getNumberFormat().getMinimumFractionDigits();
    }

    /**
     * Method sets the Fraction Digits to the JSF component
     */
    public void setFractionDigits(int pDigits) {
        if (pDigits <= 0) {
            return;
        }
        getNumberFormat().setMaximumFractionDigits(pDigits);
        getNumberFormat().setMinimumFractionDigits(pDigits);
    }

    /**
     * Method sets the Round Off Value to the JSF componet
     */
    public void setRoundOff(boolean pValue) {
        // The flag is stored only for numeric types, so setDataType must run first. For other
        // types the call is ignored.
        Constant.Data_Type objType = getDataType();
        if (objType == Constant.Data_Type.Integer || objType == Constant.Data_Type.Long
                || objType == Constant.Data_Type.Float) {
            getStateHelper().put(Constant.PROPERTY.RoundOff, pValue);
        }
    }

    /**
     * Method return the Round Off Value to the JSF componet
     */
    @Override
    public boolean isRoundOff() {
        // Unboxes the stored flag, so it needs setRoundOff to have stored a value on a numeric
        // type first.
        return (Boolean) getStateHelper().get(Constant.PROPERTY.RoundOff);
    }

    /**
     * Method returns the Event Name of the Component
     */
    @Override
    public Collection<String> getEventNames() {
        return EVENT_NAMES;
    }

    /**
     * Method fire Change Event to value of the JSF component
     */
    @Override
    public void fireChangeEvent(Object pOldValue, Object pNewValue) {
        // Null and empty string count as the same value, in either direction. For example, old
        // null with new "" fires nothing.
        if ((pOldValue == null && "".equals(pNewValue)) || ("".equals(pOldValue) && pNewValue == null)) {
            return;
        }
        // The same reference, or values equal in either direction, fire nothing. For example, old
        // 5 and new 5 fire nothing, while old "a" and new "b" reach the multicaster.
        if (pOldValue == pNewValue) {
            return;
        }
        if (pOldValue != null && pOldValue.equals(pNewValue)) {
            return;
        }
        if (pNewValue != null && pNewValue.equals(pOldValue)) {
            return;
        }

        // A synthetic AjaxBehaviorEvent with this component as its source is sent through the
        // form's event multicaster.
        AjaxBehavior objBehavior = new AjaxBehavior(Constant.EVENT.VALUE_CHANGED);
        FormContext.getCurrentInstance().getEventMulticaster().
                processAjaxBehavior(new AjaxBehaviorEvent(this, objBehavior));
    }

    /**
     * Method Sets the value to the JSF component.
     */
    @Override
    public void setValue(Object value) {
        Object objOldValue = getValue();

        // Text-transform applies only when there is a previous value whose string form is not
        // "null". The first assignment is stored untransformed. For example, with uppercase set
        // and old value "abc", the new value "def" becomes "DEF".
        if (objOldValue != null && !"null".equalsIgnoreCase(String.valueOf(objOldValue))) {
            if ("uppercase".equals(this.getAttributes().get("text-transform")) && (value != null)) {
                value = String.valueOf(value).toUpperCase();
            }
            if ("lowercase".equals(this.getAttributes().get("text-transform")) && (value != null)) {
                value = String.valueOf(value).toLowerCase();
            }

        }

        // A BigDecimal is narrowed for integer types and truncated. For example, 12.9 becomes 12.
        // Other types keep the BigDecimal. The switch needs a data type to be set.
        if (value instanceof BigDecimal) {
            switch (getDataType()) {
                case Integer:
                    value = ((BigDecimal) value).intValue();
                    break;
                case Long:
                    value = ((BigDecimal) value).longValue();
                    break;
            }
        }

        super.setValue(value);

        // Runs the model update and refreshes dependent expressions after each assignment.
        processUpdates(FacesContext.getCurrentInstance());

        // javax.faces.source names the component that started the current ajax request.
        String eventSource = FacesContext.getCurrentInstance().getExternalContext().
                getRequestParameterMap().get("javax.faces.source");

        Form obj = (Form) FormContext.getCurrentInstance().getFormReference();
        // When the source belongs to the form's auto-complete map, VALUE_CHANGED is sent directly,
        // without fireChangeEvent's equality filter, and only when this component is the source.
        if (obj.getM_dummyAutoCompMap().get(eventSource) != null) {

            if (getClientId().equals(eventSource)) {
                AjaxBehavior objBehavior = new AjaxBehavior(Constant.EVENT.VALUE_CHANGED);
                FormContext.getCurrentInstance().getEventMulticaster().
                        processAjaxBehavior(new AjaxBehaviorEvent(this, objBehavior));
            }

        } else {
            // An ordinary request coming from this component itself fires no event from here.
            if (getClientId().equals(eventSource)) {
                return;
            }

            // Both flags are INI properties read through OFUtility. When FireChangeEventOnExecute
            // is off, the change event goes through fireChangeEvent's filter.
            boolean booleanINI = OFUtility.getBooleanINI(OFUtility.getINIProperty("FireChangeEventOnSetNGValue"));
            boolean fireChangeINI = OFUtility.getBooleanINI(OFUtility.getINIProperty("FireChangeEventOnExecute"));
            if (booleanINI == false && (getClientId().equals(eventSource))) {
                return;
            }
            if (fireChangeINI == true) {
                if (getClientId().equals(eventSource)) {

                    fireChangeEvent(objOldValue, value);
                }
            } else {

                fireChangeEvent(objOldValue, value);
            }
        }
    }

    // A silent variant used by setText. It applies the same transform and BigDecimal narrowing and
    // runs processUpdates, but skips all event logic. The boolean parameter is not read.
    public void setValue(Object value, boolean fireNoEvent) {
        Object objOldValue = getValue();

        if (objOldValue != null && !"null".equalsIgnoreCase(String.valueOf(objOldValue))) {
            if ("uppercase".equals(this.getAttributes().get("text-transform")) && (value != null)) {
                value = String.valueOf(value).toUpperCase();
            }
            if ("lowercase".equals(this.getAttributes().get("text-transform")) && (value != null)) {
                value = String.valueOf(value).toLowerCase();
            }

        }

        if (value instanceof BigDecimal) {
            switch (getDataType()) {
                case Integer:
                    value = ((BigDecimal) value).intValue();
                    break;
                case Long:
                    value = ((BigDecimal) value).longValue();
                    break;
            }
        }

        super.setValue(value);
        processUpdates(FacesContext.getCurrentInstance());
    }

    @Override
    public void setRepeaterChild(boolean pValue) {
        // Repeater metadata is kept in state like the other properties.
        getStateHelper().put(Constant.PROPERTY.RepChild, pValue);
    }

    @Override
    public Boolean isRepeaterChild() {
        return (Boolean) getStateHelper().get(Constant.PROPERTY.RepChild);
    }

    @Override
    public void setRepeaterChildId(String pValue) {
        getStateHelper().put(Constant.PROPERTY.RepChildId, pValue);
    }

    @Override
    public String getRepeaterChildId() {
        return (String) getStateHelper().get(Constant.PROPERTY.RepChildId);
    }

    // Stores the custom pattern flag. isCustomPattern returns null until it is set.
    public void setCustomPattern(boolean pValue) {
        getStateHelper().put(Constant.PROPERTY.CustomPattern, pValue);
    }

    public Boolean isCustomPattern() {
        return (Boolean) getStateHelper().get(Constant.PROPERTY.CustomPattern);
    }

    @Override
    public void setRepeaterChildValue(Object pValue) {
        getStateHelper().put(Constant.PROPERTY.RepChildValue, pValue);
    }

    @Override
    public String getRepeaterChildValue() {
        return (String) getStateHelper().get(Constant.PROPERTY.RepChildValue);
    }

    @Override
    public void setRepeaterChildMap(HashMap<String, Object> pMap) {
        getStateHelper().put(Constant.PROPERTY.RepChildMap, pMap);
    }

    @Override
    public HashMap<String, Object> getRepeaterChildMap() {
        return (HashMap<String, Object>) getStateHelper().get(Constant.PROPERTY.RepChildMap);
    }

    @Override
    public void setRepeaterColIndex(int pValue) {
        getStateHelper().put(Constant.PROPERTY.RepColIndex, pValue);
    }

    @Override
    public int getRepeaterColIndex() {
        // Unboxes the stored index, so setRepeaterColIndex must run first, and the same holds for
        // the row index.
        return (Integer) getStateHelper().get(Constant.PROPERTY.RepColIndex);
    }

    @Override
    public void setRepeaterRowIndex(int pValue) {
        getStateHelper().put(Constant.PROPERTY.RepRowIndex, pValue);
    }

    @Override
    public int getRepeaterRowIndex() {
        return (Integer) getStateHelper().get(Constant.PROPERTY.RepRowIndex);
    }

    // The formatter is replaced, so earlier fraction-digit or grouping settings are lost. Types 1
    // and 3 install a locale currency format whose negatives show the symbol before the minus
    // sign. For example, -5 in a US-dollar locale shows as "$-5.00". Values other than 1 to 4 do
    // nothing.
    public void applyFormatting(int formatType) {
        switch (formatType) {
            case 1:
            case 3:
                getStateHelper().remove("NumberFormat");
                DecimalFormat objFormat
                        = (DecimalFormat) NumberFormat.getCurrencyInstance(OFUtility.getLocale());
                String symbol = objFormat.getCurrency().getSymbol();
                objFormat.setNegativePrefix(symbol + "-");
                objFormat.setNegativeSuffix("");
                getStateHelper().put("NumberFormat", objFormat);
                // The CurrencyFormat attribute records that a currency format is installed.
                getAttributes().put("CurrencyFormat", true);
                break;
            case 2:
                getStateHelper().remove("NumberFormat");
                // Type 2 installs a locale percent format with grouping turned off. For example,
                // 0.25 shows as "25%".
                getStateHelper().put("NumberFormat", NumberFormat.getPercentInstance(OFUtility.getLocale()));
                // getNumberFormat returns the percent instance that was just stored.
                getNumberFormat().setGroupingUsed(false);
                getAttributes().put("PercentFormat", true);
                break;
            case 4:
                // Type 4 only sets an attribute and leaves the formatter untouched.
                getAttributes().put("PercentSign", true);
                break;
        }
    }

    @Override
    public void setRepChildMandatory(boolean pValue) {
        getStateHelper().put(Constant.PROPERTY.repChildMandatory, pValue);
    }

    @Override
    public Boolean isRepChildMandatory() {
        return (Boolean) getStateHelper().get(Constant.PROPERTY.repChildMandatory);
    }

    public String getCustomCSS() {
        // Returns the state entry, or the field value when no entry exists.
        return (String) getStateHelper().eval("customCSS", this.customCSS);
    }

    public void setCustomCSS(String customCSS) {
        // Field and state are updated together so that the eval fallback matches.
        this.customCSS = customCSS;
        getStateHelper().put("customCSS", customCSS);
    }
}
