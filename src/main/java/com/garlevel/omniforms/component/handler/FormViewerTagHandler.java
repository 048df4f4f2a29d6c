/*
 * Builds the form viewer while the Facelets view is being built: when the component is created it
 * reads a form definition through an NGFReader, attaches the resulting Form and its FormConfig to
 * the FormViewer, then registers locale-specific stylesheet and script resources on the view root.
 * During the RESTORE_VIEW phase no form is read; instead paintForm leaves a marker in the
 * FacesContext attributes keyed by this handler. onComponentPopulated checks that marker and, when
 * a "refreshForm" request parameter is present, rebuilds the config and fires the form-loaded
 * event on the existing Form.
 */
package com.garlevel.omniforms.component.handler;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.FormViewer;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.io.FormReader;
import com.garlevel.omniforms.io.NGFReader;
import com.garlevel.omniforms.util.OFUtility;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.servlet.http.HttpSession;

public class FormViewerTagHandler extends ComponentHandler {
	
	public FormViewerTagHandler(final ComponentConfig pConfig) {
		super(pConfig);
	}
	
	@Override
	public void onComponentCreated(final FaceletContext pCtx, final UIComponent pComp, final UIComponent pParent) {
		final long currentTime = System.currentTimeMillis();
		super.onComponentCreated(pCtx, pComp, pParent);
		// The form is painted before the binding is set and before the resources are added,
		// because the process stylesheet path below needs the Form that paintForm attached.
		paintForm(pCtx, (FormViewer)pComp);
		
		final TagAttribute objBindingTag = getBinding();
		if(objBindingTag != null) {
			final ValueExpression valueExpr = objBindingTag.getValueExpression(pCtx, FormViewer.class);
			valueExpr.setValue(pCtx, pComp);
		}
		
		final Locale locale = OFUtility.getLocale();
		String country = locale.getCountry();
		// An empty country falls back to "us", so language "en" with no country gives paths such
		// as "en_us/css/customCSS.css"; a country "FR" with language "fr" gives "fr_fr/...".
		if("".equals(country))
			country = "us";
		final String language = locale.getLanguage();
		
		final UIOutput resJqueryCustomCss = new UIOutput();
		resJqueryCustomCss.getAttributes().put("name", language + "_" + country.toLowerCase() + "/css/jquery-ui-1.8.21.custom.css");
		resJqueryCustomCss.setRendererType("javax.faces.resource.Stylesheet");
		
		final UIOutput resLocalization = new UIOutput();
		resLocalization.getAttributes().put("name",language + "_" + country.toLowerCase() + "/scripts/formviewer_localization.js");
		resLocalization.setRendererType("javax.faces.resource.Script");
		
		final UIOutput resProcessCss = new UIOutput();
		final Form objForm = ((FormViewer)pComp).getForm();
		if(objForm != null)
			resProcessCss.getAttributes().put("name",language + "_" + country.toLowerCase() + "/css/" + objForm.getWFProcessName() + "/" + objForm.getName() + "_CSS.css");
		resProcessCss.setRendererType("javax.faces.resource.Stylesheet");
		
		final UIOutput resCustomCss = new UIOutput();
		resCustomCss.getAttributes().put("name",language + "_" + country.toLowerCase() + "/css/customCSS.css");
		resCustomCss.setRendererType("javax.faces.resource.Stylesheet");
		
		final UIViewRoot root = FacesContext.getCurrentInstance().getViewRoot();
		root.addComponentResource(FacesContext.getCurrentInstance(), resJqueryCustomCss);
		root.addComponentResource(FacesContext.getCurrentInstance(), resLocalization);
		if(objForm != null)
			root.addComponentResource(FacesContext.getCurrentInstance(), resProcessCss);
		root.addComponentResource(FacesContext.getCurrentInstance(), resCustomCss);
	}
	
	@Override
	public void onComponentPopulated(final FaceletContext pContext, final UIComponent pComp,
			final UIComponent pParent) {
		final long currentTime = System.currentTimeMillis();
		super.onComponentPopulated(pContext, pComp, pParent);
		if(pContext.getFacesContext().getCurrentPhaseId().equals(PhaseId.RESTORE_VIEW)) {
			return;
		}
		// This branch runs only when paintForm ran during RESTORE_VIEW in this request and the
		// current phase is a later one.
		if(PhaseId.RESTORE_VIEW.equals(pContext.getFacesContext().getAttributes().get(this))) {
			final String strRefresh = pContext.getFacesContext().getExternalContext().getRequestParameterMap().get("refreshForm");
			if(strRefresh == null)
				return;
			
			final String strConfigXml = getAttribute("config").getValue(pContext);
			final FormConfig objConfig = new FormConfig();
			objConfig.setConfigXml(strConfigXml);
			((FormViewer)pComp).setFormConfig(objConfig);
			
			// The first child of the viewer must be the Form, so an empty child list or a child of
			// another type makes this throw.
			final Form objForm = (Form)pComp.getChildren().get(0);
			objForm.fireFormLoadedEvent();
		}
	}
	
