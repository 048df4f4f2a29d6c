/*
 * Builds a fragment of controls from a record-based definition and mounts it inside a target Panel
 * of a form that is already loaded. readForm turns each record into a component and registers it
 * by id and by client id. initializeForm then places the components under their parents, orders
 * the top-level ones by tab index, and wires zone, command and auto-compute behaviours. It then
 * fills values from data XML, which comes either from the form or from an HTTP POST, and fires the
 * load events while publishing progress in the FormLoadStatus config entry. The target frame, the
 * field name m_Field and the component maps inherited from NGFReader are state shared by every
 * step, so readForm has to run before the layout and data steps it calls.
 */
package com.garlevel.omniforms.io;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.Button;
import com.garlevel.omniforms.component.CheckBox;
import com.garlevel.omniforms.component.ComboBox;
import com.garlevel.omniforms.component.DatePicker;
import com.garlevel.omniforms.component.ExpressionHolder;
import com.garlevel.omniforms.component.ExpressionUpdater;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.Header;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.IRepeater;
import com.garlevel.omniforms.component.Label;
import com.garlevel.omniforms.component.ListBox;
import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PictureBox;
import com.garlevel.omniforms.component.RadioButton;
import com.garlevel.omniforms.component.RadioGroup;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.component.TabSheet;
import com.garlevel.omniforms.component.TabView;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.component.behavior.EventBehavior;
import com.garlevel.omniforms.component.behavior.ZoneBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.ComponentEvent;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.ComponentComparator;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.NGStringTokenizer;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.TabComparator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.event.AjaxBehaviorEvent;
import javax.net.ssl.HttpsURLConnection;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;

public class FragmentReader extends NGFReader {

    /**
     * Token separator that NGStringTokenizer uses to split every record line read by readForm; it
     * is built from a single byte, so it is a one-character string.
     */
    private static final String m_strMainSep = new String(new byte[]{21});
    /**
     * Container that receives the fragment's controls; readForm, layoutForm and the tab-index
     * helpers all cast it to Panel, so it must be one. The two-argument constructor leaves it
     * null.
     */
    private UIComponent m_ObjTargetFrame;
    /**
     * Zone behaviours keyed by zone name, filled from ZONE records in readForm and looked up in
     * initializeForm for each component the inherited zone map assigns to a zone.
     */
    private Map<String, ClientBehavior> m_objBhvrMap = new HashMap<>();
    /**
     * Panels set disabled near the end of initializeForm, after layout; while it is null, that
     * step does nothing.
     */
    private List<Panel> m_lsDisabledPanel;
	// repeaters set read-only once the fragment is laid out
    private List<Panel> m_lsReadOnlyRepeaters;
	// tabs set read-only once the fragment is laid out
	private List<TabView> m_lsReadOnlyTabs;
    /**
     * Field name the fragment binds to: it replaces the leading segment of each control's field
     * name in layoutForm and selects the data passed to the form or to the URL template in
     * getDataXML. It defaults to the empty string.
     */
    private String m_Field = "";
    private List<String> lsControls = new ArrayList<>();

    /**
     * Leaves the target frame null and the field empty, so the casts in readForm need one of the
     * other constructors.
     */
    public FragmentReader(String pUrl, boolean pCompressed) throws MalformedURLException {
        super(pUrl, pCompressed);
    }

    /**
     * Supplies the target Panel and the field name that layoutForm and the data step rely on.
     */
    public FragmentReader(UIComponent m_ObjTargetFrame, String pUrl, boolean pCompressed, String pField) throws MalformedURLException {
        super(pUrl, pCompressed);
        this.m_ObjTargetFrame = m_ObjTargetFrame;
        this.m_Field = pField;
    }

    /**
     * Same as the previous constructor, plus a cookie list handed to NGFReader.
     */
    public FragmentReader(UIComponent m_ObjTargetFrame, String pUrl, boolean pCompressed, String pField, String pCookieList) throws MalformedURLException {
        super(pUrl, pCompressed, pCookieList);
        this.m_ObjTargetFrame = m_ObjTargetFrame;
        this.m_Field = pField;
    }

