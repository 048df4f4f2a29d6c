/*
 * Builds a keyboard-triggered Ajax behaviour whose key code is fixed at construction, either given
 * directly or mapped from an F1–F12 event. getScript renders a processKeypressAjax call with that
 * code and the execute and render lists, then appends the script of a plain GenericBehavior for
 * the same event that executes only the source component. On postback, decode passes to the parent
 * only when the posted keyCode parameter matches this behaviour's code. The key code travels
 * between requests in the saved state array, not through serialization.
 */
package com.garlevel.omniforms.component.behavior;

import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

@FacesBehavior(value="com.garlevel.omniforms.component.behavior.KeyBehavior")
public class KeyBehavior extends GenericBehavior{
	
	
	/**
	 * Zero until set, and it stays zero when the event given to the event constructor is not one
	 * of the F1–F12 events.
	 */
	private transient int m_iKeyCode;
	
	public KeyBehavior(){
		super();		
	}
	
	/**
	 * Binds the plain KEY_PRESSED event to any caller-chosen key code.
	 */
	public KeyBehavior(int pKeyCode){
		super(Constant.EVENT.KEY_PRESSED);
		this.m_iKeyCode = pKeyCode;
	}
	
	public KeyBehavior(Constant.EVENT pEvent){
		super(pEvent);
		setEventKeyCode(pEvent);
	}
	
	/**
	 * Maps each function-key event to the matching AWT virtual key code; any other event leaves
	 * the field unchanged.
	 */
	private void setEventKeyCode(Constant.EVENT pEvent){
		if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF1)){
			m_iKeyCode = KeyEvent.VK_F1;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF2)){
			m_iKeyCode = KeyEvent.VK_F2;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF3)){
			m_iKeyCode = KeyEvent.VK_F3;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF4)){
			m_iKeyCode = KeyEvent.VK_F4;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF5)){
			m_iKeyCode = KeyEvent.VK_F5;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF6)){
			m_iKeyCode = KeyEvent.VK_F6;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF7)){
			m_iKeyCode = KeyEvent.VK_F7;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF8)){
			m_iKeyCode = KeyEvent.VK_F8;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF9)){
			m_iKeyCode = KeyEvent.VK_F9;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF10)){
			m_iKeyCode = KeyEvent.VK_F10;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF11)){
			m_iKeyCode = KeyEvent.VK_F11;
		}else if(pEvent.equals(Constant.EVENT.KEY_PRESSEDF12)){
			m_iKeyCode = KeyEvent.VK_F12;
		}
	}
	
	/**
	 * The key handler posts the code of the key behaviour whose key was pressed: only that
	 * behaviour decodes, not for the general keydown post nor for other keys.
	 */
	@Override
	public void decode(FacesContext pContext, UIComponent pComponent){
		// The comparison is textual: with VK_F1 (112) only a parameter of exactly "112" matches,
		// and an absent parameter gives null, which never matches.
		if(String.valueOf(m_iKeyCode).equals(pContext.getExternalContext().getRequestParameterMap().get("keyCode"))){
			super.decode(pContext, pComponent);
		}
	}
	
	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext){
		StringBuilder sbScript = new StringBuilder(128);
		// The companion behaviour takes its event from the rendering context's event name, and its
		// execute list is narrowed to the source component alone.
		AjaxBehavior genBehavoiur = new GenericBehavior(OFUtility.getEventEnum(pBehaviorContext.getEventName()));
		Collection<String> objExec = new ArrayList<String>();
		objExec.add("@this");
		genBehavoiur.setExecute(objExec);
		
		// Example: key 113, execute [a, b] and no render give "return
		// processKeypressAjax(this,event,113,'a b ',0);" followed by the companion script and ";".
		sbScript.append("return processKeypressAjax").append("(this,event,");
		sbScript.append(m_iKeyCode);
		sbScript.append(",");
		appendParams(sbScript, getExecute());
		sbScript.append(",");
		appendParams(sbScript, getRender());
		sbScript.append(");");
		sbScript.append(genBehavoiur.getScript(pBehaviorContext));
		sbScript.append(";");
		return sbScript.toString();
	}
	
	/**
	 * Joins the ids inside single quotes, each followed by a space; a null or empty collection
	 * writes the bare number 0 instead.
	 */
	private void appendParams(StringBuilder pScript,Collection<String> pParams){
		if(null != pParams && !pParams.isEmpty()){
			pScript.append("'");
			for(String strParam : pParams){
				pScript.append(strParam).append(" ");
			}
			pScript.append("'");
		}else{
			pScript.append("0");
		}
	}
	
	@Override
	public Object saveState(FacesContext pContext){
		// Slot 0 holds the parent state and slot 1 the boxed key code; restoreState must read them
		// in the same order.
		Object objState[] = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_iKeyCode;
		return objState;
	}
	
	@Override
	public void restoreState(FacesContext pContext,Object pState){
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_iKeyCode = (Integer) objState[1];
	}
	
	

}