	private void paintForm(final FaceletContext pContext, final FormViewer pFormViewer) {
		FormConfig objConfig = null;
		try {			
			OFUtility.setLocale(FacesContext.getCurrentInstance().getViewRoot().getLocale());
			
			if(pContext.getFacesContext().getCurrentPhaseId().equals(PhaseId.RESTORE_VIEW)) {
				// The marker lives in the request-scoped FacesContext attributes, so it only
				// carries over to calls within the same request.
				pContext.getFacesContext().getAttributes().put(this, PhaseId.RESTORE_VIEW);
				return;
			}
			// Outside RESTORE_VIEW the marker is cleared, so onComponentPopulated will not fire
			// the refresh path after a fresh paint.
			pContext.getFacesContext().getAttributes().remove(this);
			final HttpSession session = (HttpSession)pContext.getFacesContext().getExternalContext().getSession(false);
			if(session !=null && session.getAttribute("AOCMAP") != null)
				session.removeAttribute("AOCMAP");
			
			final String strFormUrl = getAttribute("formurl").getValue(pContext);
			final boolean bCompressed = getAttribute("compressed").getBoolean(pContext);
			final String strConfigXml = getAttribute("config").getValue(pContext);
			String integrated = null;
			if(getAttribute("integrated") != null)
				integrated = getAttribute("integrated").getValue(pContext);
			
			final String m_strMobileWidth;
			if(getAttribute("devwidth") != null)
				m_strMobileWidth = getAttribute("devwidth").getValue(pContext);
			else
				m_strMobileWidth = "-1";
			final String browserType = pContext.getFacesContext().getExternalContext().getRequestHeaderMap().get("User-Agent");
			final String m_strMobileHeight;
			if(getAttribute("devheight") != null)
				m_strMobileHeight = getAttribute("devheight").getValue(pContext);
			else
				m_strMobileHeight = "-1";
			
			// Creates FormConfig and assigns it, already constructed, to
			// FormViewer
			objConfig = new FormConfig();
			objConfig.setConfigXml(strConfigXml);
			pFormViewer.setFormConfig(objConfig);
			NGUtil.writeConsoleLog(objConfig.getConfigElement("EngineName"), "OmniformsViewer", "formurl:"+strFormUrl + "\t compressed:"+bCompressed + "\t config:"+ strConfigXml + "\t devwidth:"+m_strMobileWidth + "\t devheight:"+m_strMobileHeight);
			
			String cookieList = null;
			if(getAttribute("cookieList") != null)
				cookieList = getAttribute("cookieList").getValue(pContext);
			
			FormReader objReader = null;
			
			// The INI settings go on the form context before the form's URL is converted with them; a
			// Form sets the cache up.
			final Form objIniForm = new Form();
			if(Form.getJcsCache().get("iniMap") == null)
				objIniForm.setjcsIniMap();
			if(Form.getJcsCache().get("iniMap") != null)
				FormContext.getCurrentInstance().setINIMap((Map<String,String>)Form.getJcsCache().get("iniMap"));
			String formName = OFUtility.convertToBasicUrl(strFormUrl);
			
			// integrated "3" reads the form from the "formBuffer" attribute; any other value
			// except "0" reads from the converted URL; null or "0" uses the device dimensions and
			// cookie list.
			if(integrated != null && integrated.equals("3")) {
				objReader = new NGFReader(true, getAttribute("formBuffer").getValue(pContext));
			} else if(integrated != null && !integrated.equals("0")) {
				objReader = new NGFReader(formName, bCompressed, true, integrated);
			} else {
				objReader = new NGFReader(formName, bCompressed, Integer.parseInt(m_strMobileHeight),
						Integer.parseInt(m_strMobileWidth), cookieList);
			}
			
			// failures while initializing the form listener are ignored
			try {
				FormContext.getCurrentInstance().getFormListener().initialize();
			} catch (final Exception e) {
			} catch (final Error er) {
			}
			
			((NGFReader)objReader).setM_strBrowserType(browserType);
			
			// stores the form reference read by FormReader in "Form" variable
			final Form objForm = (Form)objReader.readForm();
			// FormLoadStatus moves from "1" to "3" as the form is configured, added to the viewer
			// and given its value, so the config map shows how far loading got.
			objForm.setFormConfig(objConfig);
			objForm.setM_strBrowserType(browserType);
			objConfig.getM_objConfigMap().put("FormLoadStatus", "1");
			objForm.setCookieList(cookieList);
			
			pFormViewer.addForm(objForm);
			objConfig.getM_objConfigMap().put("FormLoadStatus", "2");
			
			final TagAttribute objValueTag = getAttribute("value");
			if(objValueTag != null) {
				final String strValue = objValueTag.getValue(pContext);
				pFormViewer.setValue(strValue);
			}
			
			objConfig.getM_objConfigMap().put("FormLoadStatus", "3");
			
			// Config mode "R" makes the whole form read-only and records that in the shared state
			// for this form name.
			if("R".equals(objConfig.getConfigElement("Mode"))) {
				objForm.setFormReadOnly(true);
				OFUtility.updateState(objForm.getName(), "FormReadOnly", true, "FormReadOnly");
			}
		} catch(final MalformedURLException ex) {
			// Only URL and I/O failures are caught and logged under the engine name from the
			// config; any other exception propagates to the caller.
			NGUtil.writeErrorLog(objConfig.getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		} catch(final IOException ex) {
			NGUtil.writeErrorLog(objConfig.getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
}
