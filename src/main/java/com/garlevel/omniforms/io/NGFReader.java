/*
 * Turns a serialized form dump into a tree of JSF components for the form viewer. The raw bytes
 * come from a URL, a file path or a supplied buffer. getBuffer fetches them, optionally
 * LZW-expands them, and splits them into lines. readForm then walks the control lines and
 * dispatches on each line's type token to a readControl method. Each of those methods consumes its
 * tokens in a fixed order and leaves geometry, font and colour in the shared m_objStyle. The new
 * component is registered under the id that addRelation last stored. initializeForm then rebuilds
 * parent/child links from the recorded relations, lays out repeaters and panel grids, and attaches
 * client behaviours. The form line must be read before any other control, because the name map,
 * the mapped-field list, the class prefix and the aspect ratios all come from it.
 */
package com.garlevel.omniforms.io;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.garlevel.omni.jts.security.EncodeImage;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.Button;
import com.garlevel.omniforms.component.CheckBox;
import com.garlevel.omniforms.component.Column;
import com.garlevel.omniforms.component.ComboBox;
import com.garlevel.omniforms.component.DatePicker;
import com.garlevel.omniforms.component.ExpressionHolder;
import com.garlevel.omniforms.component.ExpressionUpdater;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.Header;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.IFrame;
import com.garlevel.omniforms.component.Label;
import com.garlevel.omniforms.component.ListBox;
import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGrid;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.PanelGridRow;
import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.component.PictureBox;
import com.garlevel.omniforms.component.RadioButton;
import com.garlevel.omniforms.component.RadioGroup;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.component.RepeaterColumn;
import com.garlevel.omniforms.component.SelectComponent;
import com.garlevel.omniforms.component.StateHolder;
import com.garlevel.omniforms.component.TabSheet;
import com.garlevel.omniforms.component.TabView;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.component.behavior.EventBehavior;
import com.garlevel.omniforms.component.behavior.FilterCustomPatternBehaviour;
import com.garlevel.omniforms.component.behavior.FilterPatternBehavior;
import com.garlevel.omniforms.component.behavior.FocusBehavior;
import com.garlevel.omniforms.component.behavior.GenericBehavior;
import com.garlevel.omniforms.component.behavior.KeyBehavior;
import com.garlevel.omniforms.component.behavior.LVWDataValidationBehaviour;
import com.garlevel.omniforms.component.behavior.MaskBehavior;
import com.garlevel.omniforms.component.behavior.ScriptBehavior;
import com.garlevel.omniforms.component.behavior.SubFormBehaviour;
import com.garlevel.omniforms.component.behavior.SubmitBehavior;
import com.garlevel.omniforms.component.behavior.SubmitRepBehavior;
import com.garlevel.omniforms.component.behavior.ZoneBehavior;
import com.garlevel.omniforms.context.DefaultFormContext;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.SystemCommand;
import com.garlevel.omniforms.io.helper.BitFile;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.ComponentComparator;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.NGStringTokenizer;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;
import com.garlevel.omniforms.util.TabComparator;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.UISelectItem;
import javax.faces.component.ValueHolder;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;
import nu.xom.ParsingException;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds the state of one form read. The relation list, repeater list and component maps fill up
 * during readForm and are consumed by initializeForm. The component and name maps stay reachable
 * afterwards through the public getters.
 */
public class NGFReader implements FormReader {

    /**
     * Data members
     */
    private static Map<URL, Object[]> m_objCacheMap;
    /**
     * The [lines, image bytes] pair produced by the latest getBuffer call. getBuffer both fills it
     * and reads its return values back out of it.
     */
    private volatile Object[] m_objCachedData = null;
    /**
     * Source URL for network reads. It stays null for the path and buffer constructors, which
     * route getBuffer away from deCompress.
     */
    private URL m_objUrl;
    private String m_strFormPath;
    /**
     * Bytes decoded from the string given to the buffer constructor. getBuffer uses them directly
     * when m_bFormBuffer is set.
     */
    private byte[] m_strFormBuffer;
    private boolean m_bCompressed;
    /**
     * Form class name plus a trailing underscore, set in readControlForm. getNameAndField compares
     * control names against it case-insensitively.
     */
    private String m_strClassName;
    /**
     * Bytes of the dump from the picture offset onwards. getImageUrl writes slices of it (offset,
     * size) to temporary image files.
     */
    private byte[] m_yImgBuf;
    /**
     * Id of the component most recently passed to addRelation, or "0" for the form. readForm uses
     * it as the m_objCompMap key right after a reader returns. Each reader must therefore make its
     * own id the last one recorded.
     */
    private String m_strId;
    /**
     * Colour-mode flag passed to OFUtility colour conversions. It turns true when the form line
     * has a token beyond the copy/paste flags and the token after them.
     */
    private boolean m_bRgb;
    /**
     * Single-character separator between the fields of a control line. The other separators split
     * nested lists: tab-sheet for sheets, items and columns, data for fields inside those, and id
     * for the child-id list of a sheet.
     */
    private static final String m_strMainSep;
    private static final String m_strTabSheetSEP;
    private static final String m_strDataSep;
    private static final String m_strIdSep;
    /**
     * Scratch style for the control currently being read. readForm clears it before each line,
     * readers fill it, and setBasicAttributes copies its position and colours into the component
     * attributes after the reader returns.
     */
    protected Style<String, String> m_objStyle;
    /**
     * Points at the form's own component map, keyed by client id. It is assigned in
     * readControlForm, so any reader that touches it needs the form line to have come first.
     */
    private Map<String, UIComponent> m_objCompNameMap;
    /**
     * Points at the form's mapped-component list. addMappedComponent appends to it, and
     * layoutRepeaters removes repeater children from it.
     */
    private List<FieldHolder> m_lsFields;
    /**
     * Parent/child pairs (id, parent id) in read order. layoutForm replays them to build the tree.
     */
    private List<Relation> m_lsRelations = new ArrayList<>();
    /**
     * Panels flagged as repeaters, in read order. layoutRepeaters processes them in that order.
     */
    private List<Panel> m_lsRepeaters = new ArrayList<>();
    /**
     * Radio groups keyed by parent id. getRadioButton uses it so that sibling RadioItems share one
     * RadioButton.
     */
    private Map<String, RadioButton> m_objRadioMap;
    /**
     * Components keyed by the id from the dump. The form is stored under "0", tab sheets under
     * "tabId_index", and radio groups under their generated group id.
     */
    private Map<String, UIComponent> m_objCompMap;
    /**
     * Component name to zone name. initializeForm uses it to attach each zone's behaviour to the
     * component's focus event.
     */
    protected Map<String, String> m_objZoneCompMap;
    /**
     * Components carrying an autocompute expression, mapped to the raw expression text. The
     * expression is parsed in initializeForm once all operands exist.
     */
    protected Map<ExpressionHolder, String> m_objAutoComputeMap;
    /**
     * Behaviours shared as single instances across every component. addClientBehaviors attaches
     * the same objects on blur, focus and valueChange.
     */
    private static ScriptBehavior m_objZoneClearBhvr;
    private static AjaxBehavior m_objSubmitBhrv;
    private static FocusBehavior m_objFocusBhrv;
    private static Constant.EVENT[] m_objEvents;
    /**
     * Form-level copy and paste switches from the form line. When a switch is off, the matching
     * per-control token is still consumed but the attribute is forced to false.
     */
    private boolean m_bCopy;
    private boolean m_bPaste;
    /**
     * Frames read with their enabled token set to false. They are disabled again in initializeForm
     * after the tree is built.
     */
    private List<Panel> m_lsDisabledPanel;
    private List<Panel> m_lsReadOnlyRepeaters;
    private List<TabView> m_lsReadOnlyTabs;
    private List<PanelGrid> m_lsPanelGrid;
    private List<ListView> m_lsListView;
    /**
     * Target device size in pixels. The value -1 means unset, which gives an aspect ratio of 1 in
     * readControlForm.
     */
    private int m_iMobileHeight;
    private int m_iMobileWidth;
    /**
     * Optional raw Cookie header. When present, deCompress sends it instead of a JSESSIONID built
     * from the URL query.
     */
    private String cookieList = null;
    /**
     * Read from the current FormContext when the object is created, so a FormContext instance must
     * exist before any constructor runs. readForm overrides it to "Standard" for the designed-form
     * flavour.
     */
    protected String m_StrFormUI = FormContext.getCurrentInstance().
            getFormConfig().
            getConfigElement("FormUI");
    /**
     * True when the dump comes from a file path or a buffer rather than a URL. This skips the URL
     * cache in getBuffer and selects getFormBufferFromPath.
     */
    private boolean m_bintegratedFlag;
    /**
     * True only for the buffer constructor. It makes getBuffer use m_strFormBuffer without any
     * I/O.
     */
    private boolean m_bFormBuffer;
    /**
     * Selector for the file layout used by getFormBufferFromPath. "1", "2" and "4" each build a
     * different path.
     */
    private String m_strFormorSubform;
    /**
     * Field name to control name, filled by getNameAndField. readForm hands the same object to the
     * form after every line.
     */
    private JSONObject jsonControlNameMapping;
    /**
     * Set when the third line of the dump is empty. getNameAndField then derives control names
     * from field names.
     */
    protected boolean isIbpsDesignedForm;
    /**
     * Form-level flag from the form line. Most input readers add "curved_border" to their style
     * class when it is set.
     */
    private boolean m_CurvedBorder;
    /**
     * User-agent text supplied through the setter. readControlPanel checks it for "MSIE " and
     * "rv:11" to choose padding rules. It must be set before readForm to have any effect.
     */
    private String m_strBrowserType;

    /**
     * Static initialization block
     */
    static {
        // Wrapped so that concurrent readers for different forms can share the URL cache.
        m_objCacheMap = Collections.synchronizedMap(new HashMap<URL, Object[]>());
        // Built with new String(byte[]), so the platform default charset turns each byte into the
        // separator character. Every dump split must use these same strings.
        m_strMainSep = new String(new byte[]{(byte) 21});
        m_strTabSheetSEP = new String(new byte[]{(byte) 23});
        m_strDataSep = new String(new byte[]{(byte) 25});
        // Built from a char rather than a byte, so no charset is involved.
        m_strIdSep = new String(new char[]{(char) 181});
        // Attached on blur to every CommandHolder by addClientBehaviors.
        m_objZoneClearBhvr = new ScriptBehavior("ZoneLostFocus()");
        m_objSubmitBhrv = new SubmitBehavior();
        m_objFocusBhrv = new FocusBehavior();
        // Cached once so addClientBehaviors does not call values() for each component.
        m_objEvents = Constant.EVENT.values();
    }

    /**
     * Constructor
     *
     * @param pUrl Complete URL to the Form dump
     * @param pCompressed true is the Form buffer is LZW compressed, else false
     * @throws MalformedURLException
     */
    public NGFReader(String pUrl, boolean pCompressed) throws MalformedURLException {
        // Every constructor repeats these same defaults, so a new field must be initialised in all
        // six. The mobile width and height start at -1 (unscaled).
        m_objStyle = new Style<>();
        m_objRadioMap = new HashMap<>();
        m_objCompMap = new HashMap<>();
        m_objZoneCompMap = new HashMap<>();
        m_objAutoComputeMap = new HashMap<>();
        m_lsPanelGrid = new ArrayList<>();
        m_lsListView = new ArrayList<>();
        m_iMobileHeight = -1;
        m_iMobileWidth = -1;
        m_bintegratedFlag = false;
        m_bFormBuffer = false;
        jsonControlNameMapping = new JSONObject();
        isIbpsDesignedForm = false;
        // Throws MalformedURLException for an unparsable URL, so the object is never built without
        // a source.
        this.m_objUrl = new URL(pUrl);
        this.m_bCompressed = pCompressed;
    }

    /**
     * Same as the two-argument form, but the given cookie string is sent as the Cookie header
     * instead of deriving JSESSIONID from the query.
     */
    public NGFReader(String pUrl, boolean pCompressed, String pCookieList) throws MalformedURLException {
        m_objStyle = new Style<>();
        m_objRadioMap = new HashMap<>();
        m_objCompMap = new HashMap<>();
        m_objZoneCompMap = new HashMap<>();
        m_objAutoComputeMap = new HashMap<>();
        m_lsPanelGrid = new ArrayList<>();
        m_lsListView = new ArrayList<>();
        m_iMobileHeight = -1;
        m_iMobileWidth = -1;
        m_bintegratedFlag = false;
        m_bFormBuffer = false;
        jsonControlNameMapping = new JSONObject();
        isIbpsDesignedForm = false;
        this.m_objUrl = new URL(pUrl);
        this.m_bCompressed = pCompressed;
        this.cookieList = pCookieList;
    }

    /**
     * Supplies a device size. readControlForm turns it into width and height ratios that
     * setControlBounds applies to every control.
     */
    public NGFReader(String pUrl, boolean pCompressed, int mobHeight, int mobWidth) throws MalformedURLException {
        m_objStyle = new Style<>();
        m_objRadioMap = new HashMap<>();
        m_objCompMap = new HashMap<>();
        m_objZoneCompMap = new HashMap<>();
        m_objAutoComputeMap = new HashMap<>();
        m_lsPanelGrid = new ArrayList<>();
        m_lsListView = new ArrayList<>();
        m_iMobileHeight = -1;
        m_iMobileWidth = -1;
        m_bintegratedFlag = false;
        m_bFormBuffer = false;
        jsonControlNameMapping = new JSONObject();
        isIbpsDesignedForm = false;
        this.m_objUrl = new URL(pUrl);
        this.m_bCompressed = pCompressed;
        // Overrides the -1 defaults set a few lines above.
        this.m_iMobileHeight = mobHeight;
        this.m_iMobileWidth = mobWidth;
    }

    public NGFReader(String pUrl, boolean pCompressed, int mobHeight, int mobWidth, String pCookieList) throws MalformedURLException {
        m_objStyle = new Style<>();
        m_objRadioMap = new HashMap<>();
        m_objCompMap = new HashMap<>();
        m_objZoneCompMap = new HashMap<>();
        m_objAutoComputeMap = new HashMap<>();
        m_lsPanelGrid = new ArrayList<>();
        m_lsListView = new ArrayList<>();
        m_iMobileHeight = -1;
        m_iMobileWidth = -1;
        m_bintegratedFlag = false;
        m_bFormBuffer = false;
        jsonControlNameMapping = new JSONObject();
        isIbpsDesignedForm = false;
        this.m_objUrl = new URL(pUrl);
        this.m_bCompressed = pCompressed;
        this.m_iMobileHeight = mobHeight;
        this.m_iMobileWidth = mobWidth;
        this.cookieList = pCookieList;
    }

    /**
     * File-path source. pUrl is kept as a path and m_objUrl stays null.
     */
    public NGFReader(String pUrl, boolean pCompressed, boolean isPath, String pFormOrSubform) throws MalformedURLException {
        m_objStyle = new Style<>();
        m_objRadioMap = new HashMap<>();
        m_objCompMap = new HashMap<>();
        m_objZoneCompMap = new HashMap<>();
        m_objAutoComputeMap = new HashMap<>();
        m_lsPanelGrid = new ArrayList<>();
        m_lsListView = new ArrayList<>();
        m_iMobileHeight = -1;
        m_iMobileWidth = -1;
        m_bintegratedFlag = false;
        m_bFormBuffer = false;
        jsonControlNameMapping = new JSONObject();
        isIbpsDesignedForm = false;
        // The base directory or full file path that getFormBufferFromPath extends according to
        // pFormOrSubform.
        this.m_strFormPath = pUrl;
        this.m_bCompressed = pCompressed;
        // Must be true for this constructor. Only then does getBuffer call getFormBufferFromPath
        // instead of deCompress, which needs m_objUrl.
        this.m_bintegratedFlag = isPath;
        this.m_strFormorSubform = pFormOrSubform;
    }

    /**
     * In-memory source. The string is decoded once here, and the result is treated as
     * uncompressed.
     */
    public NGFReader(boolean isBuffer, String pBuffer) {
        m_objStyle = new Style<>();
        m_objRadioMap = new HashMap<>();
        m_objCompMap = new HashMap<>();
        m_objZoneCompMap = new HashMap<>();
        m_objAutoComputeMap = new HashMap<>();
        m_lsPanelGrid = new ArrayList<>();
        m_lsListView = new ArrayList<>();
        m_iMobileHeight = -1;
        m_iMobileWidth = -1;
        m_bintegratedFlag = false;
        m_bFormBuffer = false;
        jsonControlNameMapping = new JSONObject();
        isIbpsDesignedForm = false;
        // The decoded bytes must hold the whole dump, including the picture area that getBuffer
        // slices off.
        this.m_strFormBuffer = EncodeImage.decodeImageData(pBuffer);
        this.m_bCompressed = false;
        this.m_bFormBuffer = isBuffer;
        // Also marks the read as integrated, so the buffer never enters or reads from the URL
        // cache.
        this.m_bintegratedFlag = true;

    }

    /**
     * Returns omniforms components mapped to their corresponding id
     *
     * @return Component map
     */
    public Map<String, UIComponent> getComponentMap() {
        return m_objCompMap;
    }

    public String getStrID() {
        return m_strId;
    }

    /**
     * Returns omniforms components mapped to their respective names
     *
     * @return Component map
     */
    public Map<String, UIComponent> getComponentNameMap() {
        return m_objCompNameMap;
    }

    /**
     * Returns list of omniforms components having data binding
     *
     * @return List of components
     */
    public List<FieldHolder> getMappedCompList() {
        return m_lsFields;
    }

    /**
     * Returns the list of parent-child relationships of various components
     *
     * @return List of relationships
     */
    public List<Relation> getCompRelationList() {
        return m_lsRelations;
    }