    /**
     * Reads the definition from a file path; the flag and the fixed last argument go straight to
     * NGFReader.
     */
    public FragmentReader(UIComponent m_ObjTargetFrame, String pFilePath, boolean pCompressed, String pField, boolean isAPi) throws MalformedURLException {
        super(pFilePath, pCompressed, isAPi, "2");
        this.m_ObjTargetFrame = m_ObjTargetFrame;
        this.m_Field = pField;
    }

    @Override
    public UIComponent readForm() throws IOException {
        try {
            String[] strLines = getBuffer();
            // A null buffer means nothing could be read; the caller gets null and nothing is
            // logged.
            if (strLines == null) {
                return null;
            }
            NGStringTokenizer objTokens = new NGStringTokenizer(strLines[1], m_strMainSep);
            int iCtrlCount = super.getValueofTag(objTokens.nextToken(), "Controls");
            UIComponent objComp = null;

            // An empty third line marks the definition as a designed form and sets the Standard UI
            // on the reader.
            if (strLines[2].equalsIgnoreCase("")) {
                super.isIbpsDesignedForm = true;
                super.m_StrFormUI = "Standard";
            }

            for (int iIndex = 0; iIndex < (iCtrlCount + 1); iIndex++) {
                // The style buffer is cleared before each record so one control's style does not
                // carry over to the next.
                m_objStyle.clear();

                String strToken = strLines[(iIndex + 4)];
                // Each name in lsControls is rewritten in the raw record to carry the target
                // frame's id and an underscore; for example "txtName" in frame "frag1" becomes
                // "frag1_txtName".
                for (int i = 0; i < lsControls.size(); i++) {
                    String str = lsControls.get(i);
                    strToken = strToken.replaceAll(str, m_ObjTargetFrame.getId() + "_" + str);
                }
                objTokens.setSourceString(strToken);

                // The first token names the control type; a token that is not in the enum makes
                // valueOf throw, and the whole read then returns null through the outer catch.
                Constant.CONTROL_TYPE objCtrlType = Constant.CONTROL_TYPE.valueOf(objTokens.nextToken());

                // Each branch reads the rest of the record into a component and disables it when
                // the target frame is disabled; panel grids get a "disabled" attribute instead,
                // and IFRM records are never disabled here.
                switch (objCtrlType) {
                    case FRM:
                        // Marks the current context as holding a fragment before the form record
                        // is read.
                        FormContext.getCurrentInstance().setFormFragment(true);
                        objComp = readControlForm(objTokens);
                        String style = ((Panel) m_ObjTargetFrame).getStyle();
                        // The style is appended only when it is absent, so repeated reads do not
                        // stack it; for example "width:200px;" becomes
                        // "width:200px;overflow:auto".
                        if (style.indexOf("overflow:auto") == -1) {
                            style = style.concat("overflow:auto");
                        }
                        ((Panel) m_ObjTargetFrame).setStyle(style);
                        ((Panel) m_ObjTargetFrame).getAttributes().put("fragment", true);
                        break;
                    case TXT:
                        objComp = readControlText(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((TextBox) objComp).setDisabled(true);
                        }
                        break;
                    case DUR:
                        objComp = readControlDUR(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((TextBox) objComp).setDisabled(true);
                        }
                        break;
                    case LBL:
                        objComp = readControlLabel(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((Label) objComp).setDisabled(true);
                        }
                        break;
                    case CBO:
                        objComp = readControlCombo(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((ComboBox) objComp).setDisabled(true);
                        }
                        break;
                    case CMD:
                        objComp = readControlButton(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((Button) objComp).setDisabled(true);
                        }
                        break;
                    case LST:
                        objComp = readControlList(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((ListBox) objComp).setDisabled(true);
                        }
                        break;
                    case OPT:
                        objComp = readControlRadio(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((RadioItem) objComp).setDisabled(true);
                        }
                        break;
                    case RDO:
                        objComp = readControlRadioGroup(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((RadioGroup) objComp).setDisabled(true);
                        }
                        break;
                    case CHK:
                        objComp = readControlCheck(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((CheckBox) objComp).setDisabled(true);
                        }
                        break;
                    case MASK:
                        objComp = readControlMask(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((TextBox) objComp).setDisabled(true);
                        }
                        break;
                    case LVW:
                        objComp = readControlLVW(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((ListView) objComp).setDisabled(true);
                        }
                        break;
                    case DPKR:
                        objComp = readControlDatePicker(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((DatePicker) objComp).setDisabled(true);
                        }
                        break;
                    case FRA:
                        objComp = readControlPanel(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((Panel) objComp).setDisabled(true);
                        }
                        break;
                    case TAB:
                        objComp = readControlTab(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((TabView) objComp).setDisabled(true);
                        }
                        break;
                    case PIC:
                        objComp = readControlPicture(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            ((PictureBox) objComp).setDisabled(true);
                        }
                        break;
                    case PNG:
                        objComp = readControlPanelGrid(objTokens);
                        if (((Panel) m_ObjTargetFrame).isDisabled()) {
                            objComp.getAttributes().put("disabled", true);
                        }
                        break;
                    case IFRM:
                        objComp = readControlIFrame(objTokens);
                        break;
                    case ZONE:
                        // Zone records produce a behaviour, not a component. It is stored by zone
                        // name, and continue skips the registration below, so zones never enter
                        // the component maps.
                        ZoneBehavior objBhrv = readZoneBehavior(objTokens);
                        m_objBhvrMap.put(objBhrv.getZoneName(), objBhrv);
                        continue;
                }
                ((Panel) m_ObjTargetFrame).getTabindex();
                // Each component is registered twice: by getStrID(), for the relation ids
                // layoutForm looks up, and by client id, for name lookups such as auto-compute
                // operands.
                this.setBasicAttributes(objComp);
                this.getComponentMap().put(getStrID(), objComp);
                this.getComponentNameMap().put(objComp.getClientId(null), objComp);
            }

            ((Form) FormContext.getCurrentInstance().getFormReference()).getComponentMap().putAll(this.getComponentNameMap());
            return initializeForm();
        } catch (Exception ex) {
            // Any failure in parsing, layout or the wiring in initializeForm is logged and turns
            // into a null result.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Error in reading Fragment****" + ex.getMessage(), ex);
            return null;
        }
    }

