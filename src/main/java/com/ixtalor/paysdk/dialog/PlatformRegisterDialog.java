package com.ixtalor.paysdk.dialog;

import com.ixtalor.paysdk.base.XTBaseDialog;

/**
 * Platform account registration dialog. Its job is now done by OneKeyRegisterFragment inside
 * LoginDialog; TransparencyActivity only keeps a (never assigned) field of this type and dismisses
 * it once the sub-account list arrives, so nothing here is shown.
 */
public class PlatformRegisterDialog extends XTBaseDialog {
}
