/*
 * Concrete per-view form context that builds its own message dialog, a hidden default pick list
 * and a state holder when constructed, and otherwise holds whatever form reference, config,
 * dialog, pick list and state holder callers set. The form listener is created lazily on first
 * request through the inherited factory lookup, while the multicaster is fixed at construction.
 * The transient fields, including the form reference, pick list and state holder, are not written
 * when the context is serialized with the view.
 */
package com.garlevel.omniforms.context;

import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.MessageDialog;
import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.component.StateHolder;
import com.garlevel.omniforms.listener.FormListener;
import com.garlevel.omniforms.listener.OFMulticaster;
import com.garlevel.omniforms.util.OFUtility;

import javax.faces.event.AjaxBehaviorListener;

public class DefaultFormContext extends FormContext
{

    private transient FormReference m_objForm;
    private FormConfig m_objConfig;
    private FormListener m_objFormListener;
    private transient MessageDialog m_objMsg;
    /**
     * Created once per context and never replaced, since no setter exists, so getEventMulticaster
     * returns this same instance on every call.
     */
    private AjaxBehaviorListener m_objMulticaster = new OFMulticaster();
    private transient PickList m_objPickList;
    private transient StateHolder m_objStateHolder;

    public DefaultFormContext()
    {
        m_objMsg = OFUtility.createComponent("com.garlevel.omniforms.component.MessageDialog", MessageDialog.class);
        m_objMsg.setId("oforms_uni_err_hdlr");
        m_objPickList = OFUtility.createComponent("com.garlevel.omniforms.component.PickList", PickList.class);
        m_objPickList.setName("oforms_uni_picklist");
        m_objPickList.setId("oforms_uni_picklist");
        m_objPickList.setVisible(false);
        // The default pick list starts hidden with a batch size of one; the font arguments are
        // passed to the component unchanged.
        m_objPickList.setBatchSize(1);
        m_objPickList.setFontStyle("Arial", 12, 2, 'N');
        m_objPickList.setButtonFontStyle("Arial", 12, 2, 'N');
        // Rebuild the picklist's child components dynamically
        m_objPickList.getChildren().clear();
        // The children are cleared just before this call, so the helper builds a fresh set rather
        // than adding to whatever the created component already held.
        OFUtility.createPickListComponents(m_objPickList);
        m_objStateHolder = OFUtility.createComponent("com.garlevel.omniforms.component.StateHolder", StateHolder.class);
    }

    
    @Override
    public FormReference getFormReference()
    {
        return m_objForm;
    }

    public void setFormReference(FormReference pForm)
    {
        m_objForm = pForm;
    }

    @Override
    public FormConfig getFormConfig()
    {
        return m_objConfig;
    }

    public void setFormConfig(FormConfig pConfig)
    {
        m_objConfig = pConfig;

    }

    @Override
    public AjaxBehaviorListener getEventMulticaster()
    {
        return m_objMulticaster;
    }

    @Override
    public FormListener getFormListener()
    {
        // Deferred to first use because createFormListener reads the form config through the
        // current view's context; since that method never returns null, the result (or its
        // FormAdapter fallback) is cached and the lookup runs once.
        if(m_objFormListener == null)
            m_objFormListener = createFormListener();
        return m_objFormListener;
    }

    public void setMessageDialog(MessageDialog pDialog)
    {
        m_objMsg = pDialog;
    }

    @Override
    public PickList getDefaultPickList()
    {
        return m_objPickList;
    }

    @Override
    public void setDefaultPickList(PickList m_objPickList)
    {
        // The parameter shares the field's name, so the this qualifier is what makes the
        // assignment reach the field.
        this.m_objPickList = m_objPickList;
    }

    public void setStateHolder(StateHolder pComp)
    {
        m_objStateHolder = pComp;
    }
    
    @Override
    public StateHolder getStateHolder()
    {
        return m_objStateHolder;
    }
}
