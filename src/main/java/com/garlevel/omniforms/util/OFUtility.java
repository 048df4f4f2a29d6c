/*
 * Static helpers for a JSF form runtime: XML child lookup with an upper-case fallback, string,
 * number, date and colour conversion, event-name mapping, component-tree walks, partial-render
 * bookkeeping, pick-list assembly and right-to-left style mirroring. Most methods read
 * FacesContext.getCurrentInstance() or FormContext.getCurrentInstance(), so they must run on a
 * request thread where those contexts exist. updateState and render work as a pair. updateState
 * appends a property entry to the form's StateHolder JSON array and then calls render, which
 * queues the holder's id for partial rendering so the client receives the queued entries. The only
 * mutable shared state is the static locale.
 */
package com.garlevel.omniforms.util;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import com.garlevel.omniforms.component.Button;
import com.garlevel.omniforms.component.CheckBox;
import com.garlevel.omniforms.component.ComboBox;
import com.garlevel.omniforms.component.DatePicker;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.IRepeater;
import com.garlevel.omniforms.component.Label;
import com.garlevel.omniforms.component.ListBox;
import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.component.PictureBox;
import com.garlevel.omniforms.component.RadioButton;
import com.garlevel.omniforms.component.RadioGroup;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.component.RepeaterColumn;
import com.garlevel.omniforms.component.StateHolder;
import com.garlevel.omniforms.component.TabSheet;
import com.garlevel.omniforms.component.TabView;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.component.behavior.EventListenerImplementor;
import com.garlevel.omniforms.component.behavior.GeneralEventBehaviour;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.db.DatabaseUtil;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.model.NGListDataModel;
import com.rits.cloning.Cloner;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;
import nu.xom.Nodes;

public class OFUtility {

    /**
     * Held in a static field, so one locale is shared by every caller of getLocale and setLocale
     * in this class loader; it stays null until setLocale is called.
     */
    private static Locale objLocale = null;

