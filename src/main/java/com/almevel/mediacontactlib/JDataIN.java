/*
 * Holds an operation request as two integer codes and two string parameters in public, mutable
 * fields.
 */
package com.almevel.mediacontactlib;

import app.kiosk.ui.AppLog;

public class JDataIN {
	public int lOperationType;
	public int lOperation;
	public String szParam_1;
	public String szParam_2;

	public JDataIN() {
		lOperationType = 0;
		lOperation = 0;
		szParam_1 = new String("");
		szParam_2 = new String("");
	}

	/**
	 * The no-argument constructor starts both parameters as empty strings; this one logs all four
	 * values and then stores them as given, null included.
	 */
	public JDataIN(int type, int operation, String param_1, String param_2)
	{
		AppLog.verbosePeltaLia ("JDataIN.java", "JDataIN","Construction d'un objet : OperationType[" + type + "] Operation[" + operation + "] Param_1[" + param_1 + "] Param_2[" + param_2 + "]");
		this.lOperationType = type;
		this.lOperation = operation;
		this.szParam_1 = param_1;
		this.szParam_2 = param_2;
	}
}
