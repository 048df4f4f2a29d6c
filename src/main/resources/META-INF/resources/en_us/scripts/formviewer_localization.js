/*
 * formviewer_localization.js (en_us): the texts the form viewer's scripts show.
 */
var com = com || {};
com.garlevel = com.garlevel || {};
com.garlevel.omniforms = com.garlevel.omniforms || {};
com.garlevel.omniforms.localization = {
    invalidPattern: 'The value is not in the required format.',
    requestFailed: 'The request could not be completed'
};