    /**
     * Builds the expression against the current request's EL context, so it cannot be used outside
     * an active FacesContext.
     */
    public static ValueExpression createValueExpression(String pValueExpression, Class<String> pValueType) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        return facesContext.getApplication().getExpressionFactory().createValueExpression(facesContext.getELContext(), pValueExpression, pValueType);
    }

    /**
     * The application creates the component from its registered component type string, and the
     * result is cast to pType; a mismatching registration fails with ClassCastException.
     */
    public static <E> E createComponent(String pFacesComp, Class<E> pType) {
        return pType.cast(FacesContext.getCurrentInstance().getApplication().createComponent(pFacesComp));
    }

    /**
     * Returns null both for a null class and when the application throws while creating the
     * converter, so callers cannot tell the two cases apart.
     */
    public static Converter getConverterForClass(Class pConverterClass, FacesContext pContext) {
        if (pConverterClass == null) {
            return null;
        }
        try {
            return pContext.getApplication().createConverter(pConverterClass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates an empty collection of the same concrete class as pCollection, or of pFallBackType
     * when pCollection is null, through the no-arg constructor.
     */
    public static Collection createCollection(Collection pCollection, Class<? extends Collection> pFallBackType) {
        Class<? extends Collection> objLookupClass = (pCollection != null ? pCollection.getClass() : pFallBackType);
        // Interfaces and abstract classes cannot be instantiated reflectively, so null is returned
        // before newInstance is attempted.
        if (objLookupClass.isInterface() || Modifier.isAbstract(objLookupClass.getModifiers())) {
            return null;
        }
        try {
            return objLookupClass.newInstance();
        } catch (Exception e) {
            // A failed instantiation, such as a class without a public no-arg constructor, is
            // logged and falls through to return null.
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", e);
        }
        return null;
    }

    /**
     * Picks a concrete implementation for a collection type. The order of checks matters:
     * SortedSet is tested before Set because every SortedSet is also a Set. initialSize is used
     * only for HashSet and ArrayList.
     */
    public static Collection bestGuess(final Class<? extends Collection> type, int initialSize) {
        if (SortedSet.class.isAssignableFrom(type)) {
            return new TreeSet();

        } else if (Queue.class.isAssignableFrom(type)) {
            return new LinkedList();

        } else if (Set.class.isAssignableFrom(type)) {
            return new HashSet(initialSize);
        } else {
            return new ArrayList(initialSize);
        }
    }

    /**
     * Case-insensitive match on "on", "yes" or "true"; any other text, including null, gives false
     * because equalsIgnoreCase(null) returns false.
     */
    public static boolean isChecked(String pValue) {
        return "on".equalsIgnoreCase(pValue) || "yes".equalsIgnoreCase(pValue) || "true".equalsIgnoreCase(pValue);
    }

    public static String convertToString(Object pValue) {
        if (pValue == null) {
            return null;
        }
        if (pValue instanceof String) {
            return (String) pValue;
        }
        return pValue.toString();
    }

    /**
     * Looks up the child by its exact name first and retries with the name upper-cased in the
     * English locale, so both "field" and "FIELD" elements are found. Returns null when either
     * argument is null or neither spelling exists.
     */
    public static Element getFirstChildElement(Element pRoot, String pChildName) {
        Element nodeChild = null;
        if (pRoot != null && pChildName != null) {
            nodeChild = pRoot.getFirstChildElement(pChildName);
            if (nodeChild == null) {
                nodeChild = pRoot.getFirstChildElement(pChildName.toUpperCase(Locale.ENGLISH));
            }
        }
        return nodeChild;
    }

    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
     * becomes O''Neil; null becomes the empty string.
     */
    public static String validateDataSQL(String pData) {
        if (pData == null) {
            return "";
        }
        if (pData.indexOf("'") != -1) {
            return pData.replaceAll("'", "''");
        } else {
            return pData;
        }
    }

    /**
     * Uses the same exact-then-upper-case fallback as getFirstChildElement. The fallback also runs
     * when the exact name yields an empty list, so an empty Elements is returned if neither
     * spelling matches; null is returned only for null arguments.
     */
    public static Elements getChildElements(Element pRoot, String pChildName) {
        Elements nodeChilds = null;
        if (pRoot != null && pChildName != null) {
            nodeChilds = pRoot.getChildElements(pChildName);
            if (nodeChilds == null || nodeChilds.size() == 0) {
                nodeChilds = pRoot.getChildElements(pChildName.toUpperCase(Locale.ENGLISH));
            }
        }
        return nodeChilds;
    }

    /**
     * pRoot must be an Element or the cast throws. The matching child elements are copied into a
     * Nodes list, which is empty rather than null when nothing matches.
     */
    public static Nodes getChildNodes(Node pRoot, String pChildName) {
        Elements nodeChilds = getChildElements((Element) pRoot, pChildName);
        Nodes objNodes = new Nodes();
        if (nodeChilds != null && nodeChilds.size() > 0) {
            int iNodeCount = nodeChilds.size();
            for (int iNodeIndex = 0; iNodeIndex < iNodeCount; iNodeIndex++) {
                objNodes.append(nodeChilds.get(iNodeIndex));
            }
        }
        return objNodes;
    }

    /**
     * Rewrites a Java date pattern into the client script's format letters. Each pair of 'y' emits
     * one 'y'; 'M' becomes 'm'; 'm' stays 'm' only when one of the two previous characters is ':'
     * (minutes), otherwise it becomes 'M'. For example, dd/MM/yyyy HH:mm becomes dd/mm/yy HH:mm.
     */
    public static String convertToJSFormat(String pFormat) {
        char[] cChars = pFormat.toCharArray();
        StringBuilder sbFormat = new StringBuilder(cChars.length);
        // The y counter is never reset by other characters, so y letters are paired across the
        // whole pattern, and an odd final 'y' emits nothing.
        int iYCount = 0;
        char prevChar = ' ';
        char beforePrev = ' ';
        for (char cChar : cChars) {
            switch (cChar) {
                case 'y':
                    iYCount++;
                    if (iYCount == 2) {
                        sbFormat.append(cChar);
                        iYCount = 0;
                    }
                    break;
                case 'M':
                    sbFormat.append('m');
                    break;
                case 'm':
                    // Looking back two characters covers both minute letters in ":mm": the first
                    // follows ':' directly and the second has ':' before the previous character.
                    if (prevChar == ':' || beforePrev == ':') {
                        sbFormat.append(cChar);
                    } else {
                        sbFormat.append('M');
                    }
                    break;
                default:
                    sbFormat.append(cChar);
            }
            beforePrev = prevChar;
            prevChar = cChar;
        }

        return sbFormat.toString();
    }

    /**
     * Strips grouping commas before parsing, so "1,234.50" becomes 1234.50. Null turns into the
     * text "null" through String.valueOf and, like any other unparseable text, yields
     * BigDecimal.ZERO.
     */
    public static BigDecimal convertToNumber(Object pValue) {
        try {
            String value = String.valueOf(pValue);
            if (value.contains(",")) {
                value = value.replaceAll(",", "");
            }
            return new BigDecimal(value);
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        } catch (NullPointerException ex) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Removes a trailing "px" unit, e.g. "120px" becomes "120"; null gives "0" and values without
     * the suffix are returned unchanged.
     */
    public static String trimPx(String pValue) {
        if (pValue == null) {
            return "0";
        }
        return (pValue.endsWith("px")) ? pValue.substring(0, pValue.length() - 2) : pValue;
    }

    /**
     * Computes a popup position just below the component. The left and top of the component and of
     * each ancestor are added up, stopping before the enclosing Form. The component must carry a
     * numeric "height" attribute, and its ancestor chain must reach a Form, otherwise a null
     * parent is dereferenced.
     */
    public static Style<String, String> getRelativePosition(UIComponent pComonent) {
        Style<String, String> objStyle = new Style();
        int iLeft = 0;
        int iTop = 0;
        Map<String, Object> objAttrMap;

        int iHgt = Integer.parseInt(pComonent.getAttributes().get("height").toString());
        FormContext.getCurrentInstance().getFormReference();
        // Each attribute map is read before moving to the parent, so the Form's own offsets are
        // never added. For example, a component at left 20, top 30 and height 25 inside a panel at
        // left 100, top 50 gives left 120px and top 30+50+25+10 = 115px.
        while (!(pComonent instanceof Form)) {
            objAttrMap = pComonent.getAttributes();
            pComonent = pComonent.getParent();

            try {
                iLeft += Integer.parseInt(objAttrMap.get("left").toString());
                iTop += Integer.parseInt(objAttrMap.get("top").toString());

            } catch (Exception ex) {
                iLeft += 0;
                iTop += 0;
            }
        }
        objStyle.put("position", "absolute");
        objStyle.put("left", iLeft + "px");
        objStyle.put("min-height", "280px");
        objStyle.put("max-width", "360px");
        objStyle.put("min-width", "360px");
        objStyle.put("top", (iTop + iHgt + 10) + "px");
        return objStyle;
    }

    /**
     * Sorts the list in place with ItemComparator; the None order leaves the list as it is.
     */
    public static void sortItems(List<UISelectItem> pList, Constant.Sorting_Order pOrder) {
        if (pOrder != Constant.Sorting_Order.None) {
            Collections.sort(pList, new ItemComparator(pOrder));
        }
    }

    /**
     * Adds the component's id to the partial-view render ids of the current request. Any
     * exception, including a children list that is not an ArrayList, is caught and only logged.
     */
    public static void render(UIComponent pComp) {
        try {
            if (pComp instanceof ListView) {
                // List views and repeaters also queue a scroll-adjust entry through updateState,
                // which itself calls render on the state holder.
                updateState(pComp.getClientId(), "adjustScroll", "", "adjustScroll");
            }
            if (pComp == null) {
                return;
            }

            if (!pComp.isRendered()) {
                return;
            }
            if (pComp instanceof IRepeater) {
                updateState(pComp.getClientId(), "adjustRepeaterScroll", "", "adjustRepeaterScroll");
            }
            FacesContext objCtx = FacesContext.getCurrentInstance();
            String strCompId = pComp.getId();
            String strParentId = null;
            if (pComp.getParent() != null) {
                strParentId = pComp.getParent().getId();
            }
            Collection<String> lsRenderIds = objCtx.getPartialViewContext().getRenderIds();
            // Components whose parent has no id, and that are not yet listed, fall through and are
            // simply added at the end.
            if (strParentId != null || lsRenderIds.contains(strCompId)) {
                // Add the component only if neither it nor its parent is already in the render ids,
                // and drop its children since they are rendered along with it.
                if (!(lsRenderIds.contains(strCompId) || lsRenderIds.contains(strParentId))) {
                    lsRenderIds.add(strCompId);
                    ArrayList<UIComponent> childrenList = (ArrayList<UIComponent>) pComp.getChildren();
                    for (UIComponent objComp : childrenList) {
                        lsRenderIds.remove(objComp.getId());
                    }
                }
                // Returns whether or not the id was added, so the unconditional add below runs
                // only for components with no parent id that are not already listed.
                return;
            }
            lsRenderIds.add(strCompId);
        } catch (Exception ex) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
    }

    /**
     * Maps an event constant to its client DOM event name. All the function-key variants collapse
     * to "keydown", and constants without a mapping give null.
     */
    public static String getJSFEvent(Constant.EVENT pEvent) {
        switch (pEvent) {
            case FOCUS_GAINED:
                return "focus";
            case FOCUS_LOST:
                return "blur";
            case VALUE_CHANGED:
                return "valueChange";
            case MOUSE_CLICKED:
                return "click";
            case MOUSE_DBL_CLICKED:
                return "dblclick";
            case KEY_PRESSED:
            case KEY_PRESSEDF1:
            case KEY_PRESSEDF2:
            case KEY_PRESSEDF3:
            case KEY_PRESSEDF4:
            case KEY_PRESSEDF5:
            case KEY_PRESSEDF6:
            case KEY_PRESSEDF7:
            case KEY_PRESSEDF8:
            case KEY_PRESSEDF9:
            case KEY_PRESSEDF10:
            case KEY_PRESSEDF11:
            case KEY_PRESSEDF12:
                return "keydown";
            default:
                return null;
        }
    }

    /**
     * The inverse of getJSFEvent. "keydown" maps back only to KEY_PRESSED, so a round trip loses
     * which function key was meant. Unknown names and null give null.
     */
    public static Constant.EVENT getEventEnum(String pEvent) {
        if ("focus".equals(pEvent)) {
            return Constant.EVENT.FOCUS_GAINED;

        } else if ("blur".equals(pEvent)) {
            return Constant.EVENT.FOCUS_LOST;

        } else if ("valueChange".equals(pEvent)) {
            return Constant.EVENT.VALUE_CHANGED;

        } else if ("click".equals(pEvent)) {
            return Constant.EVENT.MOUSE_CLICKED;

        } else if ("dblclick".equals(pEvent)) {
            return Constant.EVENT.MOUSE_DBL_CLICKED;

        } else if ("keydown".equals(pEvent)) {
            return Constant.EVENT.KEY_PRESSED;
        }
        return null;
    }

    /**
     * Walks the whole subtree depth-first and records every IComponent under its client id and
     * under the upper-cased client id, so case-insensitive lookups hit either key. Children of
     * components that are not IComponent are still visited. When two components share a key, the
     * one visited later replaces the earlier one.
     */
    public static void populateComponentMap(UIComponent pRoot, Map<String, UIComponent> pMap) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        for (UIComponent objComp : pRoot.getChildren()) {
            if (objComp instanceof IComponent) {
                String strName = objComp.getClientId(facesContext);
                pMap.put(strName, objComp);
                //we are storing components with clientId.
                pMap.put(strName.toUpperCase(), objComp);
            }
            if (objComp.getChildCount() > 0) {
                populateComponentMap(objComp, pMap);
            }
        }
    }

    /**
     * Collects, in depth-first tree order, every FieldHolder whose field name is not blank.
     * Holders whose direct parent is a RepeaterColumn are skipped, although their own children are
     * still searched.
     */
    public static void populateMappedComponent(UIComponent pRoot, List<FieldHolder> pList) {
        for (UIComponent objComp : pRoot.getChildren()) {
            if (objComp instanceof FieldHolder && !(objComp.getParent() instanceof RepeaterColumn)) {
                FieldHolder objMappedComp = (FieldHolder) objComp;
                String strField = objMappedComp.getFieldName();
                if (strField != null && strField.trim().length() > 0) {
                    pList.add(objMappedComp);
                }
            }
            if (objComp.getChildCount() > 0) {
                populateMappedComponent(objComp, pList);
            }
        }
    }

    public static Locale getLocale() {
        return objLocale;
    }

    public static void setLocale(Locale objLocel) {
        objLocale = objLocel;
    }

    /**
     * Turns a name into a usable id: dots become hyphens and spaces are removed, e.g. "a.b c"
     * becomes "a-bc".
     */
    public static String processId(String pId) {
        if (pId == null) {
            return null;
        }
        if (pId.indexOf(".") >= 0) {
            pId = pId.replaceAll("\\.", "-");
        }
        if (pId.indexOf(" ") >= 0) {
            pId = pId.replaceAll(" ", "");
        }
        return pId;
    }

    /**
     * Like processId, but dots and hyphens both become underscores, e.g. "a.b-c d" becomes
     * "a_b_cd", which gives a name usable as a script variable.
     */
    public static String processVarId(String pId) {
        if (pId == null) {
            return null;
        }
        if (pId.indexOf(".") >= 0 || pId.indexOf("-") >= 0) {
            pId = pId.replaceAll("\\.", "_");
            pId = pId.replaceAll("\\-", "_");
        }

        if (pId.indexOf(" ") >= 0) {
            pId = pId.replaceAll(" ", "");
        }
        return pId;
    }

    /**
     * Parses the date with pFormat and reprints it with pTarFormat, both in the English locale so
     * month and day names do not depend on the server locale. Blank input, null and the literal
     * text "null" give the empty string.
     */
    public static String convertDate(String pDate, String pFormat, String pTarFormat) {
        if (pDate == null || pDate.trim().length() <= 0 || pDate.equals("null")) {
            return "";
        }
        try {
            Date objDate = new SimpleDateFormat(pFormat, Locale.ENGLISH).parse(pDate);
            return new SimpleDateFormat(pTarFormat, Locale.ENGLISH).format(objDate);
        } catch (ParseException ex) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
            return "";
        }
    }

    /**
     * Queues one property change for the client. The state holder's JSON array is reused if
     * present, otherwise a new one is started, and the change is appended as an object. The holder
     * is then passed to render so the array reaches the browser on the next partial response.
     */
    public static void updateState(String pCompName, String pAttribId, Object pValue, String apiName) {
        try {
            FormContext objContext = FormContext.getCurrentInstance();
            StateHolder objStateHolder = objContext.getStateHolder();
            Object value = objStateHolder.getValue();
            JSONArray propArray = null;
            if (null != value && value instanceof JSONArray) {
                propArray = ((JSONArray) value);
            } else {
                propArray = new JSONArray();
            }
            // The component is looked up by the same name sent as "ID"; when it is not found, only
            // the four base properties are sent.
            IComponent objComp = (IComponent) objContext.getFormReference().getComponent(pCompName);
            JSONObject propJSON = new JSONObject();
            propJSON.put("ID", pCompName);
            propJSON.put("Prop", pAttribId);
            // The value is URL-encoded as UTF-8 and "+" is swapped for "%20", so "a b" is sent as
            // "a%20b". pValue must not be null, because the NullPointerException from toString is
            // not caught here.
            propJSON.put("PropVal", URLEncoder.encode(pValue.toString(), "UTF-8").replace("+", "%20"));
            propJSON.put("ApiName", apiName);

            if (objComp instanceof IRepeater) {
                // Repeater components are assumed to be Panels with a data model, and the current
                // row count is sent with the entry.
                propJSON.put("rowCount", ((Panel) objComp).getModel().getRowCount());
            }
            if (objComp != null) {
                // JS Date format string is required for applying date range
                // constraints on the selected Date Picker
                if (apiName != null && "setNGDateRange".equals(apiName) && (objComp instanceof DatePicker)) {
                    DatePicker objDatePicker = (DatePicker) objComp;
                    propJSON.put("JSDateFormat", convertToJSFormat(objDatePicker.getFormat()));
                }
                // Radio items, check boxes and date pickers are marked with a type property
                if (objComp instanceof RadioItem || objComp instanceof CheckBox || objComp instanceof DatePicker) {
                    propJSON.put("Type", "WRPD");
                }
            }
            propArray.add(propJSON);
            objStateHolder.setValue(propArray);
            render(objStateHolder);
        } catch (UnsupportedEncodingException ex) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
    }

    /**
     * This function converts color string representation to hex representation.
     *
     * @param pColor
     * @param m_bRgb
     * @return Hex color string prefixed by '#'.
     */
    public static String getColorAsHex(String pColor, boolean m_bRgb) {
        // An empty colour stays empty, and "-1" means white. Any other text must parse as an int,
        // or NumberFormatException propagates.
        if ("".equals(pColor)) {
            return "";
        }
        if ("-1".equals(pColor)) {
            return "#ffffff";
        }
        // The hex digits are normalised to six. For example, 255 in RGB mode gives "ff", which is
        // left-padded to "#0000ff". A negative int prints eight digits, and only the low six are
        // kept, which drops the alpha byte.
        pColor = Integer.toHexString(getColorAsInt(pColor, m_bRgb));
        int iLen = pColor.length();

        if (pColor.length() > 6) {
            pColor = pColor.substring(iLen - 6);
        }
        if (pColor.length() < 6) {
            pColor = "000000".substring(pColor.length()) + pColor;
        }
        return "#" + pColor;
    }

    /**
     * Same conversion as getColorAsHex, except that "-1" maps to the eight-digit value "#00ffff00"
     * and empty text is not special-cased, so it fails in parseInt.
     */
    public static String getTransparentColorAsHex(String pColor, boolean m_bRgb) {
        if ("-1".equals(pColor)) {
            return "#00ffff00";
        }
        pColor = Integer.toHexString(getColorAsInt(pColor, m_bRgb));
        int iLen = pColor.length();

        if (pColor.length() > 6) {
            pColor = pColor.substring(iLen - 6);
        }
        if (pColor.length() < 6) {
            pColor = "000000".substring(pColor.length()) + pColor;
        }
        return "#" + pColor;
    }

    /**
     * In RGB mode the decimal text is used as it is. Otherwise it is treated as the other byte
     * order and swapped with convertToRGB, so "255" becomes 0xff0000 instead of 0x0000ff.
     */
    public static int getColorAsInt(String pColor, boolean m_bRgb) {
        int iCol;

        if (m_bRgb) {
            iCol = Integer.parseInt(pColor);
        } else {
            iCol = convertToRGB(Integer.parseInt(pColor));
        }

        return iCol;
    }

    /**
     * Only values whose top byte is zero are swapped; any value with a non-zero top byte,
     * including negatives, is returned untouched.
     */
    public static int convertToRGB(int pColor) {
        // When the top byte is zero, swap the lowest and the third byte
        int iTempColor = pColor & 0xff000000;

        if (iTempColor == 0) {
            // Worked case: 0x00112233 gives a middle byte of 0x2200 and a high byte of 0x11.
            // Shifting left by 16 gives 0x22330000; OR-ing both gives 0x22332211; masking gives
            // 0x00332211.
            pColor = pColor & 0x00ffffff;
            int iRed = pColor & 0x0000ff00; //get 2nd byte
            int iBlue = pColor >>> 16;  //put 1st byte in LSB
            pColor = pColor << 16;      //put LSB in 1st byte
            pColor = pColor | iRed;     //set 2nd byte in 2nd byte
            pColor = pColor | iBlue;    //set 1st byte in LSB

            return pColor & 0x00ffffff;
        }
        return pColor;
    }

    /**
     * Fills a pick list with its data model and its child controls. The data comes from test data
     * when no query is set, otherwise from the data source. The batch size is reduced to the row
     * count when fewer rows than one batch exist. The children are appended as filter box, Search,
     * list view, Previous, OK, Cancel and Next, and that is their order among the pick list's
     * children.
     */
    public static void createPickListComponents(PickList objPckList) {
        try {

            NGListDataModel<List<String>> nglModel = null;
            if (null == objPckList.getQuery()) {
                nglModel = new NGListDataModel<List<String>>(objPckList.getTestData());
            } else {
                nglModel = new NGListDataModel(DatabaseUtil.getDataFromDataSource(objPckList.getQuery()));
            }
            objPckList.setSearchEnabled(true);
            objPckList.setModel(nglModel);
            objPckList.setBatchRequired(true);
            if (nglModel.getWrappedData().size() < objPckList.getBatchSize()) {
                objPckList.setBatchSize(nglModel.getWrappedData().size());
            }
            objPckList.getChildren().add(createComponentTextBox(objPckList));
            objPckList.getChildren().add(createComponentButton(objPckList, "_SearchButton", MessageFactory.getMessage("SEARCH"), false));
            objPckList.getChildren().add(createComponentListView(objPckList));
            objPckList.getChildren().add(createComponentButton(objPckList, "_PrevButton", MessageFactory.getMessage("PREVIOUS"), false));
            objPckList.getChildren().add(createComponentButton(objPckList, "_OKButton", MessageFactory.getMessage("OK"), false));
            objPckList.getChildren().add(createComponentButton(objPckList, "_CancelButton", MessageFactory.getMessage("CANCEL"), false));
            objPckList.getChildren().add(createComponentButton(objPckList, "_NextButton", MessageFactory.getMessage("NEXT"), false));
            objPckList.addPickListListener(new EventListenerImplementor(objPckList.getClientId()));

        } catch (Exception ex) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
    }

    /**
     * Builds a clickable arrow label that sends a "PickList" ajax event with the button id as the
     * "btn" parameter and re-renders the whole pick list. Only the "_PrevButton" and "_NextButton"
     * ids get an arrow class and a float side.
     */
    private static Label nextPreviousLink(PickList objPckList, String btnId) {
        Label objLink = null;
        try {
            GeneralEventBehaviour objAjaxGeneral = new GeneralEventBehaviour();
            objAjaxGeneral.setM_strHandler("PickList");
            objAjaxGeneral.getObjExec().add(objPckList.getClientId());
            objAjaxGeneral.getObjRender().add(objPckList.getClientId());
            objAjaxGeneral.getM_mapParams().put("btn", btnId);

            objLink = new Label();
            objLink.setId(objPckList.getClientId() + btnId);
            objLink.setName(objLink.getId());
            objLink.setValue("");
            objLink.addClientBehavior("click", objAjaxGeneral);
            objLink.setStyle("position:relative;width:10px;margin-top:10px;cursor:pointer;");
            if (btnId.equalsIgnoreCase("_PrevButton")) {
                objLink.setStyleClass("arrowlefttheme");
                objLink.setStyle(objLink.getStyle() + "float:left;margin-right:20px;");
            } else if (btnId.equalsIgnoreCase("_NextButton")) {
                objLink.setStyleClass("arrowrighttheme");
                objLink.setStyle(objLink.getStyle() + "float:right;margin-left:20px;");
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
        return objLink;
    }

    /**
     * The filter text box id and name are both the pick list client id plus "_txtFilter"; it
     * accepts plain text, is not mandatory, and allows copy and paste.
     */
    private static TextBox createComponentTextBox(PickList objPickList) {

        TextBox objTxtBox = null;
        try {
            objTxtBox = createComponent("com.garlevel.omniforms.component.TextBox", TextBox.class);
            objTxtBox.setId(objPickList.getClientId() + "_txtFilter");
            objTxtBox.setStyle("margin-left:25px;position:relative;width:150px;margin-top:5px");
            objTxtBox.setName(objPickList.getClientId() + "_txtFilter");
            objTxtBox.setDataType(Constant.Data_Type.Text);
            objTxtBox.setDigitGrouping(false);
            objTxtBox.getAttributes().put("mandatory", false);
            objTxtBox.getAttributes().put("Copy", true);
            objTxtBox.getAttributes().put("Paste", true);
        } catch (Exception ex) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
        return objTxtBox;
    }

    /**
     * The list view's name also serves as its row variable. A selected row index of -1 starts it
     * with no selection. Single-row selection without its own click event means clicks reach it
     * only through the pick list's handling.
     */
    private static ListView createComponentListView(PickList objPickList) {
        ListView objLstView = null;
        try {
            objLstView = OFUtility.createComponent("com.garlevel.omniforms.component.ListView", ListView.class);
            objLstView.setName(objPickList.getClientId() + "_ListView");
            objLstView.setMultiSelect(false);
            objLstView.setGridLines(false);
            objLstView.setAutoSort(false);
            objLstView.setVar(objLstView.getName());
            objLstView.setSelectedRowIndex(-1);
            objLstView.setAttachClickEvent(false);
            objLstView.setRowBackColor("#EEEEEE");
            objLstView.setRowSelectionColor("lightskyblue");
            objLstView.setSelectionMode(Constant.Selection_Mode.Row);

        } catch (Exception ex) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
        return objLstView;
    }

    /**
     * Every button posts the same "PickList" ajax event for the pick list, and the handler tells
     * them apart by the "btn" parameter, which is the id suffix. isFloatable adds a right float to
     * the inline style.
     */
    private static Button createComponentButton(PickList objPickList, String btnId, String btnName, boolean isFloatable) {
        Button objButton = null;

        try {
            objButton = OFUtility.createComponent("com.garlevel.omniforms.component.Button", Button.class);
            String pickListId = objPickList.getClientId();
            objButton.setId(pickListId + btnId);
            objButton.setName(pickListId + btnId);
            GeneralEventBehaviour objAjaxGeneral = new GeneralEventBehaviour();
            objAjaxGeneral.setM_strHandler("PickList");
            objAjaxGeneral.getObjExec().add(pickListId);
            // OK and Cancel only process the event without re-rendering the pick list
            if (!btnId.equals("_OKButton") && !btnId.equals("_CancelButton")) {
                objAjaxGeneral.getObjRender().add(pickListId);
            }
            objAjaxGeneral.getM_mapParams().put("btn", btnId);
            objButton.addClientBehavior("click", objAjaxGeneral);
            objButton.setStyle("position:relative;width:82px;" + ((isFloatable) ? "float:right" : "") + ";margin-top:5px");
            objButton.setRollOverImage("");
            objButton.setValue(btnName);
            objButton.setPressedImage("");
        } catch (Exception ex) {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex);
        }
        return objButton;
    }

    /**
     * Deep-copies the whole object graph through the Cloner library, so the copy shares no mutable
     * objects with the original.
     */
    public static Object getObjectClone(Object o) {
        return new Cloner().deepClone(o);
    }

    /**
     * Returns the boolean value received from Model layer in String format
     *
     * @param pControlInfo
     * @return boolean
     */
    public static boolean getBooleanData(String pControlInfo) {
        // Case-insensitive match on "true"; any other text gives false, and null throws
        // NullPointerException.
        return (!(pControlInfo.equalsIgnoreCase("True") || pControlInfo.equalsIgnoreCase("true"))) ? (false) : (true);
    }

    /**
     * Returns the boolean value of the INI Entries
     *
     * @param pControlInfo
     * @return boolean
     */
    public static boolean getBooleanINI(String pControlInfo) {
        // Case-insensitive match on "Y"; any other text gives false, and null throws
        // NullPointerException.
        return (!(pControlInfo.equalsIgnoreCase("Y") || pControlInfo.equalsIgnoreCase("y"))) ? (false) : (true);
    }

    /**
     * When the INI map has IsPublicIP set to Y and both PublicIP and PublicPort are non-empty, the
     * host:port part of the URL is replaced by them. Otherwise the URL is returned unchanged, as
     * it is when no INI map exists.
     */
    public static String convertToBasicUrl(String url) {
        String replacement = null;
        Map<String, String> iNIMap = FormContext.getCurrentInstance().getINIMap();
        if (iNIMap != null) {
            String isPublicIP = iNIMap.get("IsPublicIP");
            if (isPublicIP != null && !"".equals(isPublicIP) && "Y".equalsIgnoreCase(isPublicIP)) {
                String strPublicIP = iNIMap.get("PublicIP");
                String strPublicPort = iNIMap.get("PublicPort");
                if (strPublicIP != null && !"".equals(strPublicIP) && strPublicPort != null && !"".equals(strPublicPort)) {
                    replacement = strPublicIP + ":" + strPublicPort;
                }
            }

            if (replacement != null) {
                String changedUrl = url;
                if (changedUrl.indexOf("https") >= 0) {
                    int begin = changedUrl.indexOf("https") + 8;
                    int end = changedUrl.indexOf("/", begin);
                    if (end < 0) {
                        end = changedUrl.length();
                    }
                    changedUrl = changedUrl.substring(0, begin) + replacement + changedUrl.substring(end);
                } else {
                    int begin = changedUrl.indexOf("http") + 7;
                    int end = changedUrl.indexOf("/", begin);
                    if (end < 0) {
                        end = changedUrl.length();
                    }
                    changedUrl = changedUrl.substring(0, begin) + replacement + changedUrl.substring(end);
                }
                return changedUrl;
            } else {
                return url;
            }
        }
        return url;
    }

    /**
     * Returns the INI value for the key, or the empty string when the INI map is absent or has no
     * entry for the key.
     */
    public static String getINIProperty(String pKey) {
        String strValue = "";
        Map<String, String> iNIMap = FormContext.getCurrentInstance().getINIMap();
        if (iNIMap != null && iNIMap.get(pKey) != null) {
            strValue = iNIMap.get(pKey).toString();
            if (strValue != null) {
                return strValue;
            } else {
                return "";
            }
        }
        return strValue;
    }

    /**
     * Returns the component's inline style rewritten for right-to-left layout. The style of each
     * known component type is copied, and a few types also get alignment or direction changes. The
     * left offset is then mirrored within the parent's width.
     */
    public static String modifyStyleForRTL(UIComponent component) {
        Style<String, String> style = new Style();
        try {
            if (component instanceof Label) {
                Label objLabel = (Label) component;
                // Labels get right-aligned text only when they already have a style; for other
                // types a null style is handed to setStyle as it is.
                if (objLabel.getStyle() != null) {
                    style.setStyle(objLabel.getStyle());
                    style.put("text-align", "right");
                }
            } else if (component instanceof ListBox) {
                ListBox objListBox = (ListBox) component;
                style.setStyle(objListBox.getStyle());
            } else if (component instanceof TextBox) {
                TextBox objTextBox = (TextBox) component;
                style.setStyle(objTextBox.getStyle());
            } else if (component instanceof RadioItem) {
                RadioItem objRadioItem = (RadioItem) component;
                style.setStyle(objRadioItem.getStyle());
                // A radio item keeps its own style, but mirroring is measured against the item's
                // parent rather than the item itself.
                component = objRadioItem.getParent();
            } else if (component instanceof CheckBox) {
                CheckBox objCheckBox = (CheckBox) component;
                style.setStyle(objCheckBox.getStyle());
            } else if (component instanceof Button) {
                Button objButton = (Button) component;
                style.setStyle(objButton.getStyle());
            } else if (component instanceof DatePicker) {
                DatePicker objDatePicker = (DatePicker) component;
                style.setStyle(objDatePicker.getStyle());
                // Date pickers and radio groups are switched to rtl direction only when the
                // localized text for "LEFT" reads "Right".
                if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
                    style.put("direction", "rtl");
                }
            } else if (component instanceof RadioGroup) {
                RadioGroup objRadioGroup = (RadioGroup) component;
                style.setStyle(objRadioGroup.getStyle());
                if (MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")) {
                    style.put("direction", "rtl");
                }
            } else if (component instanceof ListView) {
                ListView objListView = (ListView) component;
                style.setStyle(objListView.getStyle());
            } else if (component instanceof PictureBox) {
                PictureBox objPictureBox = (PictureBox) component;
                style.setStyle(objPictureBox.getStyle());
            } else if (component instanceof RadioButton) {
                RadioButton objRadioButton = (RadioButton) component;
                style.setStyle(objRadioButton.getStyle());
            } else if (component instanceof ComboBox) {
                ComboBox objComboBox = (ComboBox) component;
                style.setStyle(objComboBox.getStyle());

            } else if (component instanceof Panel) {
                Panel objPanel = (Panel) component;
                style.setStyle(objPanel.getStyle());

            } else if (component instanceof TabView) {
                TabView objTabView = (TabView) component;
                style.setStyle(objTabView.getStyle());
                // The tab buttons' row then starts at the tab view's right edge, where they float.
                style.put("direction", "rtl");

            }
        } catch (Exception ex) {
        }
        // Mirrors the left offset: newLeft = parent width - left - own width. For example, a
        // parent 800 wide with a component at left 100 and 200 wide gives 600px. The left and
        // width values must be numeric, or NumberFormatException propagates from here, since only
        // the block above swallows exceptions.
        if (component.getParent() instanceof Form) {
            String parentStyle = ((Form) component.getParent()).getStyle();
            Style<String, String> parentStyleMap = new Style();
            parentStyleMap.setStyle(parentStyle);
            //diff width from left value of the component
            int newLeft = Integer.parseInt(parentStyleMap.get("width", true)) - Integer.parseInt(style.get("left", true)) - Integer.parseInt(style.get("width", true));
            style.put("left", newLeft + "px");
            parentStyleMap = null;
        }
        if (component.getParent() instanceof Panel) {
            String parentStyle = ((Panel) component.getParent()).getStyle();
            Style<String, String> parentStyleMap = new Style();
            parentStyleMap.setStyle(parentStyle);
            //diff width from left value of the component
            int newLeft = Integer.parseInt(parentStyleMap.get("width", true)) - Integer.parseInt(style.get("left", true)) - Integer.parseInt(style.get("width", true));
            style.put("left", newLeft + "px");
            parentStyleMap = null;
        }
        if (component.getParent() instanceof TabSheet) {
            // Inside a tab sheet, the width comes from the enclosing TabView, the sheet's own
            // parent, so the sheet's parent must be a TabView or the cast fails.
            String parentStyle = ((TabView) component.getParent().getParent()).getStyle();
            Style<String, String> parentStyleMap = new Style();
            parentStyleMap.setStyle(parentStyle);
            //diff width from left value of the component
            int newLeft = Integer.parseInt(parentStyleMap.get("width", true)) - Integer.parseInt(style.get("left", true)) - Integer.parseInt(style.get("width", true));
            style.put("left", newLeft + "px");
            parentStyleMap = null;
        }
        return style.getStyle();
    }
}
