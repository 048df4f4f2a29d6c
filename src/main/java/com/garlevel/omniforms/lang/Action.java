/*
 * Serializable command run through perform(), for example by rules once their condition holds.
 */
package com.garlevel.omniforms.lang;

import java.io.Serializable;

public interface Action extends Serializable {

    public void perform();
}