    /**
     * Reads Omniforms form buffer and returns a componentized view
     *
     * @return Omniforms form
     */
    @Override
    public UIComponent readForm() throws IOException {
        // Any exception in the loop, such as an unknown type token or a ClassCastException, is
        // logged and makes the whole read return null.
        try {
            // Get the tokenized form buffer
            String[] strLines = getBuffer();
            if (strLines == null) {
                return null;
            }
            // The header's first field looks like "Controls=N". getValueofTag extracts N and
            // returns 0 when the field is missing.
            NGStringTokenizer objTokens
                    = new NGStringTokenizer(strLines[1], m_strMainSep);
            int iCtrlCount = getValueofTag(objTokens.nextToken(), "Controls");
            int iIndex;
            UIComponent objComp = null;
            Constant.CONTROL_TYPE objCtrlType;

            Form objForm;

            // An empty third line marks the designed-form flavour. That changes how
            // getNameAndField names controls and pins the UI mode.
            if (strLines[2].equalsIgnoreCase("")) {
                isIbpsDesignedForm = true;
                m_StrFormUI = "Standard";
            }

            for (iIndex = 0; iIndex < iCtrlCount + 1; ++iIndex) {
                // Clear any styles already present from previous controls
                m_objStyle.clear();
                // Skip loop if no remaining controls left
                if (iIndex + 4 >= strLines.length) {
                    break;
                }
                // The tokenizer is reused; resetting its source keeps the separator.
                objTokens.setSourceString(strLines[iIndex + 4]);
                // The first token names the control type. Enum valueOf throws for an unknown name,
                // which aborts the whole read.
                objCtrlType = Constant.CONTROL_TYPE.valueOf(objTokens.nextToken());
                switch (objCtrlType) {
                    // The form line must come first. It publishes the form reference that
                    // setControlBounds, readZoneBehavior's caller and getRadioButton all fetch
                    // from FormContext.
                    case FRM: // Form
                        FormContext.getCurrentInstance().setFormFragment(false);
                        objComp = readControlForm(objTokens);
                        ((DefaultFormContext) FormContext.getCurrentInstance()).setFormReference((FormReference) objComp);
                        break;
                    case TXT: // Text Box
                        objComp = readControlText(objTokens);
                        break;
                    case DUR: // DUR
                        objComp = readControlDUR(objTokens);
                        break;
                    case LBL: // Label
                        objComp = readControlLabel(objTokens);
                        break;
                    case CBO: // Combo
                        objComp = readControlCombo(objTokens);
                        break;
                    case CMD: // Button
                        objComp = readControlButton(objTokens);
                        break;
                    case LST: // List
                        objComp = readControlList(objTokens);
                        break;
                    case OPT: // Radio
                        objComp = readControlRadio(objTokens);
                        break;
                    case RDO: // RadioGroup
                        objComp = readControlRadioGroup(objTokens);
                        break;
                    case CHK: // Check Box
                        objComp = readControlCheck(objTokens);
                        break;
                    case MASK: // Masked Edit
                        objComp = readControlMask(objTokens);
                        break;
                    case LVW: // List view
                        objComp = readControlLVW(objTokens);
                        break;
                    case DPKR: // Date picker
                        objComp = readControlDatePicker(objTokens);
                        break;
                    case FRA: // Frame
                        objComp = readControlPanel(objTokens);
                        break;
                    case TAB: // Tab view
                        objComp = readControlTab(objTokens);
                        break;
                    case PIC: // Picture
                        objComp = readControlPicture(objTokens);
                        break;
                    case PNG:
                        objComp = readControlPanelGrid(objTokens);
                        break;
                    case IFRM: // IFrame
                        objComp = readControlIFrame(objTokens);
                        break;
                    // Zone lines produce no component. The behaviour is stored in the form's
                    // behaviour map under the zone name, and continue skips the registration
                    // below.
                    case ZONE: // Zone
                        ZoneBehavior objBhrv
                                = readZoneBehavior(objTokens);
                        objForm = (Form) FormContext.getCurrentInstance().
                                getFormReference();
                        (objForm.getM_objBhvrMap()).put(objBhrv.getZoneName(), objBhrv);
                        // Skips the registration and the name-mapping update below.
                        continue;
                    default:
                        break;
                }

                // A null result means the reader logged an error; that control is skipped but the
                // rest of the form still loads.
                if (objComp != null) {
                    // Set various common attributes and properties in
                    // the attribute map
                    setBasicAttributes(objComp);
                    // m_strId holds whatever addRelation recorded last, which for most readers is
                    // the control's own id. readControlForm sets it to "0" directly.
                    m_objCompMap.put(m_strId, objComp);
                    // Passing null for the FacesContext relies on the component's getClientId
                    // accepting it.
                    m_objCompNameMap.put(objComp.getClientId(null), objComp);
                }
                // The same JSON object is set on every pass, so the form always sees the full
                // mapping collected so far.
                objForm = (Form) FormContext.getCurrentInstance().getFormReference();
                objForm.setCompNameMappingMap(jsonControlNameMapping);
            }

            // Only reached after every line is read, because layout needs all components and
            // relations to exist.
            return initializeForm();
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Arranges the various UIComponents in a suitable tree structure that will
     * be attached to form component. Other values such as form state, picklist
     * are also initialized.
     *
     * @return
     */
    private UIComponent initializeForm() {
        // Any failure here is logged and yields null for the whole form, as in readForm.
        try {
            Set<Map.Entry<String, UIComponent>> objCompEntrySet;
            Set<Map.Entry<String, String>> objZoneEntrySet;
            Set<Map.Entry<ExpressionHolder, String>> objACEntrySet;

            // Builds the tree first. Repeater and panel-grid layout move already-attached
            // components into new containers and use getParent on them.
            UIComponent objForm = layoutForm();
            // Runs before layoutPanelGrid and the field sort. It renames repeater child fields and
            // removes them from m_lsFields, which the sort below then reflects.
            layoutRepeaters();
            layoutPanelGrid();
            // Parses the list view rule text saved during reading, now that the list views exist.
            setListViewFormattingRules();

            // Orders mapped fields with TabComparator once repeater children have been removed.
            Collections.sort(m_lsFields, new TabComparator());

            // Attach behaviors to various entries found in Zone map
            objZoneEntrySet = m_objZoneCompMap.entrySet();
            // Key is the component name and value the zone name. A zone with no matching ZONE
            // line, or a null value, is skipped. The matching component gets the zone behaviour on
            // focus.
            if (!objZoneEntrySet.isEmpty()) {
                for (Map.Entry<String, String> objZoneEntry : objZoneEntrySet) {
                    ClientBehavior objBehavior = ((Form) objForm).getM_objBhvrMap().get(objZoneEntry.getValue());
                    if (objBehavior != null && objZoneEntry.getValue() != null) {
                        ClientBehaviorHolder objHolder
                                = (ClientBehaviorHolder) FormContext.getCurrentInstance().getFormReference().getComponent(objZoneEntry.getKey());
                        objHolder.addClientBehavior("focus", objBehavior);
                    }
                }
            }
            // Iterates the name map rather than the id map, so generated radio groups are
            // included. Only CommandHolder entries get default behaviours.
            objCompEntrySet = m_objCompNameMap.entrySet();
            if (!objCompEntrySet.isEmpty()) {
                for (Map.Entry<String, UIComponent> objCompEntry : objCompEntrySet) {
                    UIComponent objComp = objCompEntry.getValue();
                    if (objComp != null && objComp instanceof CommandHolder) {
                        addClientBehaviors((CommandHolder) objComp);
                    }

                }
            }
            // Add picklist & state holder comps to our root component
            PickList objPckLst = FormContext.getCurrentInstance().
                    getDefaultPickList();
            // The shared pick list is attached to the root so that it renders with the form.
            objForm.getChildren().add(objPckLst);
            StateHolder objStateHolder
                    = FormContext.getCurrentInstance().getStateHolder();
            // Gives the state holder an id derived from the form id; for a form id "F1" that is
            // "F1_StateHolder".
            objStateHolder.setId(objForm.getId() + "_StateHolder");
            // Process Autocompute Map by reading the exposed methods &
            // adding client behaviors to the related components
            objACEntrySet = m_objAutoComputeMap.entrySet();
            // Expressions are parsed only now, because ExpressionReader resolves operand names
            // against the complete form. Each holder's data type guides parsing.
            if (!objACEntrySet.isEmpty()) {
                for (Map.Entry<ExpressionHolder, String> objACCompEntry : objACEntrySet) {
                    ExpressionHolder objComp = objACCompEntry.getKey();
                    String strExpression = objACCompEntry.getValue();
                    if (objComp != null) {
                        // A fresh reader per expression, so the updater lists and operand ids
                        // below belong to this holder only.
                        ExpressionReader objReader
                                = new ExpressionReader((FormReference) objForm, objComp.getDataType());
                        objComp.setExpression(objReader.readExpression(strExpression));
                        // Initialize the updaters with proper values and attach
                        // client behaviors to related fields
                        for (ExpressionUpdater objUpdater : objReader.getExpressionUpdater()) {
                            // Tells every updater which holder's id it feeds.
                            objUpdater.addExpressionHolder(((UIComponent) objComp).getId());
                        }
                        // Each operand id is looked up on its own: literals are not in the name
                        // map and are skipped, so no control gets another operand's behaviour.
                        for (String strId : objReader.getM_upDaterIds()) {
                            // Looked up by name. Operand ids that are not components, such as
                            // literals, return null and get no behaviour.
                            CommandHolder objCmdHolder = (CommandHolder) getComponentNameMap().get(strId);
                            List<String> objExec = new ArrayList<>();
                            List<String> objRen = new ArrayList<>();
                            objRen.add(((UIComponent) objComp).getId());
                            // Builds one valueChange Ajax call per operand. It executes the
                            // operand and re-renders the holder. For "A + B" on a box "Total",
                            // changing A posts A and redraws Total.
                            if (objCmdHolder != null) {
                                objExec.add(((UIComponent) objCmdHolder).getId());
                                AjaxBehavior objAjxBehvr = new EventBehavior(Constant.EVENT.VALUE_CHANGED);
                                objAjxBehvr.setExecute(objExec);
                                objAjxBehvr.setRender(objRen);
                                objAjxBehvr.addAjaxBehaviorListener(
                                        FormContext.getCurrentInstance().
                                                getEventMulticaster());
                                objAjxBehvr.setOnevent("com.garlevel.omniforms.util.changeCursor");
                                // Runs processUpdates on the operand right after wiring it, under
                                // the current FacesContext.
                                objCmdHolder.
                                        addClientBehavior("valueChange", objAjxBehvr);
                                ((UIComponent) objCmdHolder).
                                        processUpdates(FacesContext.getCurrentInstance());
                            }
                        }
                    }
                }
            }
            // Disabled frames were collected while reading and are disabled again here, after
            // layoutForm has attached their children.
            if (m_lsDisabledPanel != null) {
                for (int iCount = 0; iCount < m_lsDisabledPanel.size(); iCount++) {
                    Panel objPanel = m_lsDisabledPanel.get(iCount);
                    if (objPanel != null) {
                        objPanel.setDisabled(true);
                    }
                }
            }

            // Added to support readonly repeaters
            if (m_lsReadOnlyRepeaters != null) {
                // Same pattern for read-only frames, applied after layout.
                for (int iCount = 0; iCount < m_lsReadOnlyRepeaters.size(); iCount++) {
                    Panel objPanel = m_lsReadOnlyRepeaters.get(iCount);
                    if (objPanel != null) {
                        objPanel.setReadonly(true);
                    }
                }
            }
            //Added for Readonly tabs
            if (m_lsReadOnlyTabs != null) {
                // Tabs were added to this list only when their read-only token was true.
                for (int iCount = 0; iCount < m_lsReadOnlyTabs.size(); iCount++) {
                    TabView objTab = m_lsReadOnlyTabs.get(iCount);
                    objTab.setReadOnly(true);
                }
            }
            Form formObject = (Form) objForm;
            // Called last so that it runs on the finished tree.
            formObject.localizeForm();
            return objForm;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Adds a set of default client behaviours based on the component type.
     * Example Submit behaviour to data entry components
     *
     * @param pComp Component to be processed
     *
     */
    protected void addClientBehaviors(CommandHolder pComp) {

        // Errors are logged and swallowed, so one bad component leaves the others' behaviours
        // intact.
        try {
            final String strFormat;
            ClientBehavior objBehavior;
            if (pComp instanceof DatePicker) {
                strFormat = ((DatePicker) pComp).getFormat().replaceAll("d", "#").replaceAll("M", "*").replaceAll("y", "#").replaceAll("m", "*").replaceAll("s", "#").replaceAll("H", "#").replaceAll("S", "#");
                objBehavior = new MaskBehavior(strFormat);
                pComp.addClientBehavior("mouseover", objBehavior);
            }
            String strParId = null;
            // A component sitting in a repeater column remembers the column id. The id is added to
            // every Ajax execute list and selects the repeater submit behaviour.
            if (((UIComponent) pComp).getParent() instanceof RepeaterColumn) {
                strParId = ((UIComponent) pComp).getParent().getId();
            }

            // Add client behaviours
            pComp.addClientBehavior("blur", m_objZoneClearBhvr);
            // Every component clears its zone on blur. Inputs, radio items and list views also get
            // the shared focus behaviour and a valueChange submit. Inside a repeater the submit
            // comes from SubmitRepBehavior instead.
            if (pComp instanceof UIInput || pComp instanceof RadioItem || pComp instanceof ListView) {
                pComp.addClientBehavior("focus", m_objFocusBhrv);
                if (strParId == null) {
                    pComp.addClientBehavior("valueChange", m_objSubmitBhrv);
                } else {
                    pComp.addClientBehavior("valueChange", SubmitRepBehavior.getCurrentBehavior());
                }
            }
            Collection<String> objRen;
            pComp.getEventNames();

            // Covers each EVENT constant. Events without a JSF name from OFUtility.getJSFEvent are
            // skipped entirely.
            for (Constant.EVENT objEvent : m_objEvents) {
                String strEvent = OFUtility.getJSFEvent(objEvent);
                if (strEvent != null) {
                    List<ICommand> lsCommands = pComp.getRegisteredCommands(objEvent);
                    // With registered commands, one Ajax behaviour is built whose execute and
                    // render sets are the union of all the commands' sets. HashSet removes
                    // duplicates.
                    if (lsCommands != null && !lsCommands.isEmpty()) {
                        Collection<String> objExec = new HashSet<>();
                        objRen = new HashSet<>();
                        // The component itself is always executed.
                        objExec.add("@this");
                        if (null != strParId) {
                            objExec.add(strParId);
                        }
                        SystemCommand objSysCommand;
                        for (ICommand objCommand : lsCommands) {
                            if (objCommand instanceof SystemCommand) {
                                objSysCommand = (SystemCommand) objCommand;
                                // Row commands (add, modify, insert) also get a click validator.
                                // The validator is built from the command's first parameter and
                                // its name.
                                if (objSysCommand.getCommandName().equals("NGAddRow") || objSysCommand.getCommandName().equals("NGModifyRow") || objSysCommand.getCommandName().equals("NGInsertRow")) {
                                    LVWDataValidationBehaviour objLVWBhvr = new LVWDataValidationBehaviour(((SystemCommand) objCommand).getParameters().get(0), objSysCommand.getCommandName());
                                    pComp.addClientBehavior("click", objLVWBhvr);
                                }
                            }
                            // A null or empty execute or render collection from a command is
                            // ignored.
                            Collection<String> objComExec = objCommand.getExecute();
                            if (objComExec != null && !objComExec.isEmpty()) {
                                objExec.addAll(objComExec);
                            }
                            Collection<String> objComRen = objCommand.getRender();
                            if (objComRen != null && !objComRen.isEmpty()) {
                                objRen.addAll(objComRen);
                            }
                        }
                        // If component raises keypress event, add keybehavior
                        // other wise add regular event behavior to the components
                        AjaxBehavior objAjxBehvr;
                        // Plain key presses use the event code, F1 to F12 use the enum constant,
                        // and all other events use EventBehavior.
                        if (objEvent.equals(Constant.EVENT.KEY_PRESSED)) {
                            objAjxBehvr = new KeyBehavior(objEvent.getEventCode());
                        } else if (objEvent.equals(Constant.EVENT.KEY_PRESSEDF1) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF2) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF3) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF4) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF5) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF6) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF7) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF8) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF9) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF10) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF11) || objEvent.equals(Constant.EVENT.KEY_PRESSEDF12)) {
                            objAjxBehvr = new KeyBehavior(objEvent);
                        } else {
                            objAjxBehvr = new EventBehavior(objEvent);
                        }
                        objAjxBehvr.setExecute(objExec);
                        boolean isWebService = false;
                        // Pulls "@form" out of the render set and renders "ngform" instead. For a
                        // render set {"@form","txtA"} the result is {"txtA","ngform"}, and no
                        // cursor callback is set.
                        Iterator iter = objRen.iterator();
                        while (iter.hasNext()) {
                            String str = String.valueOf(iter.next());
                            if ("@form".equals(str)) {
                                iter.remove();
                                isWebService = true;
                            }
                        }
                        // Render the whole form instead of "@form"
                        if (isWebService) {
                            // Added after iterating, so the set is not modified during the
                            // iterator walk.
                            objRen.add("ngform");
                        }
                        objAjxBehvr.setRender(objRen);
                        objAjxBehvr.addAjaxBehaviorListener(FormContext.getCurrentInstance().getEventMulticaster());
                        // The cursor callback is set only when "@form" was not requested.
                        if (!isWebService) {
                            objAjxBehvr.setOnevent("com.garlevel.omniforms.util.changeCursor");
                        }
                        pComp.addClientBehavior(strEvent, objAjxBehvr);
                    } else if (!objEvent.equals(Constant.EVENT.KEY_PRESSEDF1) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF2) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF3) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF4) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF5) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF6) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF7) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF8) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF9) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF10) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF11) && !objEvent.equals(Constant.EVENT.KEY_PRESSEDF12)) {
                        Collection<String> objExec;
                        AjaxBehavior objAjxBehvr;
                        objExec = new ArrayList<>();
                        objExec.add("@form");
                        // Uses the multicaster like the command branch, so the server sees the
                        // event.
                        objAjxBehvr = new GenericBehavior(objEvent);
                        objAjxBehvr.setExecute(objExec);
                        objAjxBehvr.addAjaxBehaviorListener(FormContext.getCurrentInstance().getEventMulticaster());
                        pComp.addClientBehavior(strEvent, objAjxBehvr);
                    }
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    /**
     * Reads form control data from the given tokens
     *
     * @param pTokens Tokenized form control info
     * @return NGForm
     */
    protected UIComponent readControlForm(NGStringTokenizer pTokens) {

        // Token order: name, 3 skipped, width, height, 3 skipped, font (5), events, class name,
        // colours (2), 2 skipped, unit flag, copy, paste, then optional tokens.
        try {
            Form objForm = OFUtility.createComponent("com.garlevel.omniforms.component.Form", Form.class);

            objForm.setStyleClass("oforms_ngform");
            // The form is not given an addRelation call. Setting the id to "0" directly is what
            // makes readForm store it where layoutForm and getRadioButton look for it.
            m_strId = "0";
            // Not passed through processId, unlike most control names.
            objForm.setName(pTokens.nextToken());
            // The three skipped tokens precede the design width and height.
            pTokens.skipTokens(3);
            m_objStyle.put("position", "relative");
            m_objStyle.put("left", "0px");
            m_objStyle.put("top", "0px");
            m_objStyle.put("overflow", "hidden");
            m_objStyle.put("text-align", "left");
            // These are raw design units; they are converted to pixels below unless the unit flag
            // is "P".
            int iWidth = Integer.parseInt(pTokens.nextToken());
            int iHeight = Integer.parseInt(pTokens.nextToken());
            pTokens.skipTokens(3);
            objForm.setDisabled(false);
            setControlFont(pTokens);
            readControlEvent(objForm, pTokens.nextToken());
            // The raw class token goes onto the form. The local copy falls back to the form name
            // and gets a trailing "_", giving for example "Order_", which getNameAndField compares
            // against.
            m_strClassName = pTokens.nextToken();
            objForm.setClassName(m_strClassName);
            if ((m_strClassName == null) || ("".equals(m_strClassName))) {
                m_strClassName = objForm.getName();
            }
            m_strClassName = m_strClassName + "_";
            // Uses setControlColor, so the form's colours are converted with the RGB flag off.
            setControlColor(pTokens);
            pTokens.skipTokens(2);
            // Any unit flag other than "P" divides the sizes by 15. For example 9000 by 6000
            // becomes 600 by 400.
            if (!pTokens.nextToken().equalsIgnoreCase("P")) {
                iWidth /= 15;
                iHeight /= 15;
            }
            // Ratio of device size to design size. A 300px device width on a 600px form gives 0.5,
            // and setControlBounds then halves every control's width.
            if (m_iMobileWidth > 0) {
                objForm.setM_fAspectRatioW((float) m_iMobileWidth / (float) iWidth);
            } else {
                objForm.setM_fAspectRatioW(1);
            }
            if (m_iMobileHeight > 0) {
                objForm.setM_fAspectRatioH((float) m_iMobileHeight / (float) iHeight);
            } else {
                objForm.setM_fAspectRatioH(1);
            }

            // When a device size is set, the form is sized to the device rather than to the
            // design.
            if (m_iMobileWidth > 0) {
                m_objStyle.put("width", m_iMobileWidth + "px");
            } else {
                m_objStyle.put("width", iWidth + "px");
            }
            if (m_iMobileHeight > 0) {
                m_objStyle.put("height", m_iMobileHeight + "px");
            } else {
                m_objStyle.put("height", iHeight + "px");
            }

            objForm.setStyle(m_objStyle.getStyle());
            // Form-level switches. The per-control copy and paste tokens are honoured only when
            // these are true.
            m_bCopy = getBooleanData(pTokens.nextToken());
            m_bPaste = getBooleanData(pTokens.nextToken());
            objForm.getAttributes().put("Copy", m_bCopy);
            objForm.getAttributes().put("Paste", m_bPaste);

            // Skips one token. Any token after it, whatever its value, switches the colour mode to
            // RGB.
            pTokens.skipTokens(1);

            if (pTokens.hasMoreTokens()) {
                m_bRgb = true;
            }

            // The curved-border flag is optional and is read only if one more token exists.
            pTokens.skipTokens(1);
            if (pTokens.hasMoreTokens()) {

                // Must be known before the other controls are read, since their style classes
                // depend on it.
                m_CurvedBorder = getBooleanData(pTokens.nextToken());
                objForm.getAttributes().put("CurvedBorder", m_CurvedBorder);

            }

            // Shares the form's own collections. From here on, adding to m_lsFields or
            // m_objCompNameMap changes the form directly.
            m_lsFields = objForm.getMappedComponents();
            m_objCompNameMap = objForm.getComponentMap();
            return objForm;

        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads TextBox control data from the given tokens
     *
     * @param pTokens Tokenized Control info
     * @return Textbox
     */
    protected UIComponent readControlText(NGStringTokenizer pTokens) {

        // Token order: name;field, text, bounds (4), enabled, visible, id, parent, type code, max,
        // min, font (5), tab index, zone, 3 skipped, events, max length, colours (2), expression,
        // skipped, multiline, short-date flag, read-only, round-off, alignment, case, mandatory,
        // tooltip, digit grouping, pattern, disabled colour, copy, paste, optional CSS.
        try {
            TextBox objTextBox = OFUtility.createComponent("com.garlevel.omniforms.component.TextBox", TextBox.class);
            // Splits "Name;Field". With no field part the second element is null, and
            // addMappedComponent then ignores the box.
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);
            objTextBox.setName(OFUtility.processId(strNameField[0]));
            objTextBox.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objTextBox);
            // The initial text is kept aside and applied after the data type is final.
            String strText = pTokens.nextToken();
            int iMaxVal
                    = 0;
            int iMinVal=0;
            Float fMaxVal = null;
            Float fMinVal=null;
            // Writes left, top, width and height into the shared style, with width and height
            // scaled by the form's aspect ratio.
            setControlBounds(pTokens);

            // A zero-width box also loses its border.
            if("0".equals(m_objStyle.get("width",true))){
                m_objStyle.put("border","0px");
            }
            // The token means "enabled", so it is inverted.
            objTextBox.setDisabled(!getBooleanData(pTokens.nextToken()));
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objTextBox.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objTextBox.getAttributes().put("display", "none");
            }

            // Records (id, parent) and makes this box's id the one readForm registers.
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            Constant.Data_Type objType
                    = Constant.Data_Type.Text;
            // Codes 1 to 6 map to Integer, Date, Long, Float, Time and Boolean. Code 0 or any
            // unknown value stays Text.
            switch (Integer.
                    parseInt(pTokens.nextToken())) {

                case 1: // Integer
                    objType = Constant.Data_Type.Integer;
                    break;
                case 2: // Date
                    objType = Constant.Data_Type.Date;
                    break;
                case 3: // Long
                    objType = Constant.Data_Type.Long;
                    break;
                case 4: // Float
                    objType = Constant.Data_Type.Float;
                    break;
                case 5: // Time
                    objType = Constant.Data_Type.Time;
                    break;
                case 6: // Boolean
                    objType = Constant.Data_Type.Boolean;
                    break;
                default:
                    break;
            }
            String strToken
                    = pTokens.nextToken();
            // A blank max keeps the defaults. Float boxes parse as float, every other type parses
            // as int, so "2.5" on an Integer box throws and drops the control.
            if (strToken.trim().length() > 0) {
                if(objType == Constant.Data_Type.Float){
                    fMaxVal=Float.parseFloat(strToken);
                }else{
                    iMaxVal = Integer.parseInt(strToken);
                }
            }

            strToken = pTokens.nextToken();
            // Same rule for the minimum.
            if (strToken.trim().length() > 0) {
                if(objType == Constant.Data_Type.Float){
                    fMinVal=Float.parseFloat(strToken);
                }
                else{
                iMinVal = Integer.parseInt(strToken);
                }
            }
            // Font tokens sit after the range tokens for this control.
            setControlFont(pTokens);
            objTextBox.setTabindex(pTokens.nextToken());
            objTextBox.setZone(pTokens.nextToken());

            // Update zone component map
            if (!"".equals(objTextBox.getZone())) {
                // Boxes with a non-empty zone are recorded by name for initializeForm.
                m_objZoneCompMap.put(objTextBox.getName(), objTextBox.getZone());
            }
            // Three tokens before the event descriptor are skipped.
            pTokens.skipTokens(3);
            // Parses the command descriptor and registers any subform targets.
            readControlEvent(objTextBox, pTokens.nextToken());
            int iLength
                    = Integer.parseInt(pTokens.nextToken());
            // Zero or a negative number leaves the length unlimited.
            if (iLength > 0) {
                objTextBox.setMaxlength(iLength);
            }
            setControlColor(pTokens);
            // Handle Autocompute data
            String strExpression = pTokens.nextToken();
            // A non-blank expression queues the box for autocompute and forces it read-only below.
            boolean bReadOnly
                    = false;
            if (strExpression.trim().length() > 0) {
                m_objAutoComputeMap.put(objTextBox, strExpression);
                bReadOnly = true;
            }
            // This token is read and discarded to stay aligned.
            pTokens.nextToken();
            objTextBox.setMultiline(getBooleanData(pTokens.nextToken()));
            String strShortDate = pTokens.nextToken();
            // The short-date token is honoured only for Date boxes, and only when it is non-blank
            // and true.
            if (objType == Constant.Data_Type.Date
                    && strShortDate.trim().length() > 0
                    && getBooleanData(strShortDate)) {
                objType = Constant.Data_Type.Short_Date;
            }
            objTextBox.setDataType(objType);
            objTextBox.setText(strText);
            // A max of 0 means default: Long boxes get Integer.MAX_VALUE and Integer boxes get
            // Short.MAX_VALUE (32767). An Integer box with blank limits therefore gets max 32767
            // and min 0.
            if (objType == Constant.Data_Type.Long
                    || objType == Constant.Data_Type.Integer) {
                iMaxVal = (iMaxVal == 0) ? ((objType == Constant.Data_Type.Long)
                        ? Integer.MAX_VALUE : Short.MAX_VALUE) : iMaxVal;
                objTextBox.getAttributes().put("max", iMaxVal);
                objTextBox.getAttributes().put("min", iMinVal);
            } else if (objType == Constant.Data_Type.Float) {
                // Float limits are stored only when present.
                if(fMaxVal!=null)
                        objTextBox.getAttributes().put("max", fMaxVal);
                if(fMinVal!=null)
                        objTextBox.getAttributes().put("min", fMinVal);
                // Integer digits are round(max − min) and fraction digits are round(min). With max
                // 10 and min 2 that gives 8 integer digits and 2 fraction digits.
                if (fMaxVal != null && fMaxVal > 0) {
                    objTextBox.setIntegerDigits(Math.round(fMaxVal - (fMinVal != null ? fMinVal : 0f)));
                }
                if(fMinVal!=null)
                objTextBox.setFractionDigits(Math.round(fMinVal));
            }
            // Read-only if the token says so or an autocompute expression was found.
            objTextBox.setReadonly(getBooleanData(pTokens.nextToken()) || bReadOnly);
            objTextBox.setRoundOff(getBooleanData(pTokens.nextToken()));
            String strTemp = null;

            // Left alignment leaves text-align unset. Right and center write it to the style, and
            // codes other than 0 to 2 leave it unchanged.
            switch (Integer.parseInt(pTokens.nextToken())) {
                case 0: // Left
                    strTemp = "left";
                    break;
                case 1: // Right
                    strTemp = "right";
                    m_objStyle.put("text-align", strTemp);
                    break;
                case 2: // Center
                    strTemp = "center";
                    m_objStyle.put("text-align", strTemp);
                    break;
                default:
                    break;
            }
            // Uses the first character, N, L or U. An empty token throws here and the whole
            // control is dropped.
            switch (pTokens.nextToken().charAt(0)) {
                case 'N': // None
                    strTemp = "none";
                    break;
                case 'L': // Lower case
                    strTemp = "lowercase";
                    m_objStyle.put("text-transform", strTemp);
                    break;
                case 'U': // Upper case
                    strTemp = "uppercase";
                    m_objStyle.put("text-transform", strTemp);
                    break;
                default:
                    break;
            }
            // Records the case word in the attributes even for "none", whereas the style gets
            // text-transform only for L and U.
            objTextBox.getAttributes().put("text-transform", strTemp);
            // Stored as an attribute, not a component property.
            objTextBox.getAttributes().put("mandatory", getBooleanData(pTokens.nextToken()));
            // Only tooltips starting with "U" are kept; see getToolTip.
            objTextBox.setTitle(getToolTip(pTokens.nextToken()));
            objTextBox.setDigitGrouping(getBooleanData(pTokens.nextToken()));
            String strPattern = pTokens.nextToken();
            // The pattern token is an XML descriptor. Parse errors are logged and the box keeps no
            // pattern behaviour.
            if (strPattern != null && strPattern.trim().length() > 0) {
                try {
                    // Properties are set for regular expression based pattern
                    // validation
                    strPattern = getPatternString(strPattern, objTextBox);
                    // A custom pattern is checked when focus leaves the box. A built pattern
                    // filters each key press instead. Either way the final regular expression goes
                    // into the "pattern" attribute.
                    if (objTextBox.isCustomPattern()) {
                        FilterCustomPatternBehaviour objCPBhvr
                                = new FilterCustomPatternBehaviour(strPattern);
                        objTextBox.addClientBehavior("blur", objCPBhvr);
                    } else {
                        FilterPatternBehavior objBhvr
                                = new FilterPatternBehavior(strPattern);
                        objTextBox.addClientBehavior("keypress", objBhvr);
                    }
                    objTextBox.getAttributes().put("pattern", strPattern);
                } catch (IOException ex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                } catch (ParsingException ex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                }
            }

            strTemp = pTokens.nextToken();
            // "-1" maps to black, other values are converted with the form's colour mode, and a
            // blank token sets nothing.
            if (strTemp.trim().length() > 0) {
                if (strTemp.equals("-1")) {
                    objTextBox.setDisabledTextStyle("#000000");
                } else {
                    objTextBox.setDisabledTextStyle(OFUtility.getColorAsHex(strTemp, m_bRgb));
                }
            }
            // The token is always consumed, even when the form disables copying, so that later
            // tokens stay aligned.
            if (m_bCopy) {
                objTextBox.getAttributes().put("Copy", getBooleanData(pTokens.nextToken()));
            } else {
                pTokens.nextToken();
                objTextBox.getAttributes().put("Copy", false);
            }
            if (m_bPaste) {
                objTextBox.getAttributes().put("Paste", getBooleanData(pTokens.nextToken()));
            } else {
                pTokens.nextToken();
                objTextBox.getAttributes().put("Paste", false);
            }
            String txtCssClass = "";
            // An optional trailing CSS class is placed first in the style class list.
            if (pTokens.hasMoreTokens()) {
                txtCssClass = pTokens.nextToken();

            }
            objTextBox.setCustomCSS(txtCssClass);
            // Chooses the disabled or enabled class from the state read earlier. The box name plus
            // "_CSS" gives a per-control hook.
            String classTextBox = objTextBox.isDisabled() ? "form-textboxdisable" : "form-textbox";

            // The curved-border flag comes from the form line.
            if (m_CurvedBorder) {
                objTextBox.setStyleClass(txtCssClass + " uiCls curved_border " + objTextBox.getName() + "_CSS " + classTextBox);
            } else {
                objTextBox.setStyleClass(txtCssClass + " uiCls " + objTextBox.getName() + "_CSS " + classTextBox);
            }
            objTextBox.setStyle(m_objStyle.getStyle());
            return objTextBox;

        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads Date Difference Control data from the given tokens
     *
     * @param pTokens Tokenized Control info
     * @return Textbox
     */
    protected UIComponent readControlDUR(NGStringTokenizer pTokens) {

        // Token layout matches readControlText up to the tooltip, with type code 7 for Duration
        // added. There is no pattern, colour, copy, paste or CSS tail.
        try {
            TextBox objTextBox = OFUtility.createComponent("com.garlevel.omniforms.component.TextBox", TextBox.class);
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);
            objTextBox.setName(OFUtility.processId(strNameField[0]));

            // The style class is set before the state is known, so no enabled or disabled class is
            // added here.
            if (m_CurvedBorder) {
                objTextBox.setStyleClass("uiCls curved_border " + objTextBox.getName() + "_CSS");
            } else {

                objTextBox.setStyleClass("uiCls " + objTextBox.getName() + "_CSS");
            }

            objTextBox.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objTextBox);
            String strText = pTokens.nextToken();

            int iMaxVal = 0;
            int iMinVal = 0;
            setControlBounds(pTokens);
            objTextBox.setDisabled(!getBooleanData(pTokens.nextToken()));
            boolean bVisible = getBooleanData(pTokens.nextToken());
            if (bVisible) {
                m_objStyle.put("display", "block");
                objTextBox.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objTextBox.getAttributes().put("display", "none");
            }

            addRelation(pTokens.nextToken(), pTokens.nextToken());

            Constant.Data_Type objType = Constant.Data_Type.Text;
            // Same codes as the text box, plus 7 for Duration.
            switch (Integer.parseInt(pTokens.nextToken())) {
                case 1: // Integer
                    objType = Constant.Data_Type.Integer;
                    break;
                case 2: // Date
                    objType = Constant.Data_Type.Date;
                    break;
                case 3: // Long
                    objType = Constant.Data_Type.Long;
                    break;
                case 4: // Float
                    objType = Constant.Data_Type.Float;
                    break;
                case 5: // Time
                    objType = Constant.Data_Type.Time;
                    break;
                case 6: // Boolean
                    objType = Constant.Data_Type.Boolean;
                    break;
                // Duration exists only in this reader.
                case 7://Duration
                    objType = Constant.Data_Type.Duration;
                    break;
                default:
                    break;
            }
            // Max and min are parsed as ints for every type here, so "2.5" throws even for a Float
            // box.
            String strToken = pTokens.nextToken();
            if (strToken.trim().length() > 0) {
                iMaxVal = Integer.parseInt(strToken);
            }
            strToken = pTokens.nextToken();
            if (strToken.trim().length() > 0) {
                iMinVal = Integer.parseInt(strToken);
            }
            setControlFont(pTokens);
            objTextBox.setTabindex(pTokens.nextToken());
            objTextBox.setZone(pTokens.nextToken());

            // Update zone component map
            if (!"".equals(objTextBox.getZone())) {
                m_objZoneCompMap.put(objTextBox.getName(), objTextBox.getZone());
            }
            pTokens.skipTokens(3);
            readControlEvent(objTextBox, pTokens.nextToken());
            int iLength = Integer.parseInt(pTokens.nextToken());
            if (iLength > 0) {
                objTextBox.setMaxlength(iLength);
            }
            setControlColor(pTokens);
            // Handle Autocompute data
            String strExpression = pTokens.nextToken();
            boolean bReadOnly = false;
            if (strExpression.trim().length() > 0) {
                m_objAutoComputeMap.put(objTextBox, strExpression);
                bReadOnly = true;
            }
            pTokens.nextToken();
            objTextBox.setMultiline(getBooleanData(pTokens.nextToken()));
            String strShortDate = pTokens.nextToken();
            if (objType == Constant.Data_Type.Date
                    && strShortDate.trim().length() > 0
                    && getBooleanData(strShortDate)) {
                objType = Constant.Data_Type.Short_Date;
            }
            objTextBox.setDataType(objType);
            objTextBox.setText(strText);
            // Same default rule as the text box: a max of 0 becomes 32767 for Integer and
            // Integer.MAX_VALUE for Long.
            if (objType == Constant.Data_Type.Long
                    || objType == Constant.Data_Type.Integer) {
                iMaxVal = (iMaxVal == 0) ? ((objType == Constant.Data_Type.Long)
                        ? Integer.MAX_VALUE : Short.MAX_VALUE) : iMaxVal;
                objTextBox.getAttributes().put("max", iMaxVal);
                objTextBox.getAttributes().put("min", iMinVal);
            } else if (objType == Constant.Data_Type.Float) {
                // With max 8 and min 2 this gives 6 integer digits and 2 fraction digits.
                if (iMaxVal > 0) {
                    objTextBox.setIntegerDigits(iMaxVal - iMinVal);
                }
                objTextBox.setFractionDigits(iMinVal);
            }
            objTextBox.setReadonly(getBooleanData(pTokens.nextToken()) || bReadOnly);
            objTextBox.setRoundOff(getBooleanData(pTokens.nextToken()));
            String strTemp = null;
            // Unlike the text box, alignment is always written to the style, including left.
            switch (Integer.parseInt(pTokens.nextToken())) {
                case 0: // Left
                    strTemp = "left";
                    break;
                case 1: // Right
                    strTemp = "right";
                    break;
                case 2: // Center
                    strTemp = "center";
                    break;
                default:
                    break;
            }
            // strTemp holds null here if the code was not 0 to 2.
            m_objStyle.put("text-align", strTemp);
            switch (pTokens.nextToken().charAt(0)) {
                case 'N': // None
                    strTemp = "none";
                    break;
                case 'L': // Lower case
                    strTemp = "lowercase";
                    break;
                case 'U': // Upper case
                    strTemp = "uppercase";
                    break;
                default:
                    break;
            }
            // Always writes text-transform, including "none".
            m_objStyle.put("text-transform", strTemp);
            objTextBox.getAttributes().put("mandatory", getBooleanData(pTokens.nextToken()));
            // The last token this control reads.
            objTextBox.setTitle(getToolTip(pTokens.nextToken()));
            objTextBox.setStyle(m_objStyle.getStyle());
            return objTextBox;

        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads button control data from the given tokens
     *
     * @param pTokens Tokenized Control info
     * @return button
     */
    protected UIComponent readControlButton(NGStringTokenizer pTokens) {

        // Token order: name, caption, bounds (4), enabled, visible, id, parent, font (5), tab
        // index, 4 skipped, events, fore colour, back colour, tooltip, image, then pressed,
        // rollover and disabled images, optional CSS.
        try {
            Button objButton = OFUtility.createComponent("com.garlevel.omniforms.component.Button", Button.class);
            // The caption becomes the button's value.
            objButton.setName(OFUtility.processId(pTokens.nextToken()));
            objButton.setValue(pTokens.nextToken());
            setControlBounds(pTokens);
            // Inverted for the same reason as in the text box.
            objButton.setDisabled(!getBooleanData(pTokens.nextToken()));
            // The class depends on the enabled state just read.
            String classButton = objButton.isDisabled() ? "form-buttondisable" : "form-button";
            if (m_CurvedBorder) {
                objButton.setStyleClass("uiCls curved_border " + objButton.getName() + "_CSS " + classButton);
            } else {

                objButton.setStyleClass("uiCls " + objButton.getName() + "_CSS " + classButton);
            }

            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objButton.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objButton.getAttributes().put("display", "none");
            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            setControlFont(pTokens);
            objButton.setTabindex(pTokens.nextToken());
            // Four tokens sit between the tab index and the events.
            pTokens.skipTokens(4);
            readControlEvent(objButton, pTokens.nextToken());
            // A blank fore colour leaves the style untouched.
            String strColor = pTokens.nextToken();

            if (!strColor.equals("")) {
                m_objStyle.put("color", OFUtility.getColorAsHex(strColor, m_bRgb));
            }
            strColor = pTokens.nextToken();

            String strFilter = null;
            String strGradient = "";

            // A back colour sets background-color. It also prepares a border string: the colour
            // darkened with Color.darker (each channel times 0.7), as hex, plus " 1px solid".
            if (!strColor.equals("")) {
                Color c = new Color(OFUtility.getColorAsInt(strColor, m_bRgb));
                m_objStyle.put("background-color", OFUtility.getColorAsHex(strColor, m_bRgb));

                // Parses the raw token as a decimal int, so a non-numeric colour throws and the
                // button is dropped.
                Color colBack = new Color(Integer.parseInt(strColor));
                StringBuilder sbBackcolor = new StringBuilder(128);
                sbBackcolor.setLength(0);
                sbBackcolor.append(OFUtility.getColorAsHex(String.valueOf(colBack.darker().getRGB()), m_bRgb)).append(" 1px solid");
                strFilter = sbBackcolor.toString();
            }
            objButton.setTitle(getToolTip(pTokens.nextToken()));
            // A bare file name becomes a server image URL, while a valid absolute URL is kept as
            // is; see convertToUrl.
            String strImg = pTokens.nextToken();
            objButton.setImage(convertToUrl(strImg));

            // With no image but a back colour, the border string goes into the "filter" style and
            // the pressed-image token is not read. In every other case the pressed-image token is
            // consumed, so the token count differs by case.
            if (strImg.equals("") && strFilter != null) {
                m_objStyle.put("filter", strFilter);
            } else {
                // Reached when an image is set or no back colour was given.
                objButton.setPressedImage(convertToUrl(pTokens.nextToken()));
            }

            // Rollover and disabled images are always read.
            objButton.setRollOverImage(convertToUrl(pTokens.nextToken()));
            objButton.setDisabledImage(convertToUrl(pTokens.nextToken()));
            //Button CSS
            String btnCssClass = "";
            // Optional trailing CSS is placed before the existing classes.
            if (pTokens.hasMoreTokens()) {
                btnCssClass = pTokens.nextToken();
            }
            objButton.setStyleClass(btnCssClass + " " + objButton.getStyleClass());
            objButton.setStyle(m_objStyle.getStyle() + strGradient);
            return objButton;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads label control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return Label
     */
    protected UIComponent readControlLabel(NGStringTokenizer pTokens) {

        // Token order: name;field, caption, bounds, enabled, visible, id, parent, font, tab index,
        // colours (2), 1 skipped, link URL, tooltip. Alignment, mandatory, link flag and CSS
        // follow as optional tokens.
        try {
            Label objLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);
            objLabel.setName(OFUtility.processId(strNameField[0]));

            objLabel.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objLabel);
            objLabel.setValue(pTokens.nextToken());
            // Labels have no zone or event tokens.
            setControlBounds(pTokens);
            objLabel.setDisabled(!getBooleanData(pTokens.nextToken()));
            String classLabel = objLabel.isDisabled() ? "form-labeldisable" : "form-label";
            // Labels never get "uiCls" or the curved-border class.
            objLabel.setStyleClass(objLabel.getName() + "_CSS " + classLabel);
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objLabel.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objLabel.getAttributes().put("display", "none");
            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            // Font comes before the tab index for labels too.
            setControlFont(pTokens);

            objLabel.setTabindex(pTokens.nextToken());
            // Labels use the transparent colour conversion.
            setTransparentControlColor(pTokens);
            // One token between the colours and the link URL is skipped.
            pTokens.nextToken();
            // Links are off unless the optional link flag below turns them on.
            objLabel.setLink(false);
            objLabel.setLinkURL(pTokens.nextToken());
            objLabel.setTitle(getToolTip(pTokens.nextToken()));
            // Set alignment only if the token is present
            String strTemp = "left";
            // Each optional tail token is read only if present, so older dumps without them still
            // load. A non-numeric alignment is logged and the rest continues.
            if (pTokens.hasMoreTokens()) {
                try {
                    switch (Integer.parseInt(pTokens.nextToken())) {
                        case 0: // Left
                            strTemp = "left";
                            break;
                        case 1: // Right
                            strTemp = "right";
                            m_objStyle.put("text-align", strTemp);
                            break;
                        case 2: // Center
                            strTemp = "center";
                            m_objStyle.put("text-align", strTemp);
                            break;
                        default:
                            break;
                    }

                } catch (NumberFormatException nfe) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", nfe.getMessage(), nfe);
                }
            }
            // A mandatory flag, when present, goes into the attributes.
            if (pTokens.hasMoreTokens()) {
                try {
                    objLabel.getAttributes().put("mandatory", getBooleanData(pTokens.nextToken()));
                } catch (Exception ex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                }
            }
            // A link flag, when present, overrides the false set above.
            if (pTokens.hasMoreTokens()) {
                boolean bObjLabel = getBooleanData(pTokens.nextToken());
                objLabel.setLink(bObjLabel);
            }

            // Label CSS
            String lblCssClass = "";
            // Optional CSS class, placed first.
            if (pTokens.hasMoreTokens()) {
                lblCssClass = pTokens.nextToken();
            }
            objLabel.setStyleClass(lblCssClass + " " + objLabel.getStyleClass());
            objLabel.setStyle(m_objStyle.getStyle());

            return objLabel;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads Combobox control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return combobox
     */
    protected UIComponent readControlCombo(NGStringTokenizer pTokens) {

        // Token order: name;field, bounds, enabled, visible, id, parent, font, tab index, zone, 3
        // skipped, events, items, selected index, colours (2), skipped autocompute, read-only,
        // sort, mandatory, default value, combo type, 1 trailing.
        try {
            ComboBox objCombo = OFUtility.createComponent("com.garlevel.omniforms.component.ComboBox", ComboBox.class);

            // Unlike the text box, there is no caption token before the bounds.
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);
            objCombo.setName(OFUtility.processId(strNameField[0]));
            objCombo.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objCombo);

            setControlBounds(pTokens);
            objCombo.setDisabled(!getBooleanData(pTokens.nextToken()));

            String classComboBox = objCombo.isDisabled() ? "form-comboboxdisable" : "form-combobox";

            // The double space in the class string is harmless for CSS class lists.
            if (m_CurvedBorder) {
                objCombo.setStyleClass("uiCls  curved_border " + objCombo.getName() + "_CSS " + classComboBox);
            } else {

                objCombo.setStyleClass("uiCls " + objCombo.getName() + "_CSS " + classComboBox);
            }

            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objCombo.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objCombo.getAttributes().put("display", "none");
            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            setControlFont(pTokens);
            objCombo.setTabindex(pTokens.nextToken());
            objCombo.setZone(pTokens.nextToken());

            // Update zone component map
            if (!"".equals(objCombo.getZone())) {
                m_objZoneCompMap.put(objCombo.getName(), objCombo.getZone());
            }
            // Same three skipped tokens as the text box.
            pTokens.skipTokens(3);
            readControlEvent(objCombo, pTokens.nextToken());
            // Fills the item list and sets the contains-items flag; see readItemlist.
            readItemlist(objCombo, pTokens.nextToken());
            // The selected index is parsed now but applied after sorting is set.
            int iSelIndex
                    = Integer.parseInt(pTokens.nextToken());
            // Colours come after the items for combos.
            setControlColor(pTokens);
            // Skip autocompute entry
            pTokens.nextToken();
            // Combos read a read-only token, list boxes do not.
            objCombo.setReadonly(getBooleanData(pTokens.nextToken()));
            Constant.Sorting_Order objOrder
                    = Constant.Sorting_Order.None;
            // 1 means ascending, 2 descending, and anything else leaves the order unsorted.
            switch (Integer.parseInt(pTokens.nextToken())) {
                case 1:
                    objOrder = Constant.Sorting_Order.Ascending;
                    break;
                case 2:
                    objOrder = Constant.Sorting_Order.Descending;
                    break;
                default:
                    break;
            }
            objCombo.setSorting(objOrder);
            // Applied after the sort order is set.
            objCombo.setSelId(iSelIndex);
            objCombo.getAttributes().put("mandatory", getBooleanData(pTokens.nextToken()));
            // The default value is stored as raw text.
            objCombo.setDefaultValue(pTokens.nextToken());
            // 0 selects DropDownList and 1 DropDown. Any other value leaves the combo type unset.
            switch (Integer.parseInt(pTokens.nextToken())) {
                case 0:
                    objCombo.setComboType(Constant.Combo_Type.DropDownList);
                    break;

                case 1:
                    objCombo.setComboType(Constant.Combo_Type.DropDown);
                    break;

                default:

                    break;
            }

            // The trailing token is read and discarded.
            pTokens.nextToken();
            objCombo.setStyle(m_objStyle.getStyle());
            return objCombo;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads list control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return ListBox
     */
    protected UIComponent readControlList(NGStringTokenizer pTokens) {

        // Token order matches the combo up to the sort code, with no read-only token. Then come
        // mandatory, tooltip, multiselect and 1 trailing token.
        try {
            ListBox objListBox = OFUtility.createComponent("com.garlevel.omniforms.component.ListBox", ListBox.class);

            // Shows eight rows.
            objListBox.setSize(8);
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);

            objListBox.setName(OFUtility.processId(strNameField[0]));
            objListBox.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objListBox);
            setControlBounds(pTokens);
            objListBox.setDisabled(!getBooleanData(pTokens.nextToken()));
            String classListBox = objListBox.isDisabled() ? "form-listboxdisable" : "form-listbox";
            if (m_CurvedBorder) {
                objListBox.setStyleClass("uiCls curved_border " + objListBox.getName() + "_CSS " + classListBox);
            } else {

                objListBox.setStyleClass("uiCls " + objListBox.getName() + "_CSS " + classListBox);
            }
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objListBox.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objListBox.getAttributes().put("display", "none");
            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            setControlFont(pTokens);
            objListBox.setTabindex(pTokens.nextToken());
            objListBox.setZone(pTokens.nextToken());

            // Update zone component map
            if (!"".equals(objListBox.getZone())) {
                m_objZoneCompMap.put(objListBox.getName(), objListBox.getZone());
            }
            pTokens.skipTokens(3);
            readControlEvent(objListBox, pTokens.nextToken());
            // Items use the same separators as the combo.
            readItemlist(objListBox, pTokens.nextToken());
            int iSelIndex
                    = Integer.parseInt(pTokens.nextToken());
            setControlColor(pTokens);
            // Skip autocompute entry
            pTokens.nextToken();
            // Same sort codes as the combo.
            Constant.Sorting_Order objOrder
                    = Constant.Sorting_Order.None;
            switch (Integer.parseInt(pTokens.nextToken())) {
                case 1:
                    objOrder = Constant.Sorting_Order.Ascending;
                    break;
                case 2:
                    objOrder = Constant.Sorting_Order.Descending;
                    break;
                default:
                    break;
            }
            objListBox.setSorting(objOrder);
            objListBox.setSelId(iSelIndex);
            objListBox.getAttributes().put("mandatory", getBooleanData(pTokens.nextToken()));
            objListBox.setTitle(getToolTip(pTokens.nextToken()));
            // Multiselect comes after the tooltip.
            objListBox.setMultiselect(getBooleanData(pTokens.nextToken()));

            // Trailing token discarded.
            pTokens.nextToken();
            objListBox.setStyle(m_objStyle.getStyle());
            return objListBox;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads date picker control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return DatePicker
     */
    protected UIComponent readControlDatePicker(NGStringTokenizer pTokens) {

        // Token order: name;field, bounds, enabled, visible, id, parent, tab index, font, format,
        // colours, short-date flag, blank flag, mandatory, tooltip, min date, max date, zone,
        // editable, skipped, events, optional CSS.
        try {
            DatePicker objDatePicker = OFUtility.createComponent("com.garlevel.omniforms.component.DatePicker", DatePicker.class);
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);
            objDatePicker.setName(OFUtility.processId(strNameField[0]));
            objDatePicker.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objDatePicker);
            setControlBounds(pTokens);
            objDatePicker.setDisabled(!getBooleanData(pTokens.nextToken()));

            String classDatePicker = objDatePicker.isDisabled() ? "form-datepickerdisable" : "form-datepicker";

            if (m_CurvedBorder) {
                objDatePicker.setStyleClass("uiCls  curved_border " + objDatePicker.getName() + "_CSS " + classDatePicker);
            } else {
                objDatePicker.setStyleClass("uiCls  " + objDatePicker.getName() + "_CSS " + classDatePicker);
            }

            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objDatePicker.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objDatePicker.getAttributes().put("display", "none");
            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            // Unlike most readers, the tab index comes before the font.
            objDatePicker.setTabindex(pTokens.nextToken());
            //Store outer style
            Style<String, String> objTempStyle = m_objStyle;
            // Swaps in a fresh style so that font and colours go to the inner input, stored as
            // "inputstyle", rather than the outer container. The saved style is restored
            // afterwards.
            m_objStyle = new Style<>();
            // Get Font information and store it in style
            setControlFont(pTokens);
            // A blank format falls back to the library's dd/MM/yyyy constant.
            String strFormat = pTokens.nextToken();
            if (strFormat.equals("")) {
                strFormat = Constant.DateFormats.DF_ddMMyyyy.getDateFormat();
            }
            objDatePicker.setFormat(strFormat);
            // Get color information and store it in style
            setControlColor(pTokens);
            // The style is stored only when getStyle returns text.
            if (m_objStyle.getStyle() != null) {
                objDatePicker.getAttributes().put("inputstyle", m_objStyle.getStyle());
            }
            // Restore original outer style
            m_objStyle = objTempStyle;
            // The outer container is forced transparent, so only the input shows the back colour.
            m_objStyle.put("background-color", "transparent");
            Constant.Data_Type objType = Constant.Data_Type.Date;
            // True selects the Short_Date type.
            if (getBooleanData(pTokens.nextToken())) {
                objType = Constant.Data_Type.Short_Date;
            }
            objDatePicker.setDataType(objType);
            // When this flag is false, the picker starts with the current date, formatted with the
            // picker's format in the English locale.
            if (!getBooleanData(pTokens.nextToken())) {
                objDatePicker.setValue(new SimpleDateFormat(objDatePicker.getFormat(), java.util.Locale.ENGLISH).format(Calendar.getInstance().getTime()));
            }
            objDatePicker.getAttributes().put("mandatory", getBooleanData(pTokens.nextToken()));
            objDatePicker.setTitle(getToolTip(pTokens.nextToken()));
            // Minimum and maximum dates are kept as raw text.
            objDatePicker.setMinDate(pTokens.nextToken());
            objDatePicker.setMaxDate(pTokens.nextToken());
            objDatePicker.setZone(pTokens.nextToken());
            // Update zone component map
            if (!"".equals(objDatePicker.getZone())) {
                m_objZoneCompMap.put(objDatePicker.getName(), objDatePicker.getZone());
            }
            // The editable token controls whether typing is allowed.
            objDatePicker.setEditable(getBooleanData(pTokens.nextToken()));
            // Skip unused token
            pTokens.nextToken();
            // Get event information
            readControlEvent(objDatePicker, pTokens.nextToken());
            // Always editable at read time. Read-only is not read from the dump for pickers.
            objDatePicker.setReadonly(false);
            objDatePicker.setStyle(m_objStyle.getStyle());
            // Calendar CSS
            String dateCssClass = "";
            if (pTokens.hasMoreTokens()) {
                dateCssClass = pTokens.nextToken();
            }
            objDatePicker.setStyleClass(dateCssClass + " " + objDatePicker.getStyleClass());
            return objDatePicker;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads check box control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return CheckBox
     */
    protected UIComponent readControlCheck(NGStringTokenizer pTokens) {

        // Token order: name;field, caption, bounds, enabled, visible, id, parent, font, tab index,
        // checked, zone, 3 skipped, events, colours (2), 1 skipped, tooltip.
        try {
            CheckBox objCheck = OFUtility.createComponent("com.garlevel.omniforms.component.CheckBox", CheckBox.class);
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);
            objCheck.setName(OFUtility.processId(strNameField[0]));
            objCheck.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objCheck);
            objCheck.setLabel(pTokens.nextToken());
            setControlBounds(pTokens);
            objCheck.setDisabled(!getBooleanData(pTokens.nextToken()));

            String classCheckBox = objCheck.isDisabled() ? "form-checkboxdisable" : "form-checkbox";
            objCheck.setStyleClass(objCheck.getName() + "_CSS  " + classCheckBox);
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objCheck.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objCheck.getAttributes().put("display", "none");

            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            setControlFont(pTokens);
            objCheck.setTabindex(pTokens.nextToken());
            // The checked state is stored as a Boolean value.
            objCheck.setValue(getBooleanData(pTokens.nextToken()));
            objCheck.setZone(pTokens.nextToken());

            // Update zone component map
            if (!"".equals(objCheck.getZone())) {
                m_objZoneCompMap.put(objCheck.getName(), objCheck.getZone());
            }
            pTokens.skipTokens(3);
            readControlEvent(objCheck, pTokens.nextToken());
            // Transparent colour conversion, as for labels and radios.
            setTransparentControlColor(pTokens);
            // One token before the tooltip is skipped.
            pTokens.nextToken();
            objCheck.setTitle(getToolTip(pTokens.nextToken()));
            objCheck.setStyle(m_objStyle.getStyle());
            return objCheck;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }

    }

    /**
     * Reads radio control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return RadioItem
     */
    protected UIComponent readControlRadio(NGStringTokenizer pTokens) {

        // Token order: name;field, caption, bounds, enabled, visible, id, parent, font, tab index,
        // checked, zone, 3 skipped, events, colours (2), tooltip.
        try {
            RadioItem objRadio = OFUtility.createComponent("com.garlevel.omniforms.component.RadioItem", RadioItem.class);
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);

            objRadio.setName(OFUtility.processId(strNameField[0]));
            objRadio.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objRadio);
            objRadio.setLabel(pTokens.nextToken());
            setControlBounds(pTokens);
            objRadio.setDisabled(!getBooleanData(pTokens.nextToken()));
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objRadio.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objRadio.getAttributes().put("display", "none");
            }
            // The item's own id and its parent id from the dump.
            String strId = pTokens.nextToken();
            String strPid = pTokens.nextToken();
            // Finds or creates the RadioButton shared by all items with this parent. Creating one
            // calls addRelation, so m_strId briefly holds the group's id.
            RadioButton objRadioGroup
                    = getRadioButton(strId, strPid);
            // Links the item under its group rather than its dump parent. Because this call comes
            // after getRadioButton, m_strId ends as the item id that readForm registers.
            addRelation(strId, objRadioGroup.getId());
            setControlFont(pTokens);
            String strTabIndex = pTokens.nextToken();
            objRadio.setTabindex(strTabIndex);

            // The group takes the smallest tab index among its items. Items with 5 then 3 leave
            // the group at 3.
            if (objRadioGroup.getTabindex() == null) {
                objRadioGroup.setTabindex(strTabIndex);
            } else if (Integer.parseInt(objRadioGroup.getTabindex()) > Integer.parseInt(strTabIndex)) {
                objRadioGroup.setTabindex(strTabIndex);
            }
            // The item's value is a SelectItem made from its label.
            objRadio.setValue(new SelectItem(objRadio.getLabel()));

            // A checked item makes its client id the group's selected value. If several are
            // checked, the last one read wins.
            if (getBooleanData(pTokens.nextToken())) {
                objRadioGroup.setValue(objRadio.getClientId());
            }
            objRadio.setZone(pTokens.nextToken());

            // Update zone component map
            if (!"".equals(objRadio.getZone())) {
                m_objZoneCompMap.put(objRadio.getName(), objRadio.getZone());
            }
            // Three tokens before the events.
            pTokens.skipTokens(3);
            readControlEvent(objRadio, pTokens.nextToken());
            setTransparentControlColor(pTokens);
            objRadio.setTitle(getToolTip(pTokens.nextToken()));
            objRadio.setStyle(m_objStyle.getStyle());
            return objRadio;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }

    }

    /**
     * Reads radio control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return RadioGroup
     */
    protected UIComponent readControlRadioGroup(NGStringTokenizer pTokens) {

        // Token order: name;field, bounds, enabled, visible, id, parent, font, tab index, options,
        // columns, selected label, zone, events, colours (2), tooltip.
        try {
            RadioGroup objRadioGroup = OFUtility.createComponent("com.garlevel.omniforms.component.RadioGroup", RadioGroup.class);
            String[] strNameField = getNameAndField(pTokens.nextToken(), true);
            objRadioGroup.setName(OFUtility.processId(strNameField[0]));
            objRadioGroup.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objRadioGroup);
            setControlBounds(pTokens);
            objRadioGroup.setDisabled(!getBooleanData(pTokens.nextToken()));
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objRadioGroup.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objRadioGroup.getAttributes().put("display", "none");
            }
            String strId = pTokens.nextToken();
            String strPid = pTokens.nextToken();
            // Unlike single radios, the group hangs directly under its dump parent.
            addRelation(strId, strPid);
            setControlFont(pTokens);
            String strTabIndex = pTokens.nextToken();
            objRadioGroup.setTabindex(strTabIndex);
            if (objRadioGroup.getTabindex() == null) {
                objRadioGroup.setTabindex(strTabIndex);
            } else if (Integer.parseInt(objRadioGroup.getTabindex()) > Integer.parseInt(strTabIndex)) {
                objRadioGroup.setTabindex(strTabIndex);
            }
            // Options are built in one go from a nested list; see readOptionlist.
            List<RadioItem> lsOptions = readOptionlist(objRadioGroup, pTokens.nextToken());
            objRadioGroup.setOptionList(lsOptions);

            // A blank column count means one column.
            String strColumns = pTokens.nextToken();
            if (!"".equals(strColumns)) {
                int iColumns = Integer.parseInt(strColumns);
                objRadioGroup.setSpreadToColumns(iColumns);
            } else {
                objRadioGroup.setSpreadToColumns(1);
            }
            // Selects the option whose label equals this token. If several options share the
            // label, the last match wins.
            String strSelected = pTokens.nextToken();
            if (!"".equals(strSelected)) {
                for (int i = 0; i
                        < lsOptions.size(); i++) {
                    RadioItem objItem = lsOptions.get(i);
                    if ((objItem.getLabel()).equals(strSelected)) {
                        objRadioGroup.setValue(objItem.getValue().toString());
                    }
                }
            }
            // Zone registration is the same as for the other inputs.
            String zone = pTokens.nextToken();
            objRadioGroup.setZone(zone);

            // Update zone component map
            if (!"".equals(objRadioGroup.getZone())) {
                m_objZoneCompMap.put(objRadioGroup.getName(), objRadioGroup.getZone());
            }


           readControlEvent(objRadioGroup, pTokens.nextToken());
           setTransparentControlColor(pTokens);
           objRadioGroup.setTitle(getToolTip(pTokens.nextToken()));
            objRadioGroup.setStyle(m_objStyle.getStyle());
            return objRadioGroup;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }

    }

    /**
     * Reads panel grid control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return PanelGrid
     */
    protected UIComponent readControlPanelGrid(NGStringTokenizer pTokens) {
        // The steps before the inner try are not wrapped, so a malformed token there propagates to
        // readForm, which logs it and returns null for the whole form.
        PanelGrid panelGrid = OFUtility.createComponent("com.garlevel.omniforms.component.PanelGrid", PanelGrid.class);

        String[] strNameField = getNameAndField(pTokens.nextToken(), true);
        // The name is used as is, without processId.
        panelGrid.setName(strNameField[0]);
        panelGrid.setStyleClass("uiCls " + panelGrid.getName() + "_CSS");
        setControlBounds(pTokens);
        panelGrid.setDisabled(!getBooleanData(pTokens.nextToken()));
        Boolean boolVisible = getBooleanData(pTokens.nextToken());
        // Only the hidden case writes display; visible grids keep the default.
        if (!boolVisible) {
            m_objStyle.put("display", "none");
            panelGrid.getAttributes().put("display", "none");
        }
        String strId = pTokens.nextToken();
        String strPid = pTokens.nextToken();
        addRelation(strId, strPid);
        setControlFont(pTokens);
        String strTabIndex = pTokens.nextToken();
        panelGrid.setTabindex(strTabIndex);
        // Queued for layoutPanelGrid, which builds the rows and columns after all controls exist.
        m_lsPanelGrid.add(panelGrid);
        if (panelGrid.getTabindex() == null) {
            panelGrid.setTabindex(strTabIndex);
        } else if (Integer.parseInt(panelGrid.getTabindex()) > Integer.parseInt(strTabIndex)) {
            panelGrid.setTabindex(strTabIndex);
        }
        setControlColor(pTokens);
        panelGrid.setReadonly(getBooleanData(pTokens.nextToken()));

        // JSON parse failures, and even Errors, are logged here. The grid is still returned with
        // whatever was set before the failure.
        try {
            // An object whose "Rows" and "Columns" arrays carry SizeType, Size, id and Left
            // entries, as layoutPanelGrid reads them.
            panelGrid.setRowColData((JSONObject) new JSONParser().parse(new StringReader(pTokens.nextToken())));
            // An array of Row, Column, Rowspan and Colspan objects with 1-based indexes.
            panelGrid.setRowColMapping((JSONArray) new JSONParser().parse(new StringReader(pTokens.nextToken())));
            String borderStyle = pTokens.nextToken();
            int border = 0;
            // Only "Fixed Single", compared without case, gives a 1px border.
            if (borderStyle.equalsIgnoreCase("Fixed Single")) {
                border = 1;
            }
            panelGrid.setBorder(border);
            panelGrid.setGridLines(getBooleanData(pTokens.nextToken()));
            // A blank token means no cell mapping. Otherwise it is a JSON object from "row_col"
            // (1-based) to a component name.
            String strCellMapping = pTokens.nextToken();
            if (strCellMapping.equals("")) {
                panelGrid.setCellMapping(null);

            } else {
                panelGrid.setCellMapping((JSONObject) new JSONParser().parse(new StringReader(strCellMapping)));

            }
            // Read only when all the JSON above parsed.
            panelGrid.setAutofill(getBooleanData(pTokens.nextToken()));

        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        } catch (Error e) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
        }
        // The style is applied even after a parse failure.
        panelGrid.setStyle(m_objStyle.getStyle());

        return panelGrid;
    }

    /**
     * Reads Mask control data from the given tokens
     *
     * @param pTokens Tokenized Control info
     * @return Mask
     */
    protected UIComponent readControlMask(NGStringTokenizer pTokens) {

        // Token order: name;field, bounds, enabled, visible, id, parent, type, font, tab index,
        // zone, mask, format, null text, 3 skipped, events, max length, colours, skipped
        // autocompute, short-date flag, read-only, mandatory, tooltip, disabled colour, copy,
        // paste.
        try {
            TextBox objTextBox = OFUtility.createComponent("com.garlevel.omniforms.component.TextBox", TextBox.class);

            String[] strNameField = getNameAndField(pTokens.nextToken(), true);
            objTextBox.setName(OFUtility.processId(strNameField[0]));
            objTextBox.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objTextBox);
            setControlBounds(pTokens);
            objTextBox.setDisabled(!getBooleanData(pTokens.nextToken()));

            String classTextBox = objTextBox.isDisabled() ? "form-textboxdisable" : "form-textbox";
            if (m_CurvedBorder) {
                objTextBox.setStyleClass("uiCls curved_border" + " " + objTextBox.getName() + "_CSS " + classTextBox);
            } else {
                objTextBox.setStyleClass("uiCls " + objTextBox.getName() + "_CSS " + classTextBox);
            }
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objTextBox.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objTextBox.getAttributes().put("display", "none");
            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            // Type 0 makes the box Text. Any other value keeps the date type chosen below.
            int iType
                    = Integer.parseInt(pTokens.nextToken());
            setControlFont(pTokens);
            objTextBox.setTabindex(pTokens.nextToken());
            objTextBox.setZone(pTokens.nextToken());

            // Update zone component map
            if (!"".equals(objTextBox.getZone())) {
                m_objZoneCompMap.put(objTextBox.getName(), objTextBox.getZone());
            }
            // Mask, display format and null text are stored as read.
            objTextBox.setMask(pTokens.nextToken());
            objTextBox.setFormat(pTokens.nextToken());
            objTextBox.setNullText(pTokens.nextToken());
            pTokens.skipTokens(3);
            readControlEvent(objTextBox, pTokens.nextToken());
            int iLength
                    = Integer.parseInt(pTokens.nextToken());
            if (iLength > 0) {
                objTextBox.setMaxlength(iLength);
            }
            setControlColor(pTokens);

            // Skip autocompute info
            pTokens.nextToken();
            Constant.Data_Type objType
                    = Constant.Data_Type.Date;
            // The short-date token is always consumed, even when type 0 later overrides the type.
            if (getBooleanData(pTokens.nextToken())) {
                objType = Constant.Data_Type.Short_Date;
            }
            // Checked after the short-date flag, so a type-0 box is Text whatever that flag says.
            if (iType == 0) {
                objType = Constant.Data_Type.Text;
            }
            objTextBox.setDataType(objType);

            objTextBox.setReadonly(getBooleanData(pTokens.nextToken()));
            objTextBox.getAttributes().put("mandatory", getBooleanData(pTokens.nextToken()));
            objTextBox.setTitle(getToolTip(pTokens.nextToken()));
            // Here the value carries a "color:" prefix, whereas readControlText passes the bare
            // hex. The two readers therefore store different shapes.
            String strTemp = pTokens.nextToken();
            if (strTemp.equals("-1")) {
                objTextBox.setDisabledTextStyle("color:#000000");
            } else {
                objTextBox.setDisabledTextStyle("color:" + OFUtility.getColorAsHex(strTemp, m_bRgb));
            }
            // Same copy/paste gating as the text box.
            if (m_bCopy) {
                objTextBox.getAttributes().put("Copy", getBooleanData(pTokens.nextToken()));
            } else {
                pTokens.nextToken();
                objTextBox.getAttributes().put("Copy", false);
            }
            if (m_bPaste) {
                objTextBox.getAttributes().put("Paste", getBooleanData(pTokens.nextToken()));
            } else {
                pTokens.nextToken();
                objTextBox.getAttributes().put("Paste", false);
            }
            objTextBox.setStyle(m_objStyle.getStyle());
            // Digit grouping is not allowed for Mask Edit
            objTextBox.setDigitGrouping(false);
            return objTextBox;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads picture control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return Omniforms PictureBox Component
     */
    protected UIComponent readControlPicture(NGStringTokenizer pTokens) {

        // Token order: name, bounds, 1 skipped, visible, id, parent, image offset, image size, tab
        // index, size mode, URL.
        try {

            PictureBox objPic = OFUtility.createComponent("com.garlevel.omniforms.component.PictureBox", PictureBox.class);
            // Used raw, without processId.
            objPic.setName(pTokens.nextToken());
            objPic.setStyleClass(objPic.getName() + "_CSS");

            setControlBounds(pTokens);

            // Skip unused token
            pTokens.nextToken();
            // The skipped token before this is the enabled flag, which pictures ignore.
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objPic.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objPic.getAttributes().put("display", "none");
            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());

            // Offset and size locate the embedded image inside m_yImgBuf.
            int iByteOffset
                    = Integer.parseInt(pTokens.nextToken());
            int iImageSize
                    = Integer.parseInt(pTokens.nextToken());
            // A size of 0 or no picture buffer gives null, which leaves the URL unset.
            String strUrl = getImageUrl(iByteOffset, iImageSize, objPic.getName());
            if (strUrl != null) {
                objPic.setUrl(strUrl);
            }
            objPic.setTabindex(pTokens.nextToken());
            // 0 means None and 1 StrechToFit. Other values leave the size mode unset.
            switch (Integer.parseInt(pTokens.nextToken())) {
                case 0:
                    objPic.setSizeMode(Constant.Image_Size_Mode.None);
                    break;
                case 1:
                    objPic.setSizeMode(Constant.Image_Size_Mode.StrechToFit);
                    break;
                default:
                    break;
            }
            // A non-blank URL token replaces any embedded image URL set above.
            strUrl = pTokens.nextToken();
            if (strUrl.trim().length() > 0) {
                objPic.setUrl(strUrl);
            }
            objPic.setStyle(m_objStyle.getStyle());
            return objPic;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }

    }

    /**
     * Reads frame control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return Panel
     */
    protected UIComponent readControlPanel(NGStringTokenizer pTokens) {

        // Token order: name, caption, bounds, enabled, visible, id, parent, font, tab index, 3
        // skipped, colours, read-only, repeater, layout XML, fragment, field, collapsible, header
        // colour, header height, grid lines, border, row add, row delete, state, selection mode,
        // lock, floatable, frame-header flag. Frame-header colour and height, expand colour, hover
        // colour, gradient and events follow only if present.
        try {
            Panel objPanel = OFUtility.createComponent("com.garlevel.omniforms.component.Panel", Panel.class);

            objPanel.setName(pTokens.nextToken());
            objPanel.setStyleClass("uiCls " + objPanel.getName() + "_CSS");
            objPanel.setPanelCaption(pTokens.nextToken());
            setControlBounds(pTokens);
            // Disabled frames are remembered so initializeForm can disable them again after
            // layout.
            boolean disabled = !getBooleanData(pTokens.nextToken());
            objPanel.setDisabled(disabled);
            if (disabled) {
                if (m_lsDisabledPanel == null) {
                    m_lsDisabledPanel = new ArrayList<Panel>();
                }
                m_lsDisabledPanel.add(objPanel);
            }
            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objPanel.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objPanel.getAttributes().put("display", "none");

            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            setControlFont(pTokens);
            objPanel.setTabindex(pTokens.nextToken());
            pTokens.skipTokens(3);
            setControlColor(pTokens);
            // Read-only frames are remembered in the same way.
            boolean readOnly = getBooleanData(pTokens.nextToken());
            objPanel.setReadonly(readOnly);
            if (readOnly) {
                if (m_lsReadOnlyRepeaters == null) {
                    m_lsReadOnlyRepeaters = new ArrayList<>();
                }
                m_lsReadOnlyRepeaters.add(objPanel);
            }
            // A repeater gets a column-total map and is queued for layoutRepeaters.
            objPanel.setRepeater(getBooleanData(pTokens.nextToken()));
            if (objPanel.isRepeater()) {
                objPanel.setColumnTotalControl(new HashMap<String, String>());
                m_lsRepeaters.add(objPanel);
            }
            // The layout XML is kept as an attribute; layoutRepeaters parses it later.
            objPanel.getAttributes().put("layout", pTokens.nextToken());
            // Fragment and field are stored only when a fragment name is given.
            String strFragName = pTokens.nextToken();
            String strField = pTokens.nextToken();
            if (strFragName.trim().length() > 0) {
                objPanel.getAttributes().put("fragment", strFragName);
                objPanel.getAttributes().put("field", strField);
            }
            // Read here but applied after the optional tail.
            boolean bCollapsible = getBooleanData(pTokens.nextToken());
            // The header is pinned to the frame's top-left and spans the frame's width and text
            // colour.
            Style<String, String> objHeadStyle = new Style<>();
            objHeadStyle.put("left", "0px");
            objHeadStyle.put("top", "0px");
            objHeadStyle.put("width", m_objStyle.get("width"));
            if (m_objStyle.get("color") != null) {
                objHeadStyle.put("color", m_objStyle.get("color"));
            }
            String strColor = pTokens.nextToken();
            if (!"".equals(strColor)) {
                objHeadStyle.put("background-color", OFUtility.getColorAsHex(strColor, m_bRgb));
            }
            // Used as "<n>px" without validation.
            String iHeaderHeight = pTokens.nextToken();
            objHeadStyle.put("height", iHeaderHeight + "px");
            objPanel.setHeaderStyle(objHeadStyle.getStyle());
            objPanel.setHeaderLabelStyle(m_objStyle.get("text-decoration"));
            // min-height equals the header height and max-height the frame height, so the frame
            // never shrinks below its header.
            m_objStyle.put("min-height", objHeadStyle.get("height"));
            m_objStyle.put("max-height", m_objStyle.get("height"));
            objPanel.setGridLines(getBooleanData(pTokens.nextToken()));

            // "None" removes the border; any other value keeps it.
            if (pTokens.nextToken().equals("None")) {
                m_objStyle.put("border", "none");
            }

            // Replaces the "uiCls name_CSS" class set earlier with the enabled or disabled frame
            // class.
            String classFrame = disabled ? "form-framedisable" : "form-frame";
            if (m_CurvedBorder) {
                objPanel.setStyleClass("uiCls curved_border " + classFrame);
            } else {
                objPanel.setStyleClass("uiCls " + classFrame);
            }

            // Row addition and deletion flags for repeaters.
            objPanel.setRowAddition(getBooleanData(pTokens.nextToken()));
            objPanel.setRowDeletion(getBooleanData(pTokens.nextToken()));
            // The state is forced to 0 later when the frame is not collapsible.
            int iState
                    = Integer.parseInt(pTokens.nextToken());
            objPanel.setState(iState);
            // 0 means Cell and 1 Row, the reverse of the list view codes in readControlLVW.
            switch (Integer.parseInt(pTokens.nextToken())) {
                case 0:
                    objPanel.setSelectionMode(Constant.Selection_Mode.Cell);
                    break;
                case 1:
                    objPanel.setSelectionMode(Constant.Selection_Mode.Row);
                    break;
                default:
                    break;
            }
            objPanel.setLockState(getBooleanData(pTokens.nextToken()));
            // A floating frame becomes position:fixed with scrolling. layoutForm later converts
            // its left and top to form-absolute values.
            boolean bFloatable = getBooleanData(pTokens.nextToken());
            if (bFloatable) {
                m_objStyle.put("position", "fixed");
            }

            if (bFloatable) {
                m_objStyle.put("overflow", "scroll");
            }
            // The flag is applied only if the optional colour and height tokens follow.
            boolean bFrameHeader = getBooleanData(pTokens.nextToken());
            Style<String, String> objFrameHeadStyle = new Style<>();
            objFrameHeadStyle.put("left", "0px");
            objFrameHeadStyle.put("top", "0px");
            objFrameHeadStyle.put("width", m_objStyle.get("width"));
            if (m_objStyle.get("color") != null) {
                objFrameHeadStyle.put("color", m_objStyle.get("color"));
            }
            objPanel.setFrameHeader(false);
            String strFHColor = "";
            // The frame-header colour and height are optional. When they are present, they also
            // reset min-height and max-height like the header above.
            if (pTokens.hasMoreTokens()) {
                strFHColor = pTokens.nextToken();
                if (!"".equals(strFHColor)) {
                    objFrameHeadStyle.put("background-color", OFUtility.getColorAsHex(strFHColor, m_bRgb));
                }
                String iFrameHeaderHeight = pTokens.nextToken();
                objFrameHeadStyle.put("height", iFrameHeaderHeight + "px");
                objPanel.setFrameHeaderStyle(objFrameHeadStyle.getStyle());
                objPanel.setFrameHeaderLabelStyle(m_objStyle.get("text-decoration"));
                m_objStyle.put("min-height", objFrameHeadStyle.get("height"));
                m_objStyle.put("max-height", m_objStyle.get("height"));
                objPanel.setFrameHeader(bFrameHeader);
            }

            // The expand and hover colours are optional and always converted with the RGB flag
            // off.
            if (pTokens.hasMoreTokens()) {
                String frameHeaderExpandColor = OFUtility.getColorAsHex(pTokens.nextToken(), false);
                objPanel.setFrameHeaderExpandColor(frameHeaderExpandColor);
            }

            if (pTokens.hasMoreTokens()) {
                String frameHeaderHoverColor = OFUtility.getColorAsHex(pTokens.nextToken(), false);
                objPanel.setFrameHeaderHoverColor(frameHeaderHoverColor);
            }
            // The gradient flag defaults to false when absent.
            boolean isGradient = false;
            if (pTokens.hasMoreTokens()) {
                isGradient = getBooleanData(pTokens.nextToken());
            }

            objPanel.setFrameHeaderStyle(objFrameHeadStyle.getStyle());
            // A frame that is not collapsible always starts in state 0, whatever the dump said.
            objPanel.setCollapsible(bCollapsible);
            if (!bCollapsible)
            {
                objPanel.setState(0);
            }
            objPanel.setGradient(isGradient);

            // Assumes the panel's first child is its Header whenever a header or collapsing is on
            // and the frame is not a repeater. It casts that child directly.
            if((bFrameHeader||bCollapsible )&& !objPanel.isRepeater()){
                Header objHeader =(Header)(objPanel.getChildren().get(0));
                objHeader.setGradient(isGradient);
            }
            // Events are optional for frames and come last.
            if (pTokens.hasMoreTokens()) {
                readControlEvent(objPanel, pTokens.nextToken());

            }

            // Collapsible frames scroll; other frames clip.
            m_objStyle.put("overflow", objPanel.isCollapsible() ? "auto" : "hidden");
            // If the agent text contains "MSIE " past position 0, or contains "rv:11", only left
            // and right padding are zeroed. Otherwise, and when no agent is set, all padding is
            // zeroed.
            if (m_strBrowserType != null) {
                int msie = m_strBrowserType.indexOf("MSIE ");
                if (msie <= 0 && !m_strBrowserType.contains("rv:11")) {
                    m_objStyle.put("padding", "0px");
                } else {
                    m_objStyle.put("padding-left", "0px");
                    m_objStyle.put("padding-right", "0px");
                }
            } else {
                m_objStyle.put("padding", "0px");
            }
            objPanel.setStyle(m_objStyle.getStyle());
            return objPanel;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads tab view control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return tab view
     */
    protected UIComponent readControlTab(NGStringTokenizer pTokens) {

        // Token order: name, bounds, enabled, visible, id, parent, font, tab index, 4 skipped,
        // sheets, colours, rules, multiline, read-only, placement, selected colour, selected back
        // colour. Off-state font and back colours follow if present.
        try {
            TabView objTabView = OFUtility.createComponent("com.garlevel.omniforms.component.TabView", TabView.class);
            objTabView.setName(pTokens.nextToken());

            setControlBounds(pTokens);

            // The width comes from the style that setControlBounds just wrote.
            objTabView.setTabWidth(Integer.parseInt(OFUtility.trimPx(m_objStyle.get("width").toString())));

            // Keeps the digits before "px"; for "300px" that is "300".
            objTabView.getAttributes().put("TabHeight", m_objStyle.get("height").substring(0, m_objStyle.get("height").indexOf("px")));
            objTabView.setDisabled(!getBooleanData(pTokens.nextToken()));

            String classTabControl = objTabView.isDisabled() ? "form-tabdisable" : "form-tab";
                objTabView.setStyleClass(objTabView.getName() + "_CSS " + classTabControl);

            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objTabView.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objTabView.getAttributes().put("display", "none");
            }
            // Id and parent are held back and recorded after the sheets, because readTabSheets
            // calls addRelation for every sheet child.
            String strId = pTokens.nextToken();
            String strPId = pTokens.nextToken();
            setControlFont(pTokens);
            objTabView.setTabindex(pTokens.nextToken());
            // Four tokens between the tab index and the sheets.
            pTokens.skipTokens(4);
            // Creates the sheets and records child relations to each sheet id.
            readTabSheets(objTabView, strId, pTokens.nextToken());
            objTabView.setSelectedSheet(0);
            // Recorded after the sheets so that m_strId ends as the tab view's id and readForm
            // registers the tab, not its last child.
            addRelation(strId, strPId);

            setControlColor(pTokens);

            // Sheet headers reuse the tab's fore and back colours.
            String strHeaderColor =
                    m_objStyle.get("color");
            String strHeaderBackColor
                    = m_objStyle.get("background-color");
            objTabView.setSheetHeaderColor(strHeaderColor);
            objTabView.setSheetHeaderBackColor(strHeaderBackColor);

            //Set selection style to child sheets
            String strSheetStyle
                    = "background-color:" + m_objStyle.get("background-color");
            // Every sheet gets the tab's background colour as its style.
            for (UIComponent objSheet : objTabView.getChildren()) {
                ((TabSheet) objSheet).setStyle(strSheetStyle);
            }

            // Rules are parsed only when the token is non-blank.
            String strRules
                    = pTokens.nextToken();
            // Read rules only if there are any present
            if (strRules.trim().length() > 0) {
                TabRulesReader objReader
                        = new TabRulesReader(objTabView.getName());
                objTabView.setRules(objReader.readRules(strRules, m_bRgb));
            }

            // Multiline and read-only follow the rules.
            objTabView.setMultiLine(getBooleanData(pTokens.nextToken()));
            boolean readOnly = getBooleanData(pTokens.nextToken());
            objTabView.setReadOnly(readOnly);
            //Added to support readonly tabs
            if (readOnly) {
                if (m_lsReadOnlyTabs == null) {
                    m_lsReadOnlyTabs = new ArrayList<>();
                }
                m_lsReadOnlyTabs.add(objTabView);
            }
            // Placement is stored as the raw integer.
            objTabView.setTabPlacement(Integer.
                    parseInt(pTokens.nextToken()));

            // The selected style is built as "color:X;background-color:Y". A blank back colour
            // drops the second part, and a blank fore colour leaves it starting with ";".
            String strTabSel_color = "";
            String strTabSel_BackColor = "";
            String strColorToken = pTokens.nextToken();
            strTabSel_color = OFUtility.getColorAsHex(strColorToken, m_bRgb);

            String color = pTokens.nextToken();
            if (!color.equals("")) {
                strTabSel_BackColor = OFUtility.getColorAsHex(color, m_bRgb);
            }
            // Empty when both colours are empty.
            String strSelectedCSSStyle = "";
            if (!"".equals(strTabSel_color)) {
                strSelectedCSSStyle += "color:" + strTabSel_color;
            }

            if (!"".equals(strTabSel_BackColor)) {
                strSelectedCSSStyle += ";background-color:" + strTabSel_BackColor;
            }

            objTabView.setSelectedStyle(strSelectedCSSStyle);

            // Off-state colours are optional and each carries its CSS property prefix.
            if (pTokens.hasMoreTokens()) {
                objTabView.setTabOffFontColor("color:" + OFUtility.getColorAsHex(pTokens.nextToken(), m_bRgb));
            }

            if (pTokens.hasMoreTokens()) {
                objTabView.setTabOffBGColor("background-color:" + OFUtility.getColorAsHex(pTokens.nextToken(), m_bRgb));
            }

            // Tabs always clip overflow.
            m_objStyle.put("overflow", "hidden");
            String strTabBtnStyle
                    = "";
            // Font decoration for the tab buttons
            if (m_objStyle.get("text-decoration") != null && !"".equals(m_objStyle.get("text-decoration"))) {
                strTabBtnStyle = ";text-decoration:" + m_objStyle.get("text-decoration") + ";";
            }
            // Carries the underline setting for the tab buttons, or an empty string.
            objTabView.getAttributes().put("btnstyle", strTabBtnStyle);
            objTabView.setStyle(m_objStyle.getStyle());
            // -1 means no sheet is marked as deselected.
            objTabView.setDeselectedSheetIndex(-1);
            return objTabView;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Reads tab sheets information for a particular tab view.
     *
     * @param pParent Parent tab view.
     * @param pSheets Tokenized representation of sheets.
     */
    protected void readTabSheets(UIComponent pParent,
            String pTabId,
            String pSheets) {
        // Check if pSheets containes information or not, if no info is present
        // skip this method
        if (pSheets.trim().length() == 0) {
            // An empty sheet list adds no sheets.
            return;
        }
        // Builds one TabSheet per entry and adds it directly as a child of the tab view. Controls
        // on a sheet are linked to the sheet through relations, which layoutForm replays.
        List<UIComponent> lsSheets
                = pParent.getChildren();

        // Sheets are split with the tab-sheet separator. Each sheet's fields are split with the
        // data separator: caption, child count, then the id list.
        NGStringTokenizer objSheets
                = new NGStringTokenizer(pSheets, m_strTabSheetSEP);

        int iSheetIndex
                = 0;
        StringBuilder sbSheetId = new StringBuilder(64);
        TabSheet objSheet;

        NGStringTokenizer objSheetTokens;
        int iChildrenCount;
        NGStringTokenizer objCtrls;

        TabView objTab = (TabView) pParent;

        // The sheet index counts from 0 in dump order.
        while (objSheets.hasMoreTokens()) {
            sbSheetId.setLength(0);
            // The sheet id is the tab's component id plus "_" and the index, for example "TAB1_0".
            sbSheetId.append(pParent.getId());
            sbSheetId.append("_").append(iSheetIndex);
            objSheetTokens = new NGStringTokenizer(objSheets.nextToken(),
                    m_strDataSep);
            objSheet = OFUtility.createComponent("com.garlevel.omniforms.component.TabSheet", TabSheet.class);

            objSheet.setId(sbSheetId.toString());
            objSheet.setSheetCaption(objSheetTokens.nextToken());
            objSheet.setDisabled(objTab.isDisabled());
            // Read the children controls in current sheet adding relation
            // for each child
            iChildrenCount = Integer.parseInt(objSheetTokens.nextToken());
            // With a zero count the id-list field is not read.
            if (iChildrenCount > 0) {

                // Child ids are split with the id separator, and each becomes a relation under
                // this sheet.
                objCtrls = new NGStringTokenizer(objSheetTokens.nextToken(), m_strIdSep);
                while (objCtrls.hasMoreTokens()) {
                    addRelation(objCtrls.nextToken(), sbSheetId.toString());
                }
            }
            lsSheets.add(objSheet);
            // Registered by id so that layoutForm finds the sheet as a parent for those relations.
            m_objCompMap.put(sbSheetId.toString(), objSheet);
            iSheetIndex++;
        }
    }

    /**
     * Reads data list associated with combo and list box controls
     *
     * @param pParent Parent combo or listbox
     * @param pItems Tokenized item info
     */
    protected void readItemlist(UIComponent pParent,
            String pItems) {
        // Fills a combo's or list box's item list from a nested string. Items are split with the
        // data separator; inside each item the label and value are split with the tab-sheet
        // separator. Combos are first marked as having items, and the mark is cleared when the
        // string is blank.
        ComboBox objCOmbo = null;
        if (pParent instanceof ComboBox) {
            objCOmbo = (ComboBox) pParent;
            objCOmbo.setContainsItems(true);
        }
        // Check if there are any items to process, if not just skip this method
        if (pItems.trim().length() == 0) {
            // Only combos carry the flag; list boxes simply get no items.
            if (pParent instanceof ComboBox) {
                objCOmbo.setContainsItems(false);
            }
            return;
        }

        // Get list of available items in this component
        List<UISelectItem> lsItems
                = ((SelectComponent) pParent).getItems();

        int iItemIndex
                = 0;
        // Item ids are the parent id plus "_" and the index: "CBO1_0", "CBO1_1" and so on.
        NGStringTokenizer stItems
                = new NGStringTokenizer(pItems, m_strDataSep);
        String strItemId = pParent.getId();

        NGStringTokenizer objItemTokens;
        UISelectItem objItem;
        while (stItems.hasMoreTokens()) {
            objItem = new UISelectItem();
            // Uses getId() of the parent as it stands at read time.
            objItem.setId(strItemId + "_" + iItemIndex);
            // Label first, then value.
            objItemTokens = new NGStringTokenizer(stItems.nextToken(),
                    m_strTabSheetSEP);
            objItem.setItemLabel(objItemTokens.nextToken());
            String strValue = objItemTokens.nextToken();
            // A blank value falls back to the label, so "Yes" with no value submits "Yes".
            if (strValue.trim().length() > 0) {
                objItem.setItemValue(strValue);
            } else {
                objItem.setItemValue(objItem.getItemLabel());
            }
            lsItems.add(objItem);
            iItemIndex++;
        }
    }

    /**
     * Reads OptionList data specific to radio buttons
     *
     * @param pParent Parent radio group
     * @param pOptions Tokenized option info
     */
    protected List<RadioItem> readOptionlist(UIComponent pParent,
            String pOptions) {

        // Check if there are any options to process, if not just skip this method
        if (pOptions.trim().length() == 0) {
            // Blank input returns null rather than an empty list, and readControlRadioGroup passes
            // it on as is.
            return null;
        }
        // Each option has label, value and title fields, separated like combo items. Ids are the
        // group id plus "_" and the index.
        List<RadioItem> lsOptions = new ArrayList<>();
        String strItemId = new String();
        strItemId = pParent.getId();
        int iItemIndex
                = 0;
        NGStringTokenizer stItems
                = new NGStringTokenizer(pOptions, m_strDataSep);
        while (stItems.hasMoreTokens()) {
            RadioItem objItem = new RadioItem();
            // Each option is built directly with new RadioItem rather than through
            // OFUtility.createComponent.
            NGStringTokenizer objItemTokens = new NGStringTokenizer(stItems.nextToken(),
                    m_strTabSheetSEP);
            String strLabel = objItemTokens.nextToken();
            objItem.setId(strItemId + "_" + iItemIndex);
            objItem.setLabel(strLabel);
            String strValue = objItemTokens.nextToken();
            // A blank value falls back to the item label.
            if (strValue.trim().length() > 0) {
                objItem.setValue(strValue);
            } else {
                objItem.setValue(objItem.getItemLabel());
            }
            // A third field gives the option's title.
            objItem.setTitle(objItemTokens.nextToken());
            lsOptions.add(objItem);
            iItemIndex++;
        }
        return lsOptions;
    }

    /**
     * Reads list view control data from the given tokens
     *
     * @param pTokens Tokenized control info
     * @return list view
     */
    protected UIComponent readControlLVW(NGStringTokenizer pTokens) {

        // Token order: name;field, bounds, 1 skipped, visible, id, parent, font, tab index,
        // columns, multiselect, skipped, zone, colours, grid lines, skipped, auto sort, skipped,
        // rules, selection mode. Header colour, parent-view pair and header font colour follow as
        // optional tokens.
        try {
            ListView objListView = OFUtility.createComponent("com.garlevel.omniforms.component.ListView", ListView.class);
            // Fixed row and selection colours and number formatting defaults, set before any
            // tokens are read.
            objListView.setRowBackColor("#EEEEEE");
            objListView.setRowSelectionColor("lightskyblue");
            objListView.setDefaultDotFormatting(true);
            objListView.setDotAsThousandSeparator(false);

            String[] strNameField = getNameAndField(pTokens.nextToken(), true);

            objListView.setName(OFUtility.processId(strNameField[0]));
            if (m_CurvedBorder) {
                objListView.setStyleClass("uiCls curved_border " + objListView.getName() + "_CSS");
            } else {

                objListView.setStyleClass("uiCls " + objListView.getName() + "_CSS");
            }
            objListView.setFieldName(strNameField[1]);
            addMappedComponent(strNameField[1], objListView);
            setControlBounds(pTokens);
            // The skipped token is the enabled flag; list views are not disabled from the dump.
            pTokens.nextToken();

            Boolean boolVisible = getBooleanData(pTokens.nextToken());
            if (boolVisible) {
                m_objStyle.put("display", "block");
                objListView.getAttributes().put("display", "block");
            } else {
                m_objStyle.put("display", "none");
                objListView.getAttributes().put("display", "none");
            }
            addRelation(pTokens.nextToken(), pTokens.nextToken());
            setControlFont(pTokens);
            // Defaults to normal weight when the font tokens gave none.
            if (m_objStyle.get("font-weight") == null) {
                m_objStyle.put("font-weight", "normal");
            }

            objListView.setTabindex(pTokens.nextToken());
            // The row variable name is derived from the raw name, before processId.
            objListView.setVar(OFUtility.processVarId(strNameField[0]));

            // Create columns & add them as child components
            List<Column> lsColumns
                    = readListviewColumns(pTokens.nextToken(), objListView.getName());

            // Each column's value expression uses the child count at the moment it is added, so
            // with no earlier children the columns bind to 0, 1, 2 and so on.
            for (Column objColumn : lsColumns) {
                objColumn.setValueExpression("value", objListView.getColumnExpression(objListView.getChildren().size()));
                objListView.getChildren().add(objColumn);
            }
            // Multiselect comes straight after the column list.
            objListView.setMultiSelect(getBooleanData(pTokens.nextToken()));
            pTokens.nextToken();
            objListView.setZone(pTokens.nextToken());

            // Update zone component map
            if (!"".equals(objListView.getZone())) {
                m_objZoneCompMap.put(objListView.getName(), objListView.getZone());
            }
            // Standard colour conversion with the RGB flag off.
            setControlColor(pTokens);
            objListView.setGridLines(getBooleanData(pTokens.nextToken()));
            // The tokens skipped here and at the next skip keep the layout aligned.
            pTokens.nextToken();
            objListView.setAutoSort(getBooleanData(pTokens.nextToken()));
            objListView.setSorterBorderColor("blue");
            objListView.setAttachClickEvent(true);
            pTokens.nextToken();

            String strRules
                    = pTokens.nextToken();
            // Views with rules are queued. The rule text is parsed by setListViewFormattingRules
            // after layout.
            if (strRules.trim().length() > 0) {
                m_lsListView.add(objListView);

                objListView.setAllRules(strRules);
            }

            // 0 means Row, 1 Cell and 2 CellContent. The frame reader uses 0 for Cell.
            switch (Integer.
                    parseInt(pTokens.nextToken())) {
                case 0:
                    objListView.setSelectionMode(Constant.Selection_Mode.Row);
                    break;
                case 1:
                    objListView.setSelectionMode(Constant.Selection_Mode.Cell);
                    break;
                case 2:
                    objListView.setSelectionMode(Constant.Selection_Mode.CellContent);
                    break;
                default:
                    break;
            }
            String headerBackColor;
            // An optional header colour. A "true" or "false" token in this slot is consumed but
            // not used.
            if (pTokens.hasMoreTokens()) {
                String strnext = pTokens.nextToken();
                if(!strnext.equalsIgnoreCase("true")&&!strnext.equalsIgnoreCase("false")){
                headerBackColor = OFUtility.getColorAsHex(strnext, false);
                objListView.setHeaderBackColor(headerBackColor);
                }
            }

            //nxt two tokens
            boolean nextToken = false;
            // Whether or not a parent view is named, two tokens follow the flag: the parent name
            // and one skipped token, or two skipped tokens.
            if (pTokens.hasMoreTokens()) {
                nextToken = getBooleanData(pTokens.nextToken());
                if (nextToken) {
                    objListView.setParentLVW(pTokens.nextToken());
                    pTokens.skipTokens(1);
                } else {
                    pTokens.skipTokens(2);
                }
            }

            // An optional header font colour, converted with the RGB flag off.
            if (pTokens.hasMoreTokens()) {
                String fontColorToken = pTokens.nextToken();
                objListView.setHeaderFontColor(OFUtility.getColorAsHex(fontColorToken, false));
            }

            objListView.setStyle(m_objStyle.getStyle());
            return objListView;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Read listview column info
     *
     * @param pColumns Tokenized column info
     * @return
     */
    protected List<Column> readListviewColumns(String pColumns, String listName) {
        // Columns are split with the tab-sheet separator and each column's fields with the data
        // separator. A blank string gives an empty list.
        List<Column> lsColumns = new ArrayList<>();
        if (pColumns.trim().length() == 0) {
            return lsColumns;
        }
        // Each column gets a header label and a multiline content label.
        NGStringTokenizer objColTokens = new NGStringTokenizer(pColumns, m_strTabSheetSEP);
        Column objColumn;
        int iColumn = 0;
        while (objColTokens.hasMoreTokens()) {
            // Header and content labels are named "<list>_<i>_HeadLbl" and "<list>_<i>_ContLbl";
            // for list "LV1", column 2 gives "LV1_2_HeadLbl".
            objColumn = OFUtility.createComponent("com.garlevel.omniforms.component.Column", Column.class);

            // Create header components for the column
            Label objHeadLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
            objColumn.setHeader(objHeadLabel);

            // The content label is the column's only child.
            Label objContLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
            // Set the content label to be multiline so that the text will be spanned
            // properly
            objHeadLabel.setLink(false);
            objContLabel.setLink(false);
            objContLabel.getAttributes().put("multiline", true);
            objColumn.getChildren().add(objContLabel);
            // Field order: name, width, alignment or "Complex", then type-specific fields.
            NGStringTokenizer objTokens = new NGStringTokenizer(objColTokens.nextToken(), m_strDataSep);
            String strColName = objTokens.nextToken();
            objColumn.setName(strColName);
            // Names use the running index, which also counts Complex columns.
            objHeadLabel.setName(listName + "_" + iColumn + "_HeadLbl");
            objContLabel.setName(listName + "_" + iColumn + "_ContLbl");
            objColumn.setHeaderValue(objColumn.getName());
            objColumn.setWidth(objTokens.nextToken());
            // Positive widths shrink by 6; "120" becomes "114". A width of 0 stays 0.
            int width = Integer.parseInt(objColumn.getWidth());
            if (width > 0) {
                objColumn.setWidth(String.valueOf(Integer.parseInt(objColumn.getWidth()) - 6));
            }
            String strNext = objTokens.nextToken();
            // A Complex column reads only the control and field. It is left-aligned, typed Text,
            // hidden with width "0", and allows nulls and duplicates.
            if (strNext.equals("Complex")) {
                objColumn.setAssociatedCtrl(objTokens.nextToken());
                objColumn.setAssociatedField(objTokens.nextToken());
                objColumn.setTextAlign(Constant.Text_Align.Left);
                objColumn.setColumnDataType(Constant.Data_Type.Text);
                objColumn.setWidth("0");
                objColumn.setAllowDuplicate(true);
                objColumn.setAllowNull(true);
                lsColumns.add(objColumn);
                iColumn++;
                continue;
            }
            // 0 means Left, 1 Right and 2 Center.
            switch (Integer.
                    parseInt(strNext)) {
                case 0: // Left
                    objColumn.setTextAlign(Constant.Text_Align.Left);
                    break;
                case 1: // Right
                    objColumn.setTextAlign(Constant.Text_Align.Right);
                    break;
                case 2: // Center
                    objColumn.setTextAlign(Constant.Text_Align.Center);
                    break;
                default:
                    break;
            }
            // The associated control name comes next.
            objColumn.setAssociatedCtrl(objTokens.nextToken());
            // 0 means Text, 1 Date and 2 Number. Any other code leaves the type unset, and the
            // equals checks below then throw if it is null.
            switch (Integer.
                    parseInt(objTokens.nextToken())) {
                case 0: // String
                    objColumn.setColumnDataType(Constant.Data_Type.Text);
                    break;
                case 1: // Date
                    objColumn.setColumnDataType(Constant.Data_Type.Date);
                    break;
                case 2: // Number
                    objColumn.setColumnDataType(Constant.Data_Type.Number);
                    break;
                default:
                    break;
            }
            // The format string comes next.
            objColumn.setFormat(objTokens.nextToken());

            // Text columns skip one field. Date columns read a separator and Number columns read a
            // total control, so each type consumes exactly one field here.
            if (objColumn.getColumnDataType().equals(Constant.Data_Type.Text)) {
                objTokens.skipTokens(1);
            }
            if (objColumn.getColumnDataType().equals(Constant.Data_Type.Date)) {
                objColumn.setDateSeparator(objTokens.nextToken());
            } else if (objColumn.getColumnDataType().equals(Constant.Data_Type.Number)) {
                objColumn.setTotalControl(objTokens.nextToken());
            }
            // The bound field name, or "None".
            String strField = objTokens.nextToken();
            objColumn.setAssociatedField(strField);
            String strTemp;
            if (strField.equals("None")) {
                // Skip the next two tokens
                objTokens.skipTokens(2);
            } else {
                // With "None", two fields are skipped. Otherwise a flag and one more field are
                // read. Either way two fields are consumed, so the null and duplicate flags stay
                // aligned.
                if (objTokens.nextToken().equalsIgnoreCase("Y")) {
                    objTokens.nextToken();
                } else {
                    strTemp = objTokens.nextToken();
                }
            }

            // Set null allowed flag
            objColumn.setAllowNull(getBooleanData(objTokens.nextToken()));
            // Duplicate flag, then an optional tooltip.
            objColumn.setAllowDuplicate(getBooleanData(objTokens.nextToken()));

            // Tooltip text is stored raw here, without getToolTip's "U" handling.
            if (objTokens.hasMoreTokens()) {
                objColumn.setToolTip(objTokens.nextToken());
            }
            lsColumns.add(objColumn);
            iColumn++;
        }
        return lsColumns;
    }

    /**
     * Reads IFrame data from a given set of tokens
     *
     * @param pTokens Tokenized IFrame data
     * @return IFrame
     */
    protected UIComponent readControlIFrame(NGStringTokenizer pTokens) {
        // No try block here, so any parse error propagates to readForm and fails the whole read.
        IFrame objIFrame = OFUtility.createComponent("com.garlevel.omniforms.component.IFrame", IFrame.class);
        if (m_CurvedBorder) {
            objIFrame.setStyleClass("uiCls curved_border ");
        } else {
            objIFrame.setStyleClass("uiCls");
        }

        // Token order: name, bounds, enabled, visible, id, parent, tab index, source, optional
        // relative path.
        objIFrame.setName(OFUtility.processId(pTokens.nextToken()));

        setControlBounds(pTokens);

        // Get enable/disable info
        objIFrame.setDisabled(!getBooleanData(pTokens.nextToken()));
        // Visibility
        Boolean boolVisible = getBooleanData(pTokens.nextToken());
        if (boolVisible) {
            m_objStyle.put("display", "block");

        } else {
            m_objStyle.put("display", "none");

        }

        // Unlike most readers, the visibility goes only into the style, not the attributes.
        addRelation(pTokens.nextToken(), pTokens.nextToken());
        // Tab index
        objIFrame.setTabindex(pTokens.nextToken());

        // Get source URL
        String strSrc = pTokens.nextToken();
        if (strSrc.indexOf("/") == 0) {
            ExternalContext objContext
                    = FacesContext.getCurrentInstance().getExternalContext();
            String strScheme = objContext.getRequestScheme();
            String strServerName = objContext.getRequestServerName();

            int iServerPort = objContext.getRequestServerPort();
            String strURLPrefix = strScheme + "://" + strServerName + ":" + iServerPort;
            strSrc = strURLPrefix + strSrc;
        }
        objIFrame.setSrc(strSrc);

        // A non-blank relative path is appended to the servlet path's directory, with a "/" added
        // when missing. A blank or missing token gives "".
        if (pTokens.hasMoreTokens()) {
            String relativePath = pTokens.nextToken();
            if (!"".equals(relativePath)) {
                // Uses getURLPath, so the ServletPath config entry must be present.
                String strRelativePath = relativePath.startsWith("/") ? getURLPath() + relativePath
                        : getURLPath() + "/" + relativePath;
                objIFrame.setRelativePath(strRelativePath);
            } else {
                objIFrame.setRelativePath("");
            }

        } else {
            objIFrame.setRelativePath("");
        }

        // Set position to absolute
        m_objStyle.put("position", "absolute");
        // The frame is always absolutely positioned.
        objIFrame.setStyle(m_objStyle.getStyle());
        return objIFrame;
    }

    /**
     * Takes the configured ServletPath up to its last "/"; "/ctx/servlet/view" yields
     * "/ctx/servlet".
     */
    public String getURLPath() {
        FormConfig formConfig = FormContext.getCurrentInstance().getFormConfig();
        String url = formConfig.getConfigElement("ServletPath");
        // A value with no "/" makes substring(0, -1) throw StringIndexOutOfBoundsException.
        return url.substring(0, url.lastIndexOf("/"));
    }

    /**
     * Reads zone information and returns ZoneBehaviour instance
     *
     * @param pTokens Tokenized zone information
     * @return ZoneBehavior
     */
    protected ZoneBehavior readZoneBehavior(NGStringTokenizer pTokens) {
        // Builds a rectangle from the ZONE line. Errors are logged, and a partially filled zone is
        // still returned.
        ZoneBehavior objZone = new ZoneBehavior();

        try {
            objZone.setZoneName(pTokens.nextToken());
            int iHeight;
            // The fields arrive as name, height, left, top, width; height is read first but used
            // last.
            iHeight = Integer.parseInt(pTokens.nextToken());
            objZone.setLeft(Integer.parseInt(pTokens.nextToken()));
            objZone.setTop(Integer.parseInt(pTokens.nextToken()));
            // Right and bottom are stored as edges, not sizes. Left 10, top 20, width 100 and
            // height 40 give right 110 and bottom 60.
            objZone.setRight(Integer.parseInt(pTokens.nextToken()) + objZone.getLeft());
            objZone.setBottom(objZone.getTop() + iHeight);
        } catch (Exception ex) {
            // Logged without a message argument, unlike the other error calls.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex);
        }
        return objZone;
    }

    /**
     * Parses all repeaters present in the form. It identifies all controls
     * present in the repeater, adds them as children and as fields to mapped
     * component list in the form, based on its position in the repeater
     * assocaite these with repeater as fields.
     */
    protected void layoutRepeaters() {
        // Moves the controls placed in each repeater frame into RepeaterColumn children, following
        // the frame's layout XML. It also rewrites their field names relative to the repeater.
        if (m_lsRepeaters.isEmpty()) {
            return;
        }

        try {
            String strItemId=null;
            // One builder serves all repeaters; see createBuilder.
            Builder objBuilder = createBuilder();
            Element rootNode;

            int iRowOffset;
            int iRow;
            int iCtrlCount;
            int iTotalControls;
            RepeaterColumn objColumn;
            String controlComponent;
            UIComponent objComp;
            int height;
            Map<String, Object> objCompAttribMap;
            IComponent objChildComp;
            Style objStyle
                    = new Style<>();
            String controlHeight;
            int currentControlHeight;
            boolean bVisible;
            FieldHolder objMappedComp;
            int index;
            boolean bFieldSet;
            String strFieldName = null;
            String strTmpFieldName;
            int maxHeight;
            int maxControlHeight;

            // Repeaters are handled in read order. A nested repeater is treated as nested only if
            // its outer repeater, processed earlier, has already moved it into a RepeaterColumn.
            for (Panel objRepeater : m_lsRepeaters) {
                strItemId = objRepeater.getId();
                // -1 means no row is marked changed.
                objRepeater.setChangeIndex(-1);
                try {
                    // The layout root carries R (rows), H and V (spacing), Col children with W
                    // (width) and CB (cell border), and Ctrl children with X, Y, N and placement
                    // attributes.
                    rootNode = objBuilder.build(new StringReader(objRepeater.
                            getAttributes().get("layout").toString())).getRootElement();

                    // Get true row count in number of rows
                    iRowOffset = Integer.parseInt(rootNode.getAttributeValue("R"));
                    // The row count from R.
                    objRepeater.setNumberOfRows(iRowOffset);
                    // Missing H or V attributes make parseInt throw, which sends this repeater to
                    // the fallback renderer.
                    objRepeater.setHorizontalSpacing(Integer.
                            parseInt(rootNode.getAttributeValue("H")));
                    objRepeater.setVerticalSpacing(Integer.
                            parseInt(rootNode.getAttributeValue("V")));
                    // Get column count from number of columns found
                    Elements nodes = rootNode.getChildElements("Col");
                    // Zero columns means there is nothing to lay out. The panel is rendered as 2
                    // if collapsible, otherwise 0, and no columns are created.
                    int iColCount = nodes.size();
                    // The same renderer fallback is used by the catch block below.
                    if (iColCount == 0) {
                        if (objRepeater.isCollapsible()) {
                            objRepeater.setPanelRenderer(2);
                        } else {
                            objRepeater.setPanelRenderer(0);
                        }
                        continue;
                    }
                    // Create column components from the info & add them to
                    // repeater child controls
                    Element nodeCol;
                    List<RepeaterColumn> lsColumns
                            = new ArrayList<>();
                    List<UIComponent> lsChildren
                            = objRepeater.getChildren();
                    // Column ids are the repeater id plus "_" and the column index: "FRA1_0",
                    // "FRA1_1".
                    for (int iCol = 0; iCol < iColCount; iCol++) {
                        nodeCol = nodes.get(iCol);
                        objColumn = OFUtility.createComponent("com.garlevel.omniforms.component.RepeaterColumn", RepeaterColumn.class);
                        objColumn.setId(strItemId + "_" + iCol);
                        objColumn.setWidth(Integer.parseInt(nodeCol.
                                getAttributeValue("W")));
                        // Cell borders apply only when the repeater shows grid lines.
                        objColumn.setCellBorder(objRepeater.isGridLines()
                                ? Boolean.valueOf(nodeCol.getAttributeValue("CB")) : false);
                        lsColumns.add(objColumn);
                        lsChildren.add(objColumn);
                    }
                    // Read each row , get the children and assign them to repeater
                    iTotalControls
                            = iRowOffset * iColCount;
                    // Starts at rows × columns and drops by one for each empty or doubly filled
                    // cell. Three rows by two columns with one empty cell gives 5.
                    bFieldSet
                            = false;
                    objStyle = new Style<>();
                    maxHeight = 0;
                    maxControlHeight = -1;
                    // maxControlHeight spans all rows and ends in the ControlMaxHeight attribute.
                    for (iRow = 0; iRow < iRowOffset; iRow++) {
                        maxHeight = 0;
                        for (int iCol = 0; iCol < iColCount; iCol++) {
                            // Get all controls with current row, column values
                            Nodes xNodes = rootNode.query("Ctrl[@X=\"" + iCol + "\" and @Y=\"" + iRow + "\"]");
                            // Only cells with exactly one Ctrl are used; zero or several are
                            // skipped and uncounted.
                            iCtrlCount = xNodes.size();
                            // Skip processing, if no controls found
                            if (iCtrlCount != 1) {
                                iTotalControls--;
                                continue;
                            }

                            // The first and only match.
                            Element nodeCtrl = (Element) xNodes.get(0);

                            objColumn = lsColumns.get(iCol);
                            controlComponent = nodeCtrl.getAttributeValue("N");
                            // Dots in the control name become dashes, so "Item.Qty" is looked up
                            // as "Item-Qty".
                            if (controlComponent.indexOf(".") > -1) {
                                controlComponent = controlComponent.replaceAll("\\.", "-");
                            }
                            // Names missing from the map are skipped but still counted in the
                            // total.
                            objComp = m_objCompNameMap.get(controlComponent);
                            if (objComp != null) {
                                // A radio item's generated RadioButton, which layoutForm attached
                                // to this repeater, is removed from the repeater's direct
                                // children. The item gets the repeater's selection mode and a
                                // specific renderer.
                                if (objComp instanceof RadioItem) {
                                    lsChildren.remove(objComp.getParent());
                                    objComp.getAttributes().put("SelectionMode", objRepeater.getSelectionMode());
                                    objComp.setRendererType("com.garlevel.omniforms.component.render.RadioItemRenderer");
                                }

                                // Any current value is copied to "defval" before the move.
                                if (objComp instanceof ValueHolder) {
                                    Object objValue
                                            = ((ValueHolder) objComp).getValue();
                                    if (null != objValue) {
                                        objComp.getAttributes().put("defval", objValue);
                                    }
                                }
                                // Adding the component here takes it out of its earlier parent.
                                objColumn.getChildren().add(objComp);
                                // Relies on the "height" attribute that setBasicAttributes stored
                                // as a plain number.
                                height = Integer.parseInt(objComp.getAttributes().get("height").toString());
                                if (maxHeight < height) {
                                    maxHeight = height;
                                }
                                // Records row and column plus the H, V, R, C, A, RI and AH
                                // placement attributes, with RI and AH as Booleans.
                                objCompAttribMap = objComp.getAttributes();

                                objCompAttribMap.put("Row", iRow);
                                objCompAttribMap.put("Col", iCol);

                                objCompAttribMap.put("HAlign", nodeCtrl.
                                        getAttributeValue("H"));
                                objCompAttribMap.put("VAlign", nodeCtrl.
                                        getAttributeValue("V"));
                                objCompAttribMap.put("RSpan", nodeCtrl.
                                        getAttributeValue("R"));
                                objCompAttribMap.put("CSpan", nodeCtrl.
                                        getAttributeValue("C"));
                                objCompAttribMap.put("Seq", nodeCtrl.
                                        getAttributeValue("A"));
                                objCompAttribMap.put("Key", Boolean.
                                        valueOf(nodeCtrl.getAttributeValue("RI")));
                                objCompAttribMap.put("AHgt", Boolean.
                                        valueOf(nodeCtrl.getAttributeValue("AH")));

                                objChildComp = (IComponent) objComp;

                                // Drops absolute positioning from the child's style, since the
                                // column now places it.
                                objStyle.setStyle(objChildComp.getStyle());
                                objStyle.remove("position");
                                objStyle.remove("left");
                                objStyle.remove("top");
                                // Get component height and update max control height variable
                                controlHeight = objStyle.get("height").toString();
                                // Strips "px" before parsing. A value that still fails to parse
                                // counts as -1, so it never raises the maximum.
                                if (controlHeight.indexOf("px") > 0) {
                                    controlHeight = controlHeight.
                                            substring(0, controlHeight.indexOf("px"));
                                }
                                // -1 marks an unparsable height.
                                currentControlHeight = -1;
                                try {
                                    currentControlHeight = Integer.parseInt(controlHeight);
                                } catch (NumberFormatException nfe) {
                                }
                                if (currentControlHeight > maxControlHeight) {
                                    maxControlHeight = currentControlHeight;
                                }
                                // Finally take the display property and change it
                                // to inline if it is block, else just set it as none
                                bVisible = "block".equals(objStyle.get("display"));
                                // Visible children become inline-block. Anything not "block"
                                // becomes "none", and the attribute is updated to match.
                                if (bVisible) {
                                    objStyle.put("display", "inline-block");
                                } else {
                                    objStyle.put("display", "none");
                                }
                                objChildComp.getAttributes().put("display",
                                        objStyle.get("display"));
                                objChildComp.setStyle(objStyle.getStyle());

                                // Only field-bound children are renamed.
                                if (objComp instanceof FieldHolder) {
                                    objMappedComp = (FieldHolder) objComp;
                                    strTmpFieldName = objMappedComp.getFieldName();
                                    index = 0;
                                    // A field such as "Orders.Qty" becomes "Qty" on the child. The
                                    // part before the last dot, "Orders", becomes the repeater's
                                    // field, taken from the first dotted child only. Dotless
                                    // fields are left unchanged.
                                    if (strTmpFieldName != null && strTmpFieldName.trim().length() > 0) {
                                        index = strTmpFieldName.lastIndexOf(".");
                                        if (index != -1) {
                                            // Only the first dotted child sets the repeater field.
                                            if (!bFieldSet) {
                                                strFieldName
                                                        = strTmpFieldName.substring(0, strTmpFieldName.lastIndexOf("."));
                                                bFieldSet
                                                        = true;
                                            }
                                            // Keeps the text after the last dot.
                                            objMappedComp.setFieldName(strTmpFieldName.
                                                    substring(strTmpFieldName.lastIndexOf(".") + 1));
                                            // Renamed children are removed from the form's field
                                            // list, because the repeater will carry them.
                                            m_lsFields.remove(objMappedComp);
                                        }
                                    }
                                }
                            }
                        }
                    }

                        // The tallest parsable child height across all rows, or -1 if none parsed.
                        objRepeater.getAttributes().put("ControlMaxHeight",
                                maxControlHeight);
                        // Change constraints accordingly
                        objRepeater.setNoOfControls(iTotalControls);
                        // If some component is availabe which is associated with a field
                        // then associate repeater with that field
                        if (bFieldSet) {
                            // A repeater inside another repeater's column loses overflow and its
                            // style class. It is removed from the form fields, and its field is
                            // made relative to the outer one: outer "Orders" and prefix
                            // "Orders.Items" give "Items".
                            if (objRepeater.getParent() instanceof RepeaterColumn) {
                                objStyle.setStyle(objRepeater.getStyle());
                                objStyle.remove((Object) "overflow");
                                objRepeater.setStyleClass(null);
                                objRepeater.setStyle(objStyle.getStyle());

                                // The outer repeater carries this one's data.
                                m_lsFields.remove(objRepeater);
                                strFieldName
                                        = strFieldName.replaceFirst(((FieldHolder) objRepeater.getParent().
                                                getParent()).getFieldName() + "\\.", "");
                            } else {
                                // A top-level repeater becomes a mapped field itself and is
                                // flagged with "shouldDecode".
                                objRepeater.getAttributes().put("shouldDecode", true);
                                m_lsFields.add(objRepeater);
                            }
                            // Set whenever a dotted child field was found.
                            objRepeater.setFieldName(strFieldName);
                        }
                } catch (Exception repeaterException) {
                    // Error occurred while parsing layout information, for now
                    // just change to a grid
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", repeaterException.getMessage(), repeaterException);
                    // Any failure in this repeater, such as bad XML or a missing attribute, falls
                    // back to the same renderer choice as the zero-column case.
                    if (objRepeater.isCollapsible()) {
                        objRepeater.setPanelRenderer(2);
                    } else {
                        objRepeater.setPanelRenderer(0);
                    }
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    /**
     * Creates rows and columns of panel grid and adds respective child
     * controls.
     */
    protected void layoutPanelGrid() {
        // Builds PanelGridRow and PanelGridColumn children from the JSON read in
        // readControlPanelGrid. It then applies spans and finally trims borders on rows whose
        // widths pass 100%.
        if (m_lsPanelGrid.isEmpty()) {
            return;
        }
        try {
            PanelGridRow pgRow;
            PanelGridColumn pgCol;
            // First pass: a row per Rows entry and a column per Columns entry, each sized from
            // SizeType and Size.
            for (PanelGrid pGrid : m_lsPanelGrid) {
                if (pGrid != null) {
                    // Both arrays come from the row/column JSON; a grid whose JSON failed to parse
                    // throws here, and the whole method stops at the outer catch.
                    JSONArray rowArray = (JSONArray) pGrid.getRowColData().get("Rows");
                    JSONArray colArray = (JSONArray) pGrid.getRowColData().get("Columns");
                    // Now add components as required as per sizes
                    int iRowSize = rowArray.size();
                    int iColSize = colArray.size();
                    JSONObject objRow;
                    JSONObject objCol;
                    String style;
                    String styleType;
                    String measure;
                    Map<String, Object> attributes = pGrid.getAttributes();
                    int height = Integer.parseInt(attributes.get("height").toString());
                    int width = Integer.parseInt(attributes.get("width").toString());
                    //Component creation
                    for (int iRow = 0; iRow < iRowSize; iRow++) {
                        // The row entry supplies its height.
                        objRow = (JSONObject) rowArray.get(iRow);
                        pgRow = OFUtility.createComponent("com.garlevel.omniforms.component.PanelGridRow", PanelGridRow.class);
                        String strPanelGridName = pGrid.getName();
                        // Row names are built from the grid name, "_Row_" and the row number.
                        pgRow.setName(strPanelGridName + "_Row_" + iRow + 1);
                        style = "";
                        styleType = (String) objRow.get("SizeType");
                        measure = String.valueOf(objRow.get("Size"));
                        // "absolute" gives px, "percent" gives %, and any other size type gives
                        // auto. Size 40 absolute becomes "height:40px;".
                        if ("absolute".equals(styleType)) {
                            style = "height:" + measure + "px;";
                        } else if ("percent".equals(styleType)) {
                            style = "height:" + measure + "%;";
                        } else {
                            style = "height:auto;";
                        }
                        pgRow.setStyle(style);
                        pGrid.getChildren().add(pgRow);
                        // Every row gets the full set of columns.
                        for (int iCol = 0; iCol < iColSize; iCol++) {
                            objCol = (JSONObject) colArray.get(iCol);
                            pgCol = OFUtility.createComponent("com.garlevel.omniforms.component.PanelGridColumn", PanelGridColumn.class);
                            pgRow.getChildren().add(pgCol);
                            // The column's JSON "id" becomes its style class, and "Left" its left
                            // position.
                            pgCol.setStyleClass((String) objCol.get("id"));
                            pgCol.setName(pgRow.getName() + "_Col" + iCol);
                            pgCol.setLeftPos("" + objCol.get("Left"));
                            styleType = (String) objCol.get("SizeType");
                            measure = String.valueOf(objCol.get("Size"));
                            if ("absolute".equals(styleType)) {
                                style = "width:" + measure + "px;";
                            } else if ("percent".equals(styleType)) {
                                style = "width:" + measure + "%;";
                            } else {
                                style = "width:auto;";
                            }
                            // Grid lines add a dotted 1px border to each cell.
                            if (pGrid.isGridLines()) {
                                style += "border:1px dotted;";
                            }
                            pgCol.setStyle(style);
                            // Cell keys are 1-based "row_col"; the first cell is "1_1".
                            String childKey = (iRow + 1) + "_" + (iCol + 1);
                            if (null != pGrid.getCellMapping() && pGrid.getCellMapping().containsKey(childKey)) {
                                String compName = (String) pGrid.getCellMapping().get(childKey);
                                UIComponent compObj = m_objCompNameMap.get(compName);
                                if (compObj != null) {
                                    style = ((IComponent) compObj).getStyle();
                                    // Removes the component's first "position…;" declaration so
                                    // the cell controls its placement. A style without "position"
                                    // makes substring throw.
                                    String stylePrefix = style.substring(style.indexOf("position"), style.indexOf(";", style.indexOf("position")) + 1);
                                    style = style.replace(stylePrefix, "");
                                    ((IComponent) compObj).setStyle(style);
                                    // A radio item is placed through its RadioButton parent.
                                    if (compObj instanceof RadioItem) {
                                        pgCol.getChildren().add(compObj.getParent());
                                    } else {
                                        pgCol.getChildren().add(compObj);
                                    }
                                }
                            }
                        }
                    }
                }

            }
            PanelGridRow pgRow1;
            PanelGridColumn pgCol1;
            // Second pass: applies rowspan and colspan from the 1-based mapping entries.
            for (PanelGrid pGrid : m_lsPanelGrid) {
                if (pGrid != null) {
                    JSONArray mappingArray = pGrid.getRowColMapping();
                    JSONObject objJSON;
                    int iRow;
                    int iCol;
                    int iRowspan, iColspan;
                    for (int i = 0; i
                            < mappingArray.size(); i++) {
                        objJSON = (JSONObject) mappingArray.get(i);
                        // Missing keys in a mapping entry make toString throw and stop the method.
                        iRow = Integer.parseInt(objJSON.get("Row").toString());
                        iCol = Integer.parseInt(objJSON.get("Column").toString());
                        iRowspan = Integer.parseInt(objJSON.get("Rowspan").toString());
                        iColspan = Integer.parseInt(objJSON.get("Colspan").toString());
                        // Converts to 0-based child indexes.
                        pgRow1 = (PanelGridRow) pGrid.getChildren().get(iRow - 1);
                        pgCol1 = (PanelGridColumn) pgRow1.getChildren().get(iCol - 1);
                        pgCol1.setRowspan(iRowspan);
                        pgCol1.setColspan(iColspan);
                        // For colspan above 1, the spanned columns' widths in the same unit are
                        // summed. Two columns of 30% and 20% become 50%.
                        if (iColspan > 1) {
                            // Calculate width & adjust
                            List<UIComponent> children = pgRow1.getChildren();
                            String colStyle = pgCol1.getStyle();
                            int newWidth;
                            String strSizeType = null;
                            int iSkip = 0;
                            // The unit is taken from the column's style: % gives a suffix length
                            // of 1 and px gives 2.
                            if (colStyle.indexOf("%") > -1) {
                                strSizeType = "%";
                                iSkip = 1;
                            } else if (colStyle.indexOf("px") > -1) {
                                strSizeType = "px";
                                iSkip = 2;
                            }

                            // auto widths have neither unit and are left as they are.
                            if (iSkip > 0) {
                                newWidth = 0;
                                PanelGridColumn pgNextCol;
                                String nextColStyle;
                                int nextColWidth;
                                // Spanned columns run from this column to colspan−1 past it,
                                // capped at the row's child count.
                                for (int j = iCol - 1; j < iColspan + iCol - 1; j++) {
                                    if (j < children.size()) {
                                        pgNextCol = (PanelGridColumn) children.get(j);
                                        nextColStyle = pgNextCol.getStyle();
                                        nextColWidth = 0;
                                        // Parses the number between the first ":" and the unit,
                                        // which is the leading width declaration.
                                        nextColWidth = Integer.parseInt(nextColStyle.substring(nextColStyle.indexOf(":") + 1, nextColStyle.indexOf(strSizeType)));
                                        newWidth += nextColWidth;
                                    }
                                }

                                // Drops everything up to and including the unit, then appends the
                                // summed width. "width:30%;border:1px dotted;" becomes
                                // ";border:1px dotted;;width:50%".
                                colStyle = colStyle.substring(colStyle.indexOf(strSizeType) + iSkip);
                                pgCol1.setStyle(colStyle + ";width:" + newWidth + strSizeType);

                            }
                        }
                    }
                }
            }

            //fix for width if exceeded
            String colStyle, strTemp, newStyle;
            // Third pass works per row.
            int colWidth;
            List<UIComponent> children;
            // Runs after spanning, so spanned widths are counted.
            for (PanelGrid pGrid : m_lsPanelGrid) {
                if (pGrid != null) {
                    for (UIComponent rowComp : pGrid.getChildren()) {
                        pgRow = (PanelGridRow) rowComp;
                        // The running percent total restarts for each row.
                        colWidth = 0;
                        children = pgRow.getChildren();
                        for (int i = 0; i
                                < pgRow.getChildCount(); i++) {
                            pgCol = (PanelGridColumn) children.get(i);
                            colStyle = pgCol.getStyle();
                            // Once earlier cells total 100% or more, later cells lose their border
                            // declaration. With 60%, 40% and 20%, the third cell's border is
                            // removed.
                            if (colWidth >= 100 && colStyle.indexOf("border") > -1) {
                                strTemp = colStyle.substring(colStyle.indexOf("border"), colStyle.indexOf(";", colStyle.indexOf("border")));
                                newStyle = colStyle.replaceAll(strTemp, "");
                                pgCol.setStyle(newStyle);
                            } else if (colStyle.indexOf("%") > -1) {
                                // Only percent widths add to the total; px and auto cells never
                                // advance it.
                                colWidth += Integer.parseInt(colStyle.substring(colStyle.indexOf(":", colStyle.indexOf("width")) + 1, colStyle.indexOf("%")));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
        }
    }

    /**
     * Creates a parent-child hierarchy among the UIComponents representing
     * various form controls, thereby recreating the visual-tree of the form.
     * Components whose parent is a TabView are skipped.
     *
     * @return Root component
     */
    private UIComponent layoutForm() {
        // Layout all components other then form & tab view
        UIComponent objParent;
        // Replays the relations in read order, adding each known child to its parent by id.
        UIComponent objComp;
        // Parents are looked up in m_objCompMap, which holds the form under "0", sheets, radio
        // groups and every registered control.
        for (Relation objRelEntry : m_lsRelations) {

            // A parent id with no component gives null.
            objParent = m_objCompMap.get(objRelEntry.getPid());

            // Relations whose parent is a tab view are skipped; tab views get children only
            // through their sheets.
            if (objParent instanceof TabView) {
                continue;
            }

            // Unknown child ids, such as controls that failed to read, are skipped.
            objComp = m_objCompMap.get(objRelEntry.getId());
            if (objComp != null) {
                // Adding a child also sets its parent, which the fixed-position walk below reads.
                objParent.getChildren().add(objComp);
                Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();

                // Fixed panels are re-anchored to the form. Their left and top are summed with
                // those of every Panel and TabView ancestor up to the Form.
                if (objComp instanceof Panel) {
                    try {
                        Style style = new Style();

                        Panel objPanel = (Panel) objComp;
                        style.setStyle(objPanel.getStyle());
                        // Only panels marked fixed by the floatable flag are adjusted.
                        if ("fixed".equalsIgnoreCase(String.valueOf(style.get("position")))) {
                            int frameLeft = Integer.parseInt(style.get("left", true));
                            int frameTop = Integer.parseInt(style.get("top", true));
                            UIComponent objUIComp = objPanel.getParent();
                            if (objUIComp != null) {
                                Style tempStyle = new Style();
                                tempStyle.setStyle(objForm.getStyle());
                                // Only ancestors already linked at this point in the relation
                                // order are summed.
                                while (!(objUIComp instanceof Form)) {
                                    if (objUIComp instanceof TabView) {
                                        TabView objTab = (TabView) objUIComp;
                                        tempStyle.setStyle(objTab.getStyle());

                                        frameLeft += Integer.parseInt(tempStyle.get("left", true));
                                        frameTop += Integer.parseInt(tempStyle.get("top", true));
                                    }
                                    if (objUIComp instanceof Panel) {
                                        Panel objFrame = (Panel) objUIComp;
                                        tempStyle.setStyle(objFrame.getStyle());

                                        frameLeft += Integer.parseInt(tempStyle.get("left", true));
                                        frameTop += Integer.parseInt(tempStyle.get("top", true));
                                    }
                                    objUIComp = objUIComp.getParent();
                                }
                            }
                            // A panel at 10,10 inside a frame at 50,20 becomes 60px, 30px.
                            style.put("left", frameLeft + "px");
                            style.put("top", frameTop + "px");
                            objPanel.setStyle(style.getStyle());
                        }
                    } catch (Exception ex) {
                        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                    }
                }
            }
        }

        // The form is stored under "0" by readForm after readControlForm.
        UIComponent objForm = m_objCompMap.get("0");
        // Sort Components
        if (!objForm.getChildren().isEmpty()) {
            // Children are sorted recursively with ComponentComparator.
            sort(objForm);
        }

        // Return the form, remaining components dont need to be tracked
        return m_objCompMap.get("0");
    }

    /**
     * Sorts a component's children with ComponentComparator and recurses. Tab views keep their
     * sheet order, list views keep their column order, and children without an id are not
     * descended into.
     */
    protected void sort(UIComponent pComp) {
        if (pComp instanceof TabView) {
            return;
        }

        // This is the live children list.
        List<UIComponent> lstChildComp = pComp.getChildren();

        // Sorts a copy, then clears and refills the live list, so the children list itself is
        // never sorted in place.
        List<UIComponent> lstSortedComp = new ArrayList<>(lstChildComp);

        Collections.sort(lstSortedComp, new ComponentComparator());

        // Clearing and re-adding keeps the same list instance that the component exposes.
        lstChildComp.clear();

        lstChildComp.addAll(lstSortedComp);

        // Children are visited after the refill.
        for (UIComponent objChildComp : lstChildComp) {
            if (objChildComp.getId() == null) {
                continue;
            }

            List<UIComponent> childComp = objChildComp.getChildren();
            // List views are not descended into, so their columns keep read order.
            if (!childComp.isEmpty() && !(objChildComp instanceof ListView)) {
                sort(objChildComp);
            }
        }
    }

    /**
     * De-compress the input stream associated with the URL connection.
     *
     * @return Deflated buffer
     * @throws MalformedURLException
     * @throws IOException
     */
    protected byte[] deCompress() throws MalformedURLException, IOException {
        // Fetches the dump from m_objUrl without any proxy. Compressed dumps are LZW-expanded;
        // others are copied as raw bytes. Any failure is logged and returns null.
        URLConnection objConnection;
        BufferedInputStream objSrcStream = null;
        ByteArrayOutputStream objTarStream = null;
        try {
            // Get the source & destination streams
            objTarStream = new ByteArrayOutputStream();
            SSLSocketFactoryEx factory;
            // https uses SSLSocketFactoryEx as the socket factory on an HttpsURLConnection.
            if (m_objUrl.getProtocol().equalsIgnoreCase("https")) {
                factory = SSLSocketFactoryEx.getInstance();
                HttpsURLConnection connection = (HttpsURLConnection) m_objUrl.
                        openConnection(Proxy.NO_PROXY);
                connection.setSSLSocketFactory(factory);
                // A cookie is sent only when the URL has a query string. The explicit cookie list
                // is preferred; otherwise a JSESSIONID is built from the SessionCookie query
                // parameter.
                if (m_objUrl.getQuery() != null) {
                    if (cookieList != null) {
                        connection.setRequestProperty("Cookie", cookieList);
                    } else {
                        // When SessionCookie is absent, getSessionCookie returns null, which is
                        // concatenated as text.
                        connection.
                                setRequestProperty("Cookie", "JSESSIONID=" + getSessionCookie(m_objUrl.getQuery()));
                    }
                }
                objSrcStream = new BufferedInputStream(connection.
                        getInputStream());
            } else {
                // Plain http and other schemes use the generic connection with the same cookie
                // rule.
                objConnection = m_objUrl.openConnection(Proxy.NO_PROXY);
                if (m_objUrl.getQuery() != null) {
                    if (cookieList != null) {
                        objConnection.setRequestProperty("Cookie", cookieList);
                    } else {
                        objConnection.
                                setRequestProperty("Cookie", "JSESSIONID=" + getSessionCookie(m_objUrl.getQuery()));
                    }
                }
                objSrcStream
                        = new BufferedInputStream(objConnection.getInputStream());
            }
            // Check for the begin-code
            if (m_bCompressed) {
                // Compressed dumps go through the bit reader. A null bit stream ends the read with
                // null.
                BitFile objInput = null;
                BitIo bitIo = new BitIo();
                // The one-argument open is used here; the path variant passes an extra flag.
                if ((objInput = bitIo.openInputBitStream(objSrcStream)) == null) {
                    return null;
                }
                Lzw lzw = new Lzw();
                // Explode the input stream & get it transfered to destination stream
                objTarStream = lzw.expandStream(objInput, bitIo);
            } else {
                // Simply transfer the data to destination stream
                byte[] yBuf = new byte[1024];
                // Uncompressed data is copied in 1024-byte chunks until the stream ends.
                int iByteRead = 0;
                while ((iByteRead = objSrcStream.read(yBuf, 0, yBuf.length)) != -1) {
                    objTarStream.write(yBuf, 0, iByteRead);
                }
                objTarStream.flush();
            }
            // The expanded or copied bytes.
            return objTarStream.toByteArray();
        } catch (Exception ex) {
            // Errors are logged with the exception's text and yield null.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Error in decompress Form Buffer:" + ex);
            return null;
        } finally {
            // Both streams are closed whatever happens; close failures are only logged.
            if (objSrcStream != null) {
                try {
                    objSrcStream.close();
                } catch (IOException e) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
                }
            }
            if (objTarStream != null) {
                try {
                    objTarStream.close();
                } catch (IOException e) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Reads the dump from the local file system. The path is built from m_strFormPath and
     * configuration values chosen by m_strFormorSubform. A missing file or any error returns null.
     */
    protected byte[] getFormBufferFromPath() throws MalformedURLException, IOException {

        BufferedInputStream objSrcStream = null;
        try {
            // EngineName, ProcessDefId, ActivityId and FormName are read from the current form
            // configuration.
            FormConfig objConfig = FormContext.getCurrentInstance().getFormConfig();
            String formBufferPath = null;
            boolean isIpbs = false;
            // Get the source & destination streams

            if (getM_strFormorSubform().equals("1")) {
                // "1" gives base/EngineName_ProcessDefId_ActivityId/FormName. Each of the three
                // modes sets the flag passed to openInputBitStream.
                isIpbs = true;
                // BPM Case
                formBufferPath = getM_strFormPath() + File.separator + objConfig.getConfigElement("EngineName") + "_" + objConfig.getConfigElement("ProcessDefId") + "_" + objConfig.getConfigElement("ActivityId") + File.separator + objConfig.getConfigElement("FormName");
            } else if (getM_strFormorSubform().equals("2")) {
                // ECM Case
                isIpbs = true;
                // "2" uses the stored path as the file itself.
                formBufferPath = getM_strFormPath();
            } else if (getM_strFormorSubform().equals("4")) {
                // template
                isIpbs = true;
                // "4" gives base/EngineName_Templates/FormName.
                formBufferPath = getM_strFormPath() + File.separator + objConfig.getConfigElement("EngineName") + "_" + "Templates" + File.separator + objConfig.getConfigElement("FormName");
            }

            // For any other selector the path stays null.
            File tempFile = new File(formBufferPath);

            ByteArrayOutputStream objTarStream = null;
            // Only an existing regular file is read; anything else returns null.
            if (tempFile.exists() && tempFile.isFile()) {

                objTarStream = new ByteArrayOutputStream();
                objSrcStream
                        = new BufferedInputStream(new FileInputStream(formBufferPath));
            } else {
                // A missing file gives null, which getBuffer treats as a failed read.
                return null;
            }

            // Check for the begin-code
            if (m_bCompressed) {
                // Compressed files are expanded with the extra flag set above.
                BitFile objInput = null;
                BitIo bitIo = new BitIo();
                // The two-argument variant of openInputBitStream.
                if ((objInput = bitIo.openInputBitStream(objSrcStream, isIpbs)) == null) {
                    return null;
                }
                Lzw lzw = new Lzw();
                // Explode the input stream & get it transfered to destination stream
                objTarStream = lzw.expandStream(objInput, bitIo);
            } else {

                // Simply transfer the data to destination stream
                byte[] yBuf = new byte[1024];
                int iByteRead = 0;
                while ((iByteRead = objSrcStream.read(yBuf, 0, yBuf.length)) != -1) {
                    objTarStream.write(yBuf, 0, iByteRead);
                }
                objTarStream.flush();
            }

            // Errors fall through to the null return after the finally block.
            return objTarStream.toByteArray();
        } catch (Exception e) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
        } finally {
            if (objSrcStream != null) {
                try {
                    objSrcStream.close();
                } catch (IOException e) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * Splits the input string to get the component name and field name. If
     * no field name is present and the name starts with the class name, the
     * field name is set to null.
     *
     * @param pInputString String containing component name, field name
     * @param pReplaceDot Indicates whether to process the field name string or
     * not
     * @return Array containing component name & field name
     */
    protected String[] getNameAndField(String pInputString, boolean pReplaceDot) {
        // Every caller in this class passes true. False would clear the class prefix for all later
        // name checks.
        if (!pReplaceDot) {
            m_strClassName
                    = "";
        }
        // Splits on ";": "txtAmt;Order.Amount" gives name "txtAmt" and field "Order.Amount".
        NGStringTokenizer stTokens = new NGStringTokenizer(pInputString, ";");

        String[] strTemp = new String[2];

        // The name is always present.
        strTemp[0] = stTokens.nextToken();
        // Get the field name if its present other wise process the name
        // for autocompute fields
        if (stTokens.hasMoreTokens()) {
            // The field part, which may be empty.
            strTemp[1] = stTokens.nextToken();
            // A non-empty field is recorded as field → control name for the form's mapping.
            if (strTemp[1] != null && !"".equals(strTemp[1])) {
                jsonControlNameMapping.put(strTemp[1], strTemp[0]);
            }
            // For designed forms, unless isOldForm is "true", the control name is replaced by the
            // field name. With pReplaceDot true, dots become underscores: "Order.Amount" becomes
            // "Order_Amount".
            if (isIbpsDesignedForm) {
                FormConfig objConfig = FormContext.getCurrentInstance().getFormConfig();
                // Compares against the exact string "true".
                if (!"true".equals(objConfig.getConfigElement("isOldForm"))) {
                    if (pReplaceDot) {
                        // The replacement is applied only for designed forms when isOldForm is not
                        // "true".
                        strTemp[0] = (strTemp[1]).replaceAll("[.]", "_");
                    } else {
                        strTemp[0] = strTemp[1];
                    }
                }
            }
        } else {
            // if name starts with class name, no need to process the field name
            if (strTemp[0].toUpperCase(Locale.ENGLISH).startsWith(m_strClassName.toUpperCase(Locale.ENGLISH))) {
                // The second element is already null when there is no ";" part, so a name without
                // a field always returns a null field.
                strTemp[1] = null;

            }
        }
        return strTemp;
    }

    /**
     * Gets the offset of the image in the data buffer
     *
     * @param pLine Offset containing string
     * @return offset of the picture
     */
    protected int getPictureOffset(String pLine) {
        int iBaseValue = 0;
        try {
            // A line shorter than nine characters makes substring throw here, and the exception is
            // not caught in this method.
            iBaseValue = Integer.parseInt(pLine.substring(0, 9).trim());
        } catch (NumberFormatException ex) {
            // Set invalid base value
            iBaseValue = -5;
        }
        return iBaseValue;
    }

    /**
     * Gets the integer value of a particular tag from a list of tags present in
     * the information string passed as parameter. If the tag is not present a
     * zero is returned.
     *
     *
     * @param pControlInfo String containing list of tags
     * @param pTag String specifying the tag to search for
     * @return Corresponding integer value of the tag
     */
    protected int getValueofTag(String pControlInfo, String pTag) {
        // Finds the tag, then the first "=" after it, and parses the rest trimmed. "Controls=12"
        // gives 12; a missing tag or a non-numeric value gives 0.
        int iPos = pControlInfo.indexOf(pTag);
        if (iPos >= 0) {
            try {
                // Everything after the "=" must be a number, trailing text included.
                return Integer.parseInt(pControlInfo.
                        substring(pControlInfo.indexOf("=", iPos + 1) + 1).
                        trim());
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns boolean value based on string comparison. Takes the string
     * representation of the boolean data as parameter and compares
     * case-insensitively with the string "True". If they are equal then returns
     * a true value. To get false value, put the string as "false". No
     * alternatives are allowed.
     *
     * @param pControlInfo String containing boolean data
     * @return Boolean value representing the string
     */
    protected boolean getBooleanData(String pControlInfo) {
        // Only "true" in any case is true; "yes", "1" or blank are false. A null token throws.
        return pControlInfo.equalsIgnoreCase("True");
    }

    /**
     * Returns tool tip text from the given string
     *
     * @param pToolTip String containing tool tip
     * @return tooltip text
     */
    protected String getToolTip(String pToolTip) {
        // Tooltips carry a "U" prefix: "UEnter amount" becomes "Enter amount". Blank input, null,
        // or text without the prefix gives null.
        if (pToolTip != null
                && pToolTip.trim().length() > 0
                && pToolTip.startsWith("U")) {
            return pToolTip.substring(1);
        }
        return null;
    }

    /**
     * Adds a relation entry between id of the component and its parent. Actual
     * children mapping to the parent components is performed later, refer to
     * <code>layoutForm</code> for more details
     *
     * @param pId Id of the component
     * @param pPid Id of the parent
     */
    protected void addRelation(String pId, String pPid) {
        // Besides recording the pair, this sets m_strId, which readForm uses as the map key. The
        // last addRelation call in a reader decides where that control is registered.
        m_strId = pId;
        m_lsRelations.add(new Relation(pId, pPid));
    }

    /**
     *
     * Reads the command descriptor obtained as a string and created equivalent
     * event commands.
     *
     * @param pComp Component holder
     * @param pEvent Command descriptor
     */
    protected void readControlEvent(CommandHolder pComp,
            String pEvent) {
        // If the commands are not present just skip this method
        if (pEvent.trim().length() == 0) {
            // A blank descriptor registers no commands.
            return;
        }
        // The command text is parsed into commands and behaviours on the component.
        CommandReader objReader = new CommandReader();

        objReader.readCommands(pComp, pEvent);
        // Scans click behaviours for subform openers and registers each target form in the form's
        // subform map.
        List<ClientBehavior> objBehavioursList = pComp.getClientBehaviors().get("click");
        if (objBehavioursList != null) {
            for (int ievents = 0; ievents < objBehavioursList.size(); ievents++) {
                ClientBehavior objBehav = objBehavioursList.get(ievents);

                if (objBehav instanceof SubFormBehaviour) {
                    SubFormBehaviour m_objSubFormBehav = (SubFormBehaviour) objBehav;

                    // The key joins the first two parameters with "_"; parameters "Main" and
                    // "Detail" give "Main_Detail".
                    String formName = m_objSubFormBehav.getParams().get(0) + "_" + m_objSubFormBehav.getParams().get(1);
                    // get reference to the form
                    Form formRef = null;
                    if (FormContext.getCurrentInstance().getFormReference() instanceof Form) {
                        formRef = (Form) FormContext.getCurrentInstance().getFormReference();
                        // Registered with an empty value.
                        formRef.getM_objSubFormMap().put(formName, "");

                    }

                }
            }
        }
    }

    /**
     * Reads positional values present in the tokens and sets them as style
     * attributes. Can be used by all controls present on the form.
     *
     * @param pTokens Tokens from which positional values are must be read
     */
    protected void setControlBounds(NGStringTokenizer pTokens) {
        // Get the position & size of the controls
        try {
            // Needs the form reference for its aspect ratios, so it must run after the form line.
            Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();

            // Left and top are taken as given, with "px" appended. Width and height are scaled by
            // the form's aspect ratios and truncated: 201 at ratio 0.5 becomes 100px.
            m_objStyle.put("left", pTokens.nextToken() + "px");
            m_objStyle.
                    put("top", pTokens.nextToken() + "px");
            // Truncation is from the int cast.
            int ctrlWidth = (int) (Integer.parseInt(pTokens.nextToken()) * objForm.getM_fAspectRatioW());
            int ctrlHeight = (int) (Integer.parseInt(pTokens.nextToken()) * objForm.getM_fAspectRatioH());
            m_objStyle.
                    put("width", ctrlWidth + "px");
            m_objStyle.
                    put("height", ctrlHeight + "px");
        } catch (Exception ex) {
            // Errors are logged, and the style may be left with only some of the four values.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Exception in setControlBounds ******" + ex);
        }
    }

    /**
     * Reads font information from the token and sets font properties as style
     * attributes.
     *
     * @param pTokens Token from which font information is to be read
     */
    protected void setControlFont(NGStringTokenizer pTokens) {
        // Consumes exactly five tokens: family, size, bold, italic, underline. A blank family or
        // size leaves that property unset.
        String fontFamily = pTokens.nextToken();
        // Ignore blank font names
        if (!"".equals(fontFamily)) {
            m_objStyle.put("font-family", fontFamily);
        }

        String fontSize = pTokens.nextToken();
        // Ignore blank font sizes
        if (!"".equals(fontSize)) {
            // A non-numeric size throws to the caller's catch.
            int iFontSize = Integer.parseInt(fontSize);
            // Sizes below 9 are raised to 11: "8" gives 11px and "12" gives 12px.
            iFontSize = iFontSize < 9 ? 11 : iFontSize;
            m_objStyle.put("font-size", (iFontSize) + "px");

        }

        String fontWeight = pTokens.nextToken();
        // "False" leaves the weight unset, "True" sets bold, and any other text sets normal.
        // Italic and underline follow the same three-way rule.
        if (!"False".equals(fontWeight)) {
            if (fontWeight.equals("True")) {
                m_objStyle.put("font-weight", "Bold");

            } else {
                m_objStyle.put("font-weight", "Normal");
            }
        }

        String fontStyle = pTokens.nextToken();
        if (!"False".equals(fontStyle)) {
            if (fontStyle.equals("True")) {
                m_objStyle.put("font-style", "Italic");
            } else {
                m_objStyle.put("font-style", "Normal");
            }

        }

        // Underline uses "underline" and "none".
        String textDecoration = pTokens.nextToken();
        if (!"False".equals(textDecoration)) {
            if (textDecoration.equals("True")) {
                m_objStyle.put("text-decoration", "underline");
            } else {
                m_objStyle.put("text-decoration", "none");
            }
        }
    }

    /**
     * Reads color information present in the tokens and sets foreground and
     * background colors as style attributes.
     *
     * @param pTokens Tokens from which color information is to be read
     */
    protected void setControlColor(NGStringTokenizer pTokens) {
        // Two tokens, fore then back. A blank token leaves that colour unset. Conversion always
        // uses the RGB flag off, not m_bRgb.
        String color = pTokens.nextToken();
        if (!"".equals(color)) {
            // The hex string includes "#", which setBasicAttributes later drops.
            m_objStyle.put("color", OFUtility.getColorAsHex(color, false));
        }
        String backgroundColor = pTokens.nextToken();
        // No background information
        if (!"".equals(backgroundColor)) {

            m_objStyle.put("background-color", OFUtility.getColorAsHex(backgroundColor, false));

        }
    }

    /**
     * Reads color information present in the tokens and sets them as style
     * attributes using transparent color conversion.
     *
     * @param pTokens Tokens from which color information is to be read
     */
    protected void setTransparentControlColor(NGStringTokenizer pTokens) {
        // Same two-token pattern using the transparent conversion, also with the RGB flag off.
        String color = pTokens.nextToken();
        if (!"".equals(color)) {

            m_objStyle.put("color", OFUtility.getTransparentColorAsHex(color, false));

        }
        String backgroundColor = pTokens.nextToken();
        // No background information
        if (!"".equals(backgroundColor)) {
            m_objStyle.put("background-color", OFUtility.getTransparentColorAsHex(backgroundColor, false));

        }
    }

    /**
     * Constructs an imagepath to be used by image component & updates the data
     * in temporary image file.
     *
     * @param pOffset Offset of the image to be read
     * @param pSize Image array size
     * @param pPicName Name of the image for extraneous processing
     * @return URL pointing to the temporary image resource
     */
    protected String getImageUrl(int pOffset, int pSize, String pPicName) {
        // Writes an embedded image to a file under the web root's "temp" folder and returns its
        // context-relative URL. A size of 0 or no image buffer gives null.
        if (pSize > 0 && m_yImgBuf != null) {
            FileOutputStream objFileStream = null;
            try {
                ExternalContext objContext
                        = FacesContext.getCurrentInstance().getExternalContext();
                // The returned URL is the context path plus "/temp/" plus the file name.
                String strCtxPath = objContext.getRequestContextPath();
                String strUrlPrefix = strCtxPath + "/temp/";

                // Files go to the real path of the web root with "temp" appended.
                String strTempPath = objContext.getRealPath(File.separator);

                if (!strTempPath.endsWith(File.separator)) {
                    strTempPath = strTempPath + File.separator;
                }
                // Ensures a separator before and after "temp".
                strTempPath = strTempPath + "temp" + File.separator;

                // Create the directory on the file system to hold the image data
                File flDir = new File(strTempPath);
                // mkdirs result is not checked; a later write failure is caught as IOException.
                if (!flDir.exists()) {
                    flDir.mkdirs();
                }

                String processInstanceID
                        = FormContext.getCurrentInstance().getFormReference().getWFProcessName();
                String workstageName
                        = FormContext.getCurrentInstance().getFormReference().getWFActivityName();
                File objImg = null;

                // Check if the image already exists as a part of temp directory
                // If so then reuse it, otherwise create a new file
                String picPreFix = pPicName + "_" + pSize;
                // Reuses the first existing file whose name contains "<picture>_<size>"; for
                // picture "PIC1" of 2048 bytes that is "PIC1_2048".
                File[] files = flDir.listFiles();
                File imgFile;
                // The loop stops at the first match.
                for (int fileIndex = 0, fileCount = files.length; fileIndex < fileCount; fileIndex++) {
                    imgFile = files[fileIndex];
                    if (!imgFile.getName().contains(picPreFix)) {
                        continue;
                    } else {
                        objImg = imgFile;
                    }
                    break;
                }
                // Otherwise a new temp file with that prefix and a ".jpeg" suffix is created.
                if (objImg == null) {
                    objImg = File.createTempFile(picPreFix, ".jpeg", flDir);
                }
                // The slice of m_yImgBuf is written over the file. An offset or size outside the
                // buffer raises IndexOutOfBoundsException, which is logged and yields null.
                objFileStream = new FileOutputStream(objImg);
                // Write the image bytes to the stream & flush it
                objFileStream.write(m_yImgBuf, pOffset, pSize);
                // The stream is closed in the finally block.
                objFileStream.flush();
                // Create the corresponding url and return it
                return strUrlPrefix + objImg.getName();
            } catch (IOException ex) {
                // I/O and range failures are both logged and fall through to null.
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            } catch (IndexOutOfBoundsException ex) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            } finally {
                if (objFileStream != null) {
                    try {
                        // Finally close the output stream to avoid resource leaks
                        objFileStream.close();
                    } catch (IOException ex) {
                        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                    }
                }

            }
        }
        return null;
    }

    /**
     * Creates a radio button instance or returns an existing one. The
     * parent-child mapping is not maintained at this stage. They are managed
     * along with other components in <code>layoutForm</code> method.
     *
     * @param id Id of the component
     * @param pId Parent id of the component
     * @return RadioButton
     */
    protected RadioButton getRadioButton(String id, String pId) {
        // Get parent id and based on that cache various radio buttons from the
        // collection. Form id as the name of the radio button
        RadioButton objRadioButton = m_objRadioMap.get(pId);
        // Creates a group the first time a parent id is seen. The default group id is the form's
        // client id plus "_RadioGroup_" plus the parent id.
        if (objRadioButton == null) {
            objRadioButton = OFUtility.createComponent("com.garlevel.omniforms.component.RadioButton", RadioButton.class);

            // Process the radio group name
            String strRadioId = m_objCompMap.get("0").getClientId() + "_RadioGroup_" + pId;
            // Cached under this key, which changes if an earlier relation matches below.
            String strRadioParentId = pId;
            // If an earlier relation already uses this item id, the group is named "RadioGroup_"
            // plus that relation's parent id. An extra relation links the group to that parent.
            for (Relation objRelation : m_lsRelations) {
                // If id matches the relation id, then the radio id is
                // created using the parent id of that relation
                if ((objRelation.getId()).equals(id)) {
                    // The name uses the matched relation's parent id.
                    strRadioId = "RadioGroup_" + objRelation.getPid();
                    strRadioParentId = objRelation.getPid();
                    addRelation(strRadioId, objRelation.getPid());
                    break;
                }
            }
            // The group's name is its id.
            objRadioButton.setName(strRadioId);
            // Always links the group under the dump parent. These addRelation calls move m_strId
            // to the group, and readControlRadio's later call moves it back to the item.
            addRelation(strRadioId, pId);
            // Later items with the same key get this same group.
            m_objRadioMap.put(strRadioParentId, objRadioButton);

            // The group is registered in both maps. initializeForm therefore also gives it default
            // behaviours if it is a CommandHolder.
            m_objCompMap.put(strRadioId, objRadioButton);
            // Map it to name map
            m_objCompNameMap.put(strRadioId, objRadioButton);
            return objRadioButton;
        }
        return objRadioButton;
    }

    /**
     * Adds the given component to internal list of mapped components, only if
     * the field name is not null
     *
     * @param pField Field name
     * @param pComp Component having data mapping
     */
    protected void addMappedComponent(String pField, FieldHolder pComp) {
        // Only controls with a non-blank field are data-bound; names without a ";field" part are
        // skipped.
        if (pField != null && pField.trim().length() > 0) {
            m_lsFields.add(pComp);
        }
    }

    /**
     * Creates a XOM builder whose parser neither resolves external entities
     * nor loads external DTDs.
     *
     * @return Builder
     */
    private Builder createBuilder() throws ParserConfigurationException, SAXException {
        // Namespace-aware SAX parsing with external general entities, external parameter entities
        // and external DTD loading all turned off. layoutRepeaters and getPatternString use it.
        SAXParserFactory objFactory = SAXParserFactory.newInstance();
        objFactory.setNamespaceAware(true);
        // Both entity features and the DTD-loading feature must be recognised by the JAXP
        // implementation, or setFeature throws.
        objFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        objFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        objFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        XMLReader objXmlReader = objFactory.newSAXParser().getXMLReader();
        // XOM parses through the configured reader.
        return new Builder(objXmlReader);
    }

    /**
     * Parses the regular expression designed using UI dialog and creates a
     * regular expression. The regular expression is used with client behaviour
     * to filter the input as well as to validate the input.
     *
     * @param pXml Pattern descriptor XML
     * @param objTextbox Text Box control object
     * @return Actual regular expression
     */
    protected String getPatternString(String pXml, TextBox objTextbox) throws IOException, ParsingException {

        // Any failure, such as malformed XML or a missing A, S, N or SC attribute, is logged and
        // yields "".
        try {

            // A new builder for each pattern.
            Builder objBuilder = createBuilder();
            Element rootNode = objBuilder.build(new StringReader(pXml)).getRootElement();
            // A non-blank CP attribute is returned as the pattern unchanged, and the box is marked
            // custom.
            Attribute objCustPat = rootNode.getAttribute("CP");
            String strValue = objCustPat != null ? objCustPat.getValue() : null;
            // Check for custom pattern first, if present then use it & set flag
            if (strValue != null && strValue.trim().length() > 0) {
                // readControlText reads this flag to choose the blur filter.
                objTextbox.setCustomPattern(true);
                return strValue;
            }
            // Otherwise a character class is built from the A, S, N and SC attributes.
            objTextbox.setCustomPattern(false);
            StringBuilder sbPattern = new StringBuilder(50);
            // The class is anchored and requires one or more characters.
            sbPattern.append("^[");

            // Process alphabet character node
            if (rootNode.getAttribute("A").getValue().equalsIgnoreCase("Y")) {
                // A="Y" (any case) allows letters, S whitespace, N digits.
                sbPattern.append("a-zA-Z");
            }
            // Process space character node
            if (rootNode.getAttribute("S").getValue().equalsIgnoreCase("Y")) {

                sbPattern.append("\\s");
            }
            // Process numeric character node
            if (rootNode.getAttribute("N").getValue().equalsIgnoreCase("Y")) {
                sbPattern.append("\\d");
            }
            // Process special character nodes if present
            strValue = rootNode.getAttribute("SC").getValue();
            // Every special character is escaped with a backslash. A=Y, N=Y and SC="-." give
            // "^[a-zA-Z\d\-\.]+$".
            if (strValue.trim().length() > 0) {
                // Handles each character individually.
                char[] cChars = strValue.toCharArray();
                for (int i = 0; i
                        < cChars.length; i++) {
                    // Every character is escaped, including ones that need no escaping inside a
                    // class.
                    sbPattern.append("\\");
                    sbPattern.append(cChars[i]);
                }

            }
            // Mark the end pattern
            sbPattern.append("]+$");
            // With A, S and N all off and SC blank, the result is "^[]+$".
            return sbPattern.toString();
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return "";

    }

    /**
     * Replaces property info in the attribute map of the UIComponent with that
     * present in the style
     *
     * @param pComp UIComponent to be processed
     */
    protected void setBasicAttributes(UIComponent pComp) {
        // Copies the shared style's geometry and colours into the component's attributes. It is
        // called by readForm right after each reader returns.
        String strCol;

        // The same attribute map the readers already wrote to.
        Map<String, Object> objAttrMap
                = pComp.getAttributes();

        // Set left, top, width & height
        objAttrMap.put("left", OFUtility.trimPx(m_objStyle.get("left")));
        // Geometry is stored through OFUtility.trimPx; layoutRepeaters and layoutPanelGrid later
        // parse these attributes as plain integers.
        objAttrMap.put("top", OFUtility.trimPx(m_objStyle.get("top")));
        objAttrMap.put("width", OFUtility.trimPx(m_objStyle.get("width")));

        objAttrMap.put("height", OFUtility.trimPx(m_objStyle.get("height")));

        // Set the color to object attribute list

        strCol = m_objStyle.get("color");
        // Colours lose their first character, so "#FF0000" is stored as "FF0000".
        if (strCol != null) {
            // Assumes a "#" prefix from the colour conversion.
            objAttrMap.put("color", strCol.substring(1));
        }

        strCol = m_objStyle.get("background-color");

        if (strCol != null) {
            objAttrMap.put("background-color", strCol.substring(1));
        }
    }

    /**
     * De-compresses the form and creates form buffer. Updates the picture info
     * and assigns it to <code>m_yImgBuf</code> member array. Get the string
     * representation of the whole form buffer and split them
     *
     * @return Array of strings contains information of the form
     */
    protected String[] getBuffer() throws IOException {
        // Loads the dump bytes, splits them into lines, and keeps the picture area in m_yImgBuf.
        // URL reads also put the result into the shared cache.
        String[] strLines = null;
        byte[] yFormBuf = null;
        // The buffer constructor skips all I/O and uses the decoded bytes directly.
        if (m_bFormBuffer) {
            yFormBuf = m_strFormBuffer;
        } else {

            // The cache lookup is done only for URL reads.
            if (!m_bintegratedFlag) {
                m_objCachedData
                        = m_objCacheMap.get(m_objUrl);
            }
            // The fetch always runs; the cache value read above is replaced below.
            if (!m_bintegratedFlag) {
                yFormBuf = deCompress();
            } else {
                yFormBuf = getFormBufferFromPath();
            }
            // A failed fetch returns null, which readForm passes on.
            if (yFormBuf == null) {
                return null;
            }
        }

        // Decodes as UTF-16 and splits on CRLF.
        strLines = new String(yFormBuf, "UTF-16").split("\r\n");
        int iPicOffset = getPictureOffset(strLines[0]);

        try {
            // The image area runs from the offset to the end of the raw bytes. An offset beyond
            // the length throws IllegalArgumentException, which is logged, and the image buffer is
            // left as it was.
            m_yImgBuf = Arrays.copyOfRange(yFormBuf, iPicOffset, yFormBuf.length);
        } catch (IllegalArgumentException ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        } catch (ArrayIndexOutOfBoundsException ex) {
            // A negative offset triggers a second attempt with UTF-8 decoding. If that also fails,
            // the UTF-8 lines are kept and the image buffer is left as it was.
            try {
                // The lines are replaced even if the retry's image copy then fails.
                strLines = new String(yFormBuf, "UTF-8").split("\r\n");
                iPicOffset = getPictureOffset(strLines[0]);
                m_yImgBuf = Arrays.copyOfRange(yFormBuf, iPicOffset, yFormBuf.length);
            } catch (IllegalArgumentException exp) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", exp.getMessage(), exp);
            } catch (ArrayIndexOutOfBoundsException exp) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", exp.getMessage(), exp);
            }
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        // Pairs the lines with the image bytes; the method then returns values read back from this
        // pair.
        m_objCachedData
                = new Object[]{strLines, m_yImgBuf};
        // Only URL reads are cached.
        if (!m_bintegratedFlag) {
            m_objCacheMap.put(m_objUrl,
                    m_objCachedData);
        }

        // Returns the lines from the cached pair.
        strLines = (String[]) m_objCachedData[0];
        m_yImgBuf = (byte[]) m_objCachedData[1];
        return strLines;
    }

    /**
     * Parses each queued list view's rule text into a rule list with StyleRuleReader, using the
     * form's colour mode.
     */
    protected void setListViewFormattingRules() {
        if (m_lsListView.isEmpty()) {
            return;
        }

        // Only views whose rule token was non-blank were queued.
        for (ListView objListView : m_lsListView) {
            if (objListView != null) {
                // One reader per view, named after the view.
                StyleRuleReader objReader
                        = new StyleRuleReader(objListView.getName());
                objListView.setRuleList(objReader.readRules(objListView.getAllRules(), m_bRgb));
            }
        }
    }

    /**
     * Finds SessionCookie (any case) among "&"-joined pairs: "a=1&SessionCookie=XYZ" gives "XYZ".
     * A missing key gives null.
     */
    protected static String getSessionCookie(String pQuery) {
        String[] pairs = pQuery.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // Pairs without "=" are skipped.
            if (idx >= 0 && pair.substring(0, idx).equalsIgnoreCase("SessionCookie")) {
                return pair.substring(idx + 1);
            }

        }
        return null;
    }

    /**
     * Device height; it affects scaling only if set before readForm reads the form line.
     */
    public int getM_iMobileHeight() {
        return m_iMobileHeight;
    }

    /**
     * Must be called before readForm to influence the aspect ratio.
     */
    public void setM_iMobileHeight(int m_iMobileHeight) {
        this.m_iMobileHeight = m_iMobileHeight;
    }

    public int getM_iMobileWidth() {
        return m_iMobileWidth;
    }

    public void setM_iMobileWidth(int m_iMobileWidth) {
        this.m_iMobileWidth = m_iMobileWidth;
    }

    /**
     * Keeps a valid absolute URL that also converts to a URI. Anything else is treated as a file
     * under the application's resources/images path. A blank input stays blank.
     */
    private String convertToUrl(String strUrl) {
        URL pictureURL = null;
        String imageURL = strUrl;
        // Blank input is returned unchanged.
        if (!imageURL.equalsIgnoreCase("")) {
            ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
            boolean isException = false;
            // A string with spaces may parse as a URL but fails toURI, which also counts as a bare
            // file name.
            try {
                //original image
                pictureURL = new URL(strUrl);
                try {
                    // Convert URL to URI to check for invalid characters such as spaces
                    pictureURL.toURI();
                } catch (URISyntaxException ex) {
                    isException = true;
                }
            } catch (MalformedURLException ex) {
                isException = true;
            }
            if (isException) {
                try {
                    // If the request details cannot be read, the URL becomes "" and the error is
                    // logged.
                    imageURL = ec.getRequestScheme() + "://" + ec.getRequestServerName() + ":" + ec.getRequestServerPort() + ec.getRequestContextPath() + "/";
                    // Appends "?rid=" with the current time in milliseconds, so each render
                    // produces a different URL; "logo.png" becomes
                    // ".../resources/images/logo.png?rid=<millis>".
                    imageURL = imageURL + "resources/images/" + strUrl + "?rid=" + System.currentTimeMillis();
                } catch (Exception ex) {
                    imageURL = "";
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                }
            }
        }
        return imageURL;
    }

    /**
     * Reports whether the dump comes from a path or a buffer rather than a URL.
     */
    public boolean isM_bintegratedFlag() {
        return m_bintegratedFlag;
    }

    /**
     * Changing this after construction changes which loader getBuffer uses.
     */
    public void setM_bintegratedFlag(boolean m_bintegratedFlag) {
        this.m_bintegratedFlag = m_bintegratedFlag;
    }

    public String getM_strFormPath() {
        return m_strFormPath;
    }

    /**
     * The base path used by getFormBufferFromPath.
     */
    public void setM_strFormPath(String m_strFormPath) {
        this.m_strFormPath = m_strFormPath;
    }

    public String getM_strFormorSubform() {
        return m_strFormorSubform;
    }

    /**
     * Selector "1", "2" or "4" for the path layout.
     */
    public void setM_strFormorSubform(String m_strFormorSubform) {
        this.m_strFormorSubform = m_strFormorSubform;
    }

    public String getM_strBrowserType() {
        return m_strBrowserType;
    }

    /**
     * Must be set before readForm for readControlPanel's padding choice to use it.
     */
    public void setM_strBrowserType(String m_strBrowserType) {
        this.m_strBrowserType = m_strBrowserType;
    }
}
