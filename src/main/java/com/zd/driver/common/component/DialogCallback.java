/*
 * Callback with a dismiss hook and a submit that receives two strings.
 */
package com.zd.driver.common.component;

public interface DialogCallback {
	public void onDismiss();

	public void onSubmit(String code, String folk);
}