    @SuppressWarnings("UseSpecificCatch")
    private UIComponent initializeForm() throws MalformedURLException, IOException {
        // Layout runs first, so the later steps find every component already attached to its
        // parent and registered with the form.
        UIComponent objForm = this.layoutForm();
        this.layoutRepeaters();

        this.layoutPanelGrid();
        // to set formatting Rules

        this.setListViewFormattingRules();
        // Once the containers are laid out, the inherited list of mapped components is ordered
        // with TabComparator.
        Collections.sort(this.getMappedCompList(), new TabComparator());

        // The inherited zone map goes from component name to zone name; an entry whose zone had no
        // ZONE record is skipped.
        Set<Map.Entry<String, String>> objZoneEntrySet = m_objZoneCompMap.entrySet();
        if (!objZoneEntrySet.isEmpty()) {
            for (Map.Entry<String, String> objZoneEntry : objZoneEntrySet) {
                ClientBehavior objBehavior = m_objBhvrMap.get(objZoneEntry.getValue());
                if (objBehavior != null) {
                    // The reader's zone map is keyed by component name and holds zone names; the
                    // component gets its zone's behaviour on "focus".
                    ClientBehaviorHolder objHolder = (ClientBehaviorHolder) FormContext.getCurrentInstance().getFormReference().getComponent(objZoneEntry.getKey());
                    objHolder.addClientBehavior("focus", objBehavior);
                }
            }
        }

        // Every component that can hold commands gets its client behaviours from
        // addClientBehaviors, which is called once per component.
        Set<Map.Entry<String, UIComponent>> objCompEntrySet = this.getComponentNameMap().entrySet();
        if (!objCompEntrySet.isEmpty()) {
            for (Map.Entry<String, UIComponent> objCompEntry : objCompEntrySet) {
                UIComponent objComp = objCompEntry.getValue();
                if (objComp instanceof CommandHolder) {
                    addClientBehaviors((CommandHolder) objComp);
                }
            }
        }

        // auto-compute expressions
        Set<Map.Entry<ExpressionHolder, String>> objACEntrySet = m_objAutoComputeMap.entrySet();
        if (!objACEntrySet.isEmpty()) {
            // Each holder's expression string is parsed against the form, using the holder's data
            // type, and every ExpressionUpdater the parse finds records the holder's id.
            for (Map.Entry<ExpressionHolder, String> objACCompEntry : objACEntrySet) {
                ExpressionHolder objComp = objACCompEntry.getKey();
                String strExpression = objACCompEntry.getValue();
                ExpressionReader objReader = new ExpressionReader((FormReference) objForm, objComp.getDataType());
                objComp.setExpression(objReader.readExpression(strExpression));
                for (ExpressionUpdater objUpdater : objReader.getExpressionUpdater()) {
                    objUpdater.addExpressionHolder(((UIComponent) objComp).getId());
                }
                // Each operand id is looked up on its own: literals are not in the name map and
                // are skipped, so no control gets another operand's behaviour.
                for (String strId : objReader.getM_upDaterIds()) {
                    CommandHolder objCmdHolder = (CommandHolder) this.getComponentNameMap().get(strId);
                    if (objCmdHolder == null) {
                        continue;
                    }
                    // Example: a holder "total" whose expression uses "price" gives price a
                    // valueChange behaviour that executes [price] and renders [total]; each
                    // operand gets its own behaviour instance.
                    List<String> objExec = new ArrayList<>();
                    List<String> objRen = new ArrayList<>();
                    objRen.add(((UIComponent) objComp).getId());
                    objExec.add(((UIComponent) objCmdHolder).getId());

                    AjaxBehavior objAjxBehvr = new EventBehavior(Constant.EVENT.VALUE_CHANGED);
                    objAjxBehvr.setExecute(objExec);
                    objAjxBehvr.setRender(objRen);
                    // The event multicaster handles the ajax event on the server, while the
                    // onevent name is a client-side function called during the request.
                    objAjxBehvr.addAjaxBehaviorListener(FormContext.getCurrentInstance().getEventMulticaster());
                    objAjxBehvr.setOnevent("com.garlevel.omniforms.util.changeCursor");

                    objCmdHolder.addClientBehavior("valueChange", objAjxBehvr);
                }          
            }
        }

        // These three lists are applied after layout and wiring; a null list means there is
        // nothing to apply.
        if (m_lsDisabledPanel != null) {
            Panel objPanel;
            for (int iCount = 0; iCount < m_lsDisabledPanel.size(); iCount++) {
                objPanel = m_lsDisabledPanel.get(iCount);
                objPanel.setDisabled(true);
            }
        }
        
        	if (m_lsReadOnlyRepeaters != null) {
			Panel objPanel;
			for (int iCount = 0; iCount < m_lsReadOnlyRepeaters.size(); iCount++) {
				objPanel = m_lsReadOnlyRepeaters.get(iCount);
				objPanel.setReadonly(true);
			}
		}

		if (m_lsReadOnlyTabs != null) {
			TabView objTab;
			for (int iCount = 0; iCount < m_lsReadOnlyTabs.size(); iCount++) {
				objTab = m_lsReadOnlyTabs.get(iCount);
				objTab.setReadOnly(true);
			}
		}
			

        // objForm is the component with id "0" from layoutForm; the casts here and below require
        // it to be a Form, a FormReference and a CommandHolder.
        Form formObject = (Form) objForm;

        //Set the data into the controls
        try {
            String pDataXml = null;
            FormConfig objConfig = FormContext.getCurrentInstance().getFormConfig();

            String mode = objConfig.getConfigElement("Mode");
            // Read mode "R" disables the whole target frame rather than individual controls.
            if ("R".equals(mode)) {
                ((Panel) m_ObjTargetFrame).setDisabled(true);
            }

            // When this config element is "Y", the form supplies the complex data for m_Field;
            // otherwise getDataXML fetches it over HTTP.
            if ("Y".equals(objConfig.getConfigElement("IsIBPS"))) {
                pDataXml = formObject.getComplexDataXML(m_Field, false, "");
            } else {
                pDataXml = this.getDataXML(m_Field);
            }

            // FormLoadStatus moves to 1 before the loaded commands, 2 after values are set and the
            // fragment event is dispatched, and 3 after the populated commands; if a step throws,
            // it keeps the last value it reached.
            objConfig.getM_objConfigMap().put("FormLoadStatus", "1");
            /* Fire Form_LOAD event here */
            AjaxBehavior objBehavior = null;
            AjaxBehaviorEvent pEvent = null;

            objBehavior = new AjaxBehavior(Constant.EVENT.FORM_LOADED);
            pEvent = new AjaxBehaviorEvent(objForm, objBehavior);

            // Commands the form registered for FORM_LOADED run in list order before any field
            // value is set; a null list means there are none.
            List<ICommand> lsCommands = ((CommandHolder) pEvent.getComponent()).getRegisteredCommands(objBehavior.getEvent());
            if (lsCommands != null) {
                Iterator<ICommand> objCmdItr = lsCommands.iterator();
                while (objCmdItr.hasNext()) {
                    ICommand objCommand = objCmdItr.next();
                    objCommand.execute();
                }
            }
            objBehavior = new AjaxBehavior(Constant.EVENT.FRAGMENT_LOADED);
            pEvent = new AjaxBehaviorEvent(objForm, objBehavior);

            // The FRAGMENT_LOADED event is built here but dispatched only after setFieldValueBag,
            // so listeners see controls that already hold their values.
            EventObject objEvent =
                    new ComponentEvent((EventSource) pEvent.getComponent(), objBehavior.getEvent(), null);
            // A null data XML from a failed fetch makes setFieldValueBag throw, which skips the
            // dispatch and the populated commands and ends in the catch below.
            this.setFieldValueBag(this.getComponentMap(), pDataXml);
            FormContext.getCurrentInstance().getFormListener().eventDispatched((ComponentEvent) objEvent);

            /* Fire Form_Populated event here */
            objConfig.getM_objConfigMap().put("FormLoadStatus", "2");

            objBehavior = new AjaxBehavior(Constant.EVENT.FORM_POPULATED);
            pEvent = new AjaxBehaviorEvent(objForm, objBehavior);

            lsCommands = ((CommandHolder) pEvent.getComponent()).getRegisteredCommands(objBehavior.getEvent());
            if (lsCommands != null) {
                Iterator<ICommand> objCmdItr = lsCommands.iterator();
                while (objCmdItr.hasNext()) {
                    ICommand objCommand = objCmdItr.next();
                    objCommand.execute();
                }
            }
            objConfig.getM_objConfigMap().put("FormLoadStatus", "3");

        } catch (Exception ex) {
            Logger.getLogger(FragmentReader.class.getName()).log(Level.SEVERE, null, ex);
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        
        (formObject).localizeForm();
        return objForm;
    }

    private UIComponent layoutForm() {

        // Emptying the container first means a fragment that is read again does not duplicate its
        // children.
        this.clearFragContainer(m_ObjTargetFrame);
        ArrayList<UIComponent> objArrayComponent = new ArrayList<>();
        for (Relation objRelEntry : this.getCompRelationList()) {
            UIComponent objParent;
            // A parent id of "0" stands for the target frame itself; any other id is resolved
            // through the component map filled by readForm.
            if ("0".equals(objRelEntry.getPid())) {
                objParent = m_ObjTargetFrame;
            } else {
                objParent = getComponentMap().get(objRelEntry.getPid());
            }
            // Relations whose parent is a TabView are not attached in this loop.
            if (objParent instanceof TabView) {
                continue;
            }
            UIComponent objComp = getComponentMap().get(objRelEntry.getId());
            // Field names are rebased onto m_Field. With m_Field "Loan", "Cust.Name" becomes
            // "Loan.Name", "A.B.C" becomes "Loan.B.C", and a dotless "Grid" on a ListView or Panel
            // becomes "Loan". A dotless name on any other control stays unchanged.
            if (objComp instanceof FieldHolder) {
                objComp.getAttributes().put("isFragmentKid", "true");
                FieldHolder fieldHolderComp = (FieldHolder)objComp;
                String fieldName = fieldHolderComp.getFieldName();
                if (fieldName != null) {
                    int iIndex = fieldHolderComp.getFieldName().indexOf(".");
                    if (iIndex == -1) {// if parent or component itself is a complex one
                        if (objComp instanceof ListView || objComp instanceof Panel)
                        {
                            fieldName = m_Field;
                        }
                    } else {
                        fieldName = m_Field + "." + fieldName.substring(iIndex + 1);
                    }
                    NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Fragment fieldName*****" + fieldName);
                    fieldHolderComp.setFieldName(fieldName);

                }
                getComponentMap().put(objRelEntry.getId(), (UIComponent) fieldHolderComp);
            }
            // Nested components go straight into their parent, while top-level ones, found by
            // comparing client ids with the frame, are collected so they can be sorted before
            // being attached.
            if (!objParent.getClientId().equalsIgnoreCase(m_ObjTargetFrame.getClientId())) {
                objParent.getChildren().add(objComp);
            } else {
                objArrayComponent.add(objComp);
            }

        }
        // In a collapsible frame, each top-level control is moved 20 down, below the first child
        // that clearFragContainer kept.
        if (((Panel) m_ObjTargetFrame).isCollapsible()) {
            FormReference formObject = FormContext.getCurrentInstance().getFormReference();
            for (UIComponent objUIChild : objArrayComponent) {
                formObject.setTop(objUIChild.getClientId(), formObject.getTop(objUIChild.getClientId()) + 20);
            }
        }

        sortFragmentComponent(objArrayComponent);

        // The returned root is whatever the map holds under id "0", which is the component
        // initializeForm treats as the form.
        return getComponentMap().get("0");
    }

    public void sortFragmentComponent(ArrayList<UIComponent> objArrayComponent) {
        // Controls are ordered by numeric tab index in ascending order, so "3", "1", "2" become 1,
        // 2, 3; a tab index that is not an integer makes parseInt throw.
        Collections.sort(objArrayComponent, new Comparator<UIComponent>() {

            @Override
            public int compare(UIComponent o1, UIComponent o2) {
                int compare1 = Integer.parseInt(((IComponent) o1).getTabindex());
                int compare2 = Integer.parseInt(((IComponent) o2).getTabindex());
                return compare1 - compare2;
            }
        });

        for (int icomponent = 0; icomponent < objArrayComponent.size(); icomponent++) {

            UIComponent icomp = objArrayComponent.get(icomponent);
            // Radio items inside a RadioButton take the target frame's tab index.
            if (icomp instanceof RadioButton) {
                RadioButton radbut = (RadioButton) icomp;
                for (UIComponent childs : radbut.getChildren()) {
                    if (childs instanceof RadioItem) {
                        RadioItem rdi = (RadioItem) childs;
                        ((IComponent) rdi).setTabindex(((Panel) m_ObjTargetFrame).getTabindex());

                    }
                }
            }
            // Panels and tab views pass the frame's tab index down to their descendants through
            // the recursive helpers.
            if (icomp instanceof Panel) {
                setTabIndexFragment(icomp);
                ((Panel) icomp).setTabindex("-1");
            } else if (icomp instanceof TabView) {
                setTabIndexTabView(icomp);
                ((TabView) icomp).setTabindex("-1");

            }
            ((IComponent) icomp).setTabindex(((Panel) m_ObjTargetFrame).getTabindex());
            // Controls are added in sorted order, so the child order, and with it the render
            // order, follows tab order.
            m_ObjTargetFrame.getChildren().add(icomp);

        }
    }

    /**
     * Sorts a panel's children with the inherited sort, skips Header children, and recurses into
     * nested panels and tab views; every other child, nested containers included, takes the target
     * frame's tab index.
     */
    private void setTabIndexFragment(UIComponent icomp) {
        Panel frame = (Panel) icomp;
        sort(frame);
        for (UIComponent objChild : frame.getChildren()) {
            if (objChild instanceof Header) {
                continue;
            }
            if (objChild instanceof Panel) {
                setTabIndexFragment(objChild);
            }
            if (objChild instanceof TabView) {
                setTabIndexTabView(objChild);
            }
            ((IComponent) objChild).setTabindex(((Panel) m_ObjTargetFrame).getTabindex());

        }
    }

    /**
     * Every child of a TabView is cast to TabSheet. Each sheet's children are sorted in a copy
     * with ComponentComparator and written back into the live list. Leaf controls then take the
     * frame's tab index, while a nested Panel or TabView on a sheet only passes it down to its own
     * descendants.
     */
    private void setTabIndexTabView(UIComponent icomp) {
        TabView tab = (TabView) icomp;
        for (UIComponent objChild : tab.getChildren()) {
            TabSheet objSheet = (TabSheet) objChild;
            List<UIComponent> lstChildComp = objSheet.getChildren();
            List<UIComponent> lstSortedComp = new ArrayList<>(lstChildComp);
            Collections.sort(lstSortedComp,new ComponentComparator());
            lstChildComp.clear();
            lstChildComp.addAll(lstSortedComp);
            for (UIComponent objSheetChild : objSheet.getChildren()) {
                if (objSheetChild instanceof Panel) {
                    setTabIndexFragment(objSheetChild);
                } else if (objSheetChild instanceof TabView) {
                    setTabIndexTabView(objSheetChild);
                } else {
                    ((IComponent) objSheetChild).setTabindex(((Panel) m_ObjTargetFrame).getTabindex());
                }
            }
        }
    }

    /**
     * Keeps the Collapsible Header used as container for all the components in
     * a Fragment and Clears the Fragment Container for a Non Collapsible
     * Fragment ,so as to get rendered in correct sequence.
     *
     * @param pComp which is Fragment component
     */
    private void clearFragContainer(UIComponent pComp) {
        // A collapsible panel keeps its first child and a non-collapsible one loses them all; a
        // collapsible panel with no children makes get(0) throw. Components that are not panels
        // are left untouched.
        if (pComp instanceof Panel) {
            if (((Panel) pComp).isCollapsible()) {
                UIComponent comp = pComp.getChildren().get(0);
                pComp.getChildren().clear();
                pComp.getChildren().add(comp);
            } else {
                pComp.getChildren().clear();
            }
        }
    }

    /**
     * Sets Field Values to the Controls from the XML
     *
     * @param pFields : components keyed by id
     * @param pDataXml : data XML holding the field values
     * @throws Exception
     */
    private void setFieldValueBag(Map<String, UIComponent> pFields, String pDataXml) throws Exception {

        // The data XML is parsed with XOM; a null string makes the StringReader throw, and the
        // exception reaches the caller.
        Builder objBuilder = new Builder();
        Document docFIeldValueBag = objBuilder.build(new StringReader(pDataXml));

        //Retrieve attributes here
        Element rootNode = docFIeldValueBag.getRootElement();
        // Values are set only when the root element is named Attributes, compared
        // case-insensitively; any other root leaves every control unfilled without an error.
        if (rootNode.getLocalName().equalsIgnoreCase("Attributes")) {
            pFields.size();
            Set set = pFields.entrySet();
            Iterator itr = set.iterator();
            while (itr.hasNext()) {
                Map.Entry<String, UIComponent> entry = (Map.Entry<String, UIComponent>) itr.next();
                try {

                    UIComponent comp = entry.getValue();
                    String strControlName;
                    if (comp != null && comp instanceof FieldHolder) {
                        strControlName = ((FieldHolder) comp).getFieldName();
                        if (strControlName == null) {
                            continue;
                        }

                        // A dotted field name is walked from the root one segment at a time
                        // through first child elements; "Loan.Name" finds Name inside Loan inside
                        // the root.
                        StringTokenizer stNodes = new StringTokenizer(strControlName, ".");
                        Element nodeChild = null, nodeParent = rootNode;
                        nodeChild = OFUtility.getFirstChildElement(rootNode, stNodes.nextToken());
                        // The walk stops at the first missing segment and leaves nodeChild null,
                        // so that control is skipped; nodeParent keeps the element above the match
                        // so sibling rows can be collected.
                        while (stNodes.hasMoreTokens() && nodeChild != null) {
                            nodeParent = nodeChild;
                            nodeChild = OFUtility.getFirstChildElement(nodeChild, stNodes.nextToken());
                        }
                        if (nodeChild != null) {

                            // Repeaters and list views get every child of the parent with the
                            // matched name as their rows, so three Row elements under Loan give
                            // three rows.
                            if (comp instanceof IRepeater || comp instanceof ListView) {
                                Elements nodeChilds = OFUtility.getChildElements(nodeParent, nodeChild.getLocalName());
                                int iRows = nodeChilds.size();
                                if (iRows > 0) {
                                    Nodes objNodes = new Nodes();
                                    for (int i = 0; i < iRows; i++) {
                                        objNodes.append(nodeChilds.get(i));
                                    }
                                    ((FieldHolder) comp).setFieldData(objNodes);
                                }
                            } else {
                                ((FieldHolder) comp).setFieldData(OFUtility.getChildNodes(nodeChild.getParent(), nodeChild.getLocalName()));
                            }
                        }
                    }

                } catch (Exception ex) {
                    // A failure for one control is logged and the loop goes on with the next, so
                    // one bad field does not block the rest.
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Gets the Data XML for a particular field
     *
     * @param pField : Field Name for which the data is required
     * @return the data XML obtained from the server, or null on failure
     */
    private String getDataXML(String pField) throws MalformedURLException, IOException {
        ByteArrayOutputStream objTarStream = null;
        BufferedInputStream objSrcStream = null;
        try {
            // The configured URL is a MessageFormat template; {0} receives the field name, so
            // "…?field={0}" with "Loan" becomes "…?field=Loan". Single quotes in the template act
            // as MessageFormat quote characters.
            String strAttribXMLUrl = FormContext.getCurrentInstance().getFormConfig().getConfigElement("FragmentDataUrl");

            MessageFormat objUrlFormat = new MessageFormat(strAttribXMLUrl);
            strAttribXMLUrl = objUrlFormat.format(new String[]{pField});

            NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Fragment Data URL:" + strAttribXMLUrl);
            strAttribXMLUrl = OFUtility.convertToBasicUrl(strAttribXMLUrl);

            URL url = new URL(strAttribXMLUrl);
            HttpURLConnection objConnection;
            InputStream is = null;
            // Both branches open the connection with NO_PROXY, which ignores system proxy
            // settings, and send a POST with no body, a Cookie header and an octet-stream content
            // type; the https branch also installs the factory from SSLSocketFactoryEx.
            if (url.getProtocol().equalsIgnoreCase("https")) {
                objConnection = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);

                SSLSocketFactoryEx factory = SSLSocketFactoryEx.getInstance();
                ((HttpsURLConnection) objConnection).setSSLSocketFactory(factory);
                if (!(objConnection instanceof HttpsURLConnection)) {
                    throw new Exception("this connection is NOT an HttpUrlConnection connection");
                }
                objConnection.setRequestMethod("POST");
                String cookieList = ((Form) FormContext.getCurrentInstance().getFormReference()).getCookieList();
                NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Fragment getDataXML cookielist set:" + (cookieList != null));
                // The form's cookie list is sent when it is present; otherwise only a JSESSIONID
                // taken by getSessionCookie from the URL query is sent.
                if (cookieList != null) {
                    objConnection.setRequestProperty("Cookie", cookieList);
                } else {
                    objConnection.setRequestProperty("Cookie", "JSESSIONID=" + this.getSessionCookie(url.getQuery()));
                }
                objConnection.setDoInput(true);
                objConnection.setDoOutput(true);

                objConnection.setRequestProperty("Content-Type", "application/octet-stream");
                is = objConnection.getInputStream();

            } else {
                objConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                String cookieList = ((Form) FormContext.getCurrentInstance().getFormReference()).getCookieList();
                NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Fragment getDataXML cookielist set:" + (cookieList != null));
                if (cookieList != null) {
                    objConnection.setRequestProperty("Cookie", cookieList);
                } else {
                    objConnection.setRequestProperty("Cookie", "JSESSIONID=" + this.getSessionCookie(url.getQuery()));
                }
                objConnection.setRequestMethod("POST");
                objConnection.setDoInput(true);
                objConnection.setDoOutput(true);
                objConnection.setRequestProperty("Content-Type", "application/octet-stream");
                is = objConnection.getInputStream();
            }

            objSrcStream = new BufferedInputStream(is);
            objTarStream = new ByteArrayOutputStream();

            byte[] yBuf = new byte[1024];
            int iByteRead = 0;
            // The response is copied in chunks of up to 1024 bytes until read returns -1 at end of
            // stream.
            while ((iByteRead = objSrcStream.read(yBuf, 0, yBuf.length)) != -1) {
                objTarStream.write(yBuf, 0, iByteRead);
            }

            objTarStream.flush();
            // toString decodes the bytes with the platform default charset.
            return objTarStream.toString();
        } catch (Exception ex) {
            // Any failure, including an HTTP error status raised by getInputStream, is logged and
            // yields null, which the caller passes on to setFieldValueBag.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "Error in Fragment getDataXML:" + ex.getMessage(), ex);
            return null;
        } finally {
            // The streams are closed in finally whether the call succeeded or not; a failure to
            // close is only logged.
            if (objSrcStream != null) {
                try {
                    objSrcStream.close();
                } catch (IOException ex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                }
            }
            if (objTarStream != null) {
                try {
                    objTarStream.close();
                } catch (IOException ex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                }
            }
        }
    }

}
