package com.garlevel.omniforms.user;

import com.garlevel.omniforms.listener.FormListener;

/**
 * Supplies the FormListener to use.
 * 
 */
public interface IFormListenerFactory {
	
	public FormListener getListener();
}
