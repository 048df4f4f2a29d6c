/*
 * formviewer_localization.js (ar_us): the texts the form viewer's scripts show, in Arabic.
 */
var com = com || {};
com.garlevel = com.garlevel || {};
com.garlevel.omniforms = com.garlevel.omniforms || {};
com.garlevel.omniforms.localization = {
    invalidPattern: '\u0627\u0644\u0642\u064a\u0645\u0629 \u0644\u064a\u0633\u062a \u0628\u0627\u0644\u0634\u0643\u0644 \u0627\u0644\u0645\u0637\u0644\u0648\u0628.',
    requestFailed: '\u062a\u0639\u0630\u0631 \u0625\u062a\u0645\u0627\u0645 \u0627\u0644\u0637\u0644\u0628'
};
