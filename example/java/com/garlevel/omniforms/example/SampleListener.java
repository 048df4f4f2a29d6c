package com.garlevel.omniforms.example;

import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.IRepeater;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.ComponentEvent;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.FormEvent;
import com.garlevel.omniforms.listener.FormAdapter;
import com.garlevel.omniforms.util.Constant;
import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

/**
 * The example application's form listener: it notes each notification it gets in the session,
 * where the page shows them; a customer name "bad" is refused with an error on txtName.
 */
public class SampleListener extends FormAdapter
{
    private void note(String pWhat)
    {
        ExampleBean.log(FacesContext.getCurrentInstance().getExternalContext()).add(pWhat);
    }

    @Override
    public void formLoaded(FormEvent pEvent)
    {
        // The Frames form's repeater repLines shows the total of its column 1 (Qty) in repTxtTotal
        IRepeater objLines = FormContext.getCurrentInstance().getFormReference().getRepeaterControl("repLines");
        if (objLines != null) {
            HashMap<String, String> objTotals = new HashMap<String, String>();
            objTotals.put("1", "repTxtTotal");
            objLines.setColumnTotalControl(objTotals);
        }
        // The Database form's dbAuto offers the city names as the user types
        FormReference objForm = FormContext.getCurrentInstance().getFormReference();
        if (objForm.getComponent("dbAuto") != null) {
            objForm.autoComplete("dbAuto", "SELECT NAME FROM CITY ORDER BY NAME", false);
        }
        // The Workflow form's sub-form gets its data before its button is clicked
        if (objForm.getComponent("wfSubForm") != null) {
            setSubFormData((Form) objForm);
        }
    }

    @Override
    public void saveFormCompleted(FormEvent pEvent)
    {
        note("saveFormCompleted");
    }

    @Override
    public void submitFormCompleted(FormEvent pEvent)
    {
        note("submitFormCompleted");
    }

    @Override
    public void continueExecution(String pEventHandler, HashMap<String, String> pParams)
    {
        note(pEventHandler + ":" + pParams.get("Greeting"));
    }

    @Override
    public void eventDispatched(ComponentEvent pEvent) throws ValidatorException
    {
        // The message's detail names the control the error shows beside
        EventSource objSource = pEvent.getSource();
        if (objSource.getName().startsWith("fra") && pEvent.getType().name().startsWith("FRAME_")) {
            note(objSource.getName() + ":" + pEvent.getType().name());
        }
        if ("txtName".equals(objSource.getName()) && objSource instanceof UIInput
            && "bad".equals(((UIInput) objSource).getValue())) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "The customer name is not valid", "txtName"));
        }
        if (objSource.getName().startsWith("ap")) {
            apiEvent(pEvent, objSource.getName());
        }
        if (objSource.getName().startsWith("db") && pEvent.getType() == Constant.EVENT.MOUSE_CLICKED) {
            databaseEvent(objSource.getName());
        }
        if (objSource.getName().startsWith("wf") && pEvent.getType() == Constant.EVENT.MOUSE_CLICKED) {
            workflowEvent(objSource.getName());
        }
        if ("wfWsName".equals(objSource.getName()) && pEvent.getType() == Constant.EVENT.VALUE_CHANGED) {
            setSubFormData((Form) FormContext.getCurrentInstance().getFormReference());
        }
        if ("lvApi".equals(objSource.getName()) && pEvent.getType() == Constant.EVENT.MOUSE_CLICKED) {
            listEvent();
        }
    }

    /**
     * The Workflow form's buttons (wf...): the application saves the fragment, saves the work
     * item to the workflow server and hands the answer's insertion order ids to the form, and
     * sends the typed request XML; wfResult shows what came back.
     */
    private void workflowEvent(String pName)
    {
        Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
        FormConfig objConfig = FormContext.getCurrentInstance().getFormConfig();
        if ("wfSaveFrag".equals(pName)) {
            String[] strAnswer = objForm.saveFragment("wfFrame");
            objForm.setNGValue("wfResult", strAnswer[0] + " " + strAnswer[1]);
        } else if ("wfSaveAll".equals(pName)) {
            String strAnswer = objForm.executeXML("<?xml version=\"1.0\"?><WMAssignWorkItemAttributes_Input>"
                + "<Option>WMAssignWorkItemAttributes</Option><EngineName>" + objConfig.getConfigElement("EngineName")
                + "</EngineName><ProcessInstanceId>" + objConfig.getConfigElement("ProcessInstanceId")
                + "</ProcessInstanceId><WorkitemId>" + objConfig.getConfigElement("WorkitemId") + "</WorkitemId>"
                + objForm.getValue() + "</WMAssignWorkItemAttributes_Input>");
            objForm.updateAOCAttributes(strAnswer);
            objForm.setNGValue("wfResult", strAnswer);
        } else if ("wfExec".equals(pName)) {
            objForm.setNGValue("wfResult", objForm.executeXML(objForm.getNGValue("wfExecXml")));
        }
    }

    /**
     * The data the Workflow form hands to its sub-form (the name typed in wfWsName), set in the page
     * at load and on each change of the name, so that a click on wfSubForm hands the current one.
     */
    private void setSubFormData(Form pForm)
    {
        pForm.setAttributeXmlSubForm("wfSub_Main", "<Attributes><Name>" + escapeXml(pForm.getNGValue("wfWsName")) + "</Name></Attributes>");
    }

    /** The text made safe to stand as XML element content. */
    private static String escapeXml(String pText)
    {
        if (pText == null) {
            return null;
        }
        return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The Lists form's button lvApi: the listener reads two cells of the list view lvItems into
     * lvOut, then changes a cell, adds a column, sorts by Item and fills lvNote from the
     * Item column on a row click.
     */
    private void listEvent()
    {
        Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
        objForm.setNGValue("lvOut", objForm.getNGValue("lvItems", 0, 0) + "," + objForm.getNGValue("lvItems", 1, 2));
        objForm.setNGValue("lvItems", 0, 2, "99");
        objForm.NGAddColumnHeader("lvItems", "Note");
        objForm.sortNGListview("lvItems", 0, true);
        objForm.setNGAssociatedControl("lvItems", "Item", "lvNote");
    }

    /**
     * The Database form's buttons (db...): the listener uses the example database directly (an
     * update, queries and both kinds of stored procedure) and shows what it got in dbResult.
     */
    private void databaseEvent(String pName)
    {
        FormReference objForm = FormContext.getCurrentInstance().getFormReference();
        if ("dbBtnListener".equals(pName)) {
            int nUpdated = objForm.saveDataIntoDataSource("UPDATE VISIT SET HITS = HITS + 1");
            List<List<String>> lsHits = objForm.getDataFromDataSource("SELECT HITS FROM VISIT");
            List<List<String>> lsCities = objForm.getDataFromStoredProcedure("CITIES_OF", Arrays.asList("Text:India"));
            List<Object> lsCount = objForm.getDataFromStoredProcedure("CITY_COUNT", Arrays.asList("Text:France"),
                Arrays.asList("Integer"));
            objForm.setNGValue("dbResult", "updated " + nUpdated + ", hits " + lsHits + ", India " + lsCities
                + ", France " + lsCount);
        } else if ("dbBtnBad".equals(pName)) {
            // With QUERYVALIDATION=Y in the INI a failed query gives null, a query without rows []
            objForm.setNGValue("dbResult", "failed " + objForm.getDataFromDataSource("SELECT NO_SUCH_COLUMN FROM VISIT")
                + ", no rows " + objForm.getDataFromDataSource("SELECT HITS FROM VISIT WHERE PAGE = ?",
                    "<Columns><Column Type=\"Text\" Value=\"Nowhere\"/></Columns>"));
        }
    }

    /**
     * The Api form's controls (ap...): the listener answers through the Form API the way an
     * application would, and refuses an empty or unreadable typed value with a message.
     */
    private void apiEvent(ComponentEvent pEvent, String pName) throws ValidatorException
    {
        FormReference objForm = FormContext.getCurrentInstance().getFormReference();
        Constant.EVENT objType = pEvent.getType();
        if (pName.matches("apEv|apPick|apClick")) {
            note(pName + ":" + objType);
        }
        String strMessage = API_MESSAGES.get(pName);
        if (strMessage != null && objType == Constant.EVENT.VALUE_CHANGED
            && "".equals(objForm.getNGValue(pName))) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, strMessage, pName));
        }
        if (objType != Constant.EVENT.MOUSE_CLICKED) {
            return;
        }
        if ("apSet".equals(pName)) {
            objForm.setNGValue("apOut", objForm.getNGValue("apIn").toUpperCase());
            objForm.addItem("apList", "Two", "2");
        } else if ("apLook".equals(pName)) {
            objForm.setBackcolor("apIn", Color.YELLOW);
            objForm.setVisible("apHide", false);
            objForm.setEnabled("apOff", false);
        } else if ("apWho".equals(pName)) {
            objForm.setNGValue("apCtx", objForm.getUserName() + "," + objForm.getUserId() + "," + objForm.getWFActivityName()
                + "," + objForm.getWFFolderId() + "," + objForm.getWFGeneralData() + "," + objForm.getWindowTitle()
                + "," + objForm.getWFProcessName() + "," + objForm.getWFEngineName() + "," + objForm.getDateFormat());
        } else if ("apMap".equals(pName)) {
            objForm.NGCreateZone("apZone2", "5,6,7,8");
            objForm.NGMapZones("apOther", "apZone2");
        }
    }

    /** The Api form's typed text boxes and the message for a value they cannot take. */
    private static final Map<String, String> API_MESSAGES = new HashMap<String, String>();
    static {
        API_MESSAGES.put("apInt", "Enter a whole number");
        API_MESSAGES.put("apFloat", "Enter a number");
        API_MESSAGES.put("apDate", "Enter a date as dd/MM/yyyy");
        API_MESSAGES.put("apTime", "Enter a time as HH:mm:ss");
    }
}
